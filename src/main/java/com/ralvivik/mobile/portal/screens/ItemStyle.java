package com.ralvivik.mobile.portal.screens;

import java.io.DataInputStream;
import java.io.IOException;

import sama.framework.utils.StreamReader;

/**
 * Colours and style type of an item.
 */
public final class ItemStyle {
    // -------------------- FIELDS

    public int textColor;
    public int backgroundColor;
    public int colorTertiary;
    private String label;
    /**
     * Default style type is 3 when the second block is absent.
     */
    public int styleType = 3;

    // -------------------- SERIALIZATION

    /**
     * Reads an item style using a raw data stream.
     *
     * @param rawDataStream the raw data stream
     * @return the resulting item style
     * @throws IOException to notify on reading problems
     */
    public static ItemStyle read(DataInputStream rawDataStream) throws IOException {
        ItemStyle styles = new ItemStyle();
        // The first block is read only to keep the stream aligned; its values are dropped.
        if (StreamReader.readBoolean(rawDataStream)) {
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readLittleEndian32(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readLittleEndian32(rawDataStream);
        }
        if (StreamReader.readBoolean(rawDataStream)) {
            styles.label = StreamReader.readString(rawDataStream).toString();
            styles.styleType = StreamReader.readLittleEndian32(rawDataStream);
            styles.textColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            // The secondary colour gets its alpha from the style type below, not a fixed opaque
            // byte.
            styles.backgroundColor = StreamReader.readBigEndian24(rawDataStream);
            // style type 0 gets a translucent secondary color
            if (styles.styleType == 0) {
                // 0x336699 becomes 0x22336699 for type 0, and 0xFF336699 for every other type.
                styles.backgroundColor |= 0x22000000;
            } else {
                styles.backgroundColor |= 0xFF000000;
            }
            styles.colorTertiary = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
        }
        return styles;
    }
}
