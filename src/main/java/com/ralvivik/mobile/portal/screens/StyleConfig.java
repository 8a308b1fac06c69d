/*
 * Decodes the portal's colour and font settings from a binary stream. read consumes two optional
 * blocks, each behind a boolean flag. The first block is read field by field and discarded to move
 * past it, and the second fills this object. Reading the second block also writes shared
 * AppSettings and ListViewModel statics, so each call replaces the earlier global values.
 */
package com.ralvivik.mobile.portal.screens;

import java.io.DataInputStream;
import java.io.IOException;

import sama.framework.utils.StreamReader;
import sama.framework.text.StringUtils;
import sama.framework.ui.list.ListViewModel;
import utils.AppSettings;

/**
 * Colours and fonts of the portal pages.
 */
public final class StyleConfig {
    // -------------------- FIELDS

    public int accentColor;
    public int highlightColor;
    /**
     * Together with selectedColor, forms the selected, pressed, selected gradient of the menu grid
     * selector in MasterListScreen.setItems.
     */
    public int pressedColor;
    public int selectedColor;
    /**
     * Middle stop of the menu grid background gradient, with titleColor at both ends.
     */
    public int footerColor;
    /**
     * Text colour that CompactScreen and ParagraphScreen give their text views; it is also copied
     * to AppSettings.background.
     */
    public int headerColor;
    public int dividerColor;
    public int titleColor;
    /**
     * Copied to AppSettings.fontFile, while fontFile below goes to AppSettings.fontName.
     */
    public String fontPath;
    /**
     * MasterListScreen.attachPortlet loads "fonts/" plus this name from the assets once, into a
     * static typeface.
     */
    public String fontName;
    public int alphaLevel;
    /**
     * Copied into ListViewModel.focusable.
     */
    private int iconColor;
    /**
     * Kept as the StringBuffer read from the stream, without the '^' filtering the other strings
     * get.
     */
    private StringBuffer caption;
    public String fontFile;
    private String label;
    private int shadowColor;
    private int borderWidth;

    // -------------------- SERIALIZATION

    /**
     * Reads the style settings from a raw data stream.
     *
     * @param rawDataStream the raw data stream
     * @return the resulting style settings
     * @throws IOException to notify on reading problems
     */
    public static StyleConfig read(DataInputStream rawDataStream) throws IOException {
        // Flag for the first block; if it is false, the stream goes straight to the second flag.
        boolean isValid = StreamReader.readBoolean(rawDataStream);
        StyleConfig styles = new StyleConfig();
        if (isValid) {
            // the first block is read and skipped
            StreamReader.readString(rawDataStream);
            // The order matters only for the byte count. After the string come nine 24-bit values,
            // two little-endian ints, one 24-bit value, sixteen strings, two 24-bit values and
            // four ints. That leaves the stream at the second flag, and any change to the sequence
            // misaligns everything after it.
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readLittleEndian32(rawDataStream);
            StreamReader.readLittleEndian32(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readString(rawDataStream).toString();
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readBigEndian24(rawDataStream);
            StreamReader.readLittleEndian32(rawDataStream);
            StreamReader.readLittleEndian32(rawDataStream);
            StreamReader.readLittleEndian32(rawDataStream);
            StreamReader.readLittleEndian32(rawDataStream);
        }

        // isValid is reused for the second block; if it is false, no field or global is touched.
        isValid = StreamReader.readBoolean(rawDataStream);
        if (isValid) {
            styles.caption = StreamReader.readString(rawDataStream);
            // ORing in 0xFF000000 makes each colour opaque, so a read value of 0x336699 becomes
            // 0xFF336699.
            styles.headerColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.accentColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.shadowColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.highlightColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.titleColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.footerColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.dividerColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            // The four name strings are converted to String and passed through
            // StringUtils.removeChar with '^'.
            styles.label = StringUtils.removeChar(StreamReader.readString(rawDataStream).toString(), '^');
            styles.fontPath = StringUtils.removeChar(StreamReader.readString(rawDataStream).toString(), '^');
            styles.fontName = StringUtils.removeChar(StreamReader.readString(rawDataStream).toString(), '^');
            styles.fontFile = StringUtils.removeChar(StreamReader.readString(rawDataStream).toString(), '^');
            // The alpha here is 0x22, which is 34 of 255, so 0x336699 becomes the mostly
            // transparent 0x22336699.
            styles.alphaLevel = 0x22000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.iconColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.selectedColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.pressedColor = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            styles.borderWidth = 0xFF000000 | StreamReader.readBigEndian24(rawDataStream);
            // These writes go to the shared AppSettings singleton, so the last style read replaces
            // the values every screen sees there.
            AppSettings.getInstance().fontName = styles.fontFile;
            AppSettings.getInstance().fontFile = styles.fontPath;
            AppSettings.getInstance().background = styles.headerColor;
            ListViewModel.focusable = styles.iconColor;
        }
        return styles;
    }
}
