package com.ralvivik.mobile.portal.screens;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import com.ralvivik.mobile.portal.services.ServiceConstants;
import sama.framework.utils.StreamReader;

/**
 * An entry of the service menu.
 */
public final class MenuEntry {
    // -------------------- CONSTRUCTION

    public MenuEntry() {
    }

    /**
     * Used for the synthetic update and exit entries.
     */
    private MenuEntry(int id, String title) {
        this.id = id;
        this.title = title;
    }

    // -------------------- PRIVATE

    private static Vector entries;

    // -------------------- PUBLIC

    public static int updateId;
    public static int exitId;
    public int id = 0;
    public String title = "";

    // --------------------

    public static int count() {
        // Fails until readEntries has run, because entries starts out null.
        return entries.size();
    }

    /**
     * Returns entry by index.
     *
     * @param index the entry index
     * @return the entry id
     */
    public static int getEntryId(int index) {
        // Index c maps to the update entry and any larger index to the exit entry. With 3 entries,
        // index 3 gives updateId and index 4 or more gives exitId.
        int c = entries.size();
        return (c > index) ? ((MenuEntry) entries.elementAt(index)).id : ((c == index) ? updateId : exitId);
    }

    /**
     * Reads the menu of this service.
     *
     * @param rawDataStream the raw data stream
     * @return the menu entries
     * @throws IOException to notify on reading problems
     */
    public static Vector readEntries(DataInputStream rawDataStream) throws IOException {
        // Replaces the whole menu on every read.
        entries = new Vector();
        int size = StreamReader.readLittleEndian32(rawDataStream);
        // With no entries maxId stays -1, so the update id is 0 and the exit id is 1.
        int maxId = -1;
        for (int i = 0; i < size; i++) {
            MenuEntry entry = new MenuEntry();
            entry.title = StreamReader.readString(rawDataStream).toString();
            entry.id = StreamReader.readLittleEndian32(rawDataStream);
            // An entry with this exact title also sets the default mode id globally.
            if (entry.title.compareTo("\u0627\u0637\u0644\u0627\u0639 \u0631\u0633\u0627\u0646\u064a") == 0) {
                ServiceConstants.MODE_DEFAULT = entry.id;
            }
            if (entry.id > maxId) {
                maxId = entry.id;
            }
            entries.addElement(entry);
        }
        // ids of the two extra items, update and exit
        updateId = maxId + 1;
        // Both extra ids lie above every read id, so they never clash with a real entry. If ids
        // are 2, 7 and 5, update is 8 and exit is 9.
        exitId = updateId + 1;
        return entries;
    }

    /**
     * Returns the title of the entry with the given id.
     *
     * @param id the entry id
     * @return the entry text
     */
    public static String getTitleById(int id) {
        // An empty result means not found. A real entry with an empty title also falls through to
        // the update and exit checks.
        String result = "";

        int c = entries.size();
        for (int i = 0; i < c; i++) {
            MenuEntry entry = (MenuEntry) entries.elementAt(i);
            if (entry.id == id) {
                result = entry.title;
                break;
            }
        }
        if (result.compareTo("") == 0) {
            if (id == updateId) {
                result = "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc";
            } else if (id == exitId) {
                result = "\u062e\u0631\u0648\u062c";
            }
        }
        return result;
    }

    /**
     * Gets a menu entry from the list.
     *
     * @param index the index
     * @return the entry, or a new update or exit entry past the end of the list
     */
    public static MenuEntry getEntry(int index) {
        // Past the end, a new object is built on each call rather than stored in the list.
        MenuEntry result;
        int c = entries.size();
        if (c > index) {
            result = (MenuEntry) entries.elementAt(index);
        } else if (index == c) {
            result = new MenuEntry(updateId, "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc");
        } else {
            result = new MenuEntry(exitId, "\u062e\u0631\u0648\u062c");
        }
        return result;
    }
}
