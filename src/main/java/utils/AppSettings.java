/*
 * Holds process-wide display settings reached through getInstance, and maps the numeric theme byte
 * to colors, a resource suffix and a theme code. The constructor fills platformType, and in its
 * catch path derives it from the microedition.platform system property. Every color getter
 * switches on the same theme field, so assigning a new theme changes each returned color on the
 * next call; theme starts at 16. loadTypeface caches one Typeface in a static field built from
 * fontName, so fontName must be set before the first successful call.
 */
package utils;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.DataInputStream;

import sama.framework.app.AppViewer;
import sama.framework.ui.datepicker.FieldConfig;

/**
 * Single shared holder; callers may change the public fields directly, and the getters read them
 * afresh on every call.
 */
public final class AppSettings {
    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static AppSettings instance = null;

    public String fontName;
    /**
     * Static cache filled by loadTypeface, shared by every AppSettings object and never cleared by
     * this class.
     */
    private static Typeface typeface;
    public String fontFile;
    /**
     * Holds -1 until the constructor assigns one of the FieldConfig platform values.
     */
    private int platformType = -1;
    /**
     * Theme selector read by each color getter, getSuffix and getThemeCode; the starting value 16
     * maps to suffix "-b".
     */
    public byte theme = 16;
    private int sessionId = -1;
    private boolean loaded = false;
    /**
     * Returned unchanged by getBackgroundColor; starts as opaque black from
     * android.graphics.Color.
     */
    public int background = Color.BLACK;

    public AppSettings() {
        try {

            DataInputStream input = null;
            this.platformType = input.readInt();
            this.sessionId = input.readInt();
            this.loaded = input.readBoolean();
            this.loaded = true;

        } catch (Exception e) {

            // Fall back to detecting the platform when no stored settings can be read
            try {
                // A null property makes regionMatches below throw, and the inner catch then keeps
                // the default platform assigned on the next line.
                String platform_jme = System.getProperty("microedition.platform");
                // Assigned before the comparison so that any failure below still leaves a defined
                // platform.
                this.platformType = FieldConfig.defaultPlatform;

                String platform_sony = "sony";
                // Case-insensitive match on the first four characters, so the literal in upper or
                // mixed case also selects sonyPlatform; a value shorter than four characters gives
                // false.
                if (platform_jme.regionMatches(true, 0, "sony", 0, platform_sony.length())) {
                    this.platformType = FieldConfig.sonyPlatform;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static AppSettings getInstance() {

        // First call builds the instance; later calls return that same object, so this path runs
        // the constructor once.
        if (instance == null) {

            instance = new AppSettings();

        }

        return instance;

    }

    public final Typeface loadTypeface(AssetManager assetMgr) {

        Typeface tf;

        try {
            // Only the first successful call builds the face; later calls return the cached one
            // even if fontName or assetMgr have changed.
            if (typeface == null) {

                // Loads from the asset path "fonts/" plus fontName; if creation throws, typeface
                // stays null and the next call tries again.
                typeface = Typeface.createFromAsset(assetMgr, "fonts/" + fontName);

            }
            tf = typeface;
        } catch (Exception e) {

            // Failure is reported as null rather than as an exception, so callers must check the
            // result.
            return null;
        }

        return tf;
    }

    public final String getSuffix() {

        String suffix = "";

        // Example: theme 1 gives "-g", theme 16 gives "-b", and any other theme, such as 0, gives
        // the empty string.
        switch (this.theme) {

            case 1:
                suffix = "-g";
                break;
            case 16:
                suffix = "-b";
                break;
            default:

                break;
        }

        return suffix;
    }

    public final int getPrimaryColor() {

        int primary;

        // Theme 16 has its own value and every other theme shares the default; getSecondaryColor
        // returns the same two values for the same themes.
        switch (this.theme) {

            case 16:
                primary = 11451853;
                break;
            default:
                primary = 11119017;
                break;
        }

        return primary;
    }

    public final int getSecondaryColor() {

        int secondary;

        switch (this.theme) {

            case 16:
                secondary = 11451853;
                break;
            default:
                secondary = 11119017;
                break;
        }

        return secondary;
    }

    public final int getAccentColor() {

        int accent;

        // Theme 16 gets one accent value and all other themes get the default.
        switch (this.theme) {

            case 16:
                accent = 1917057;
                break;
            default:
                accent = 5263440;
                break;
        }

        return accent;
    }

    public final int getTextColor() {
        int color;

        // Themes 1 and 3 to 16 have their own values; theme 2, theme 0 and any other unlisted
        // value get the default.
        switch (this.theme) {

            case 1:
                color = 8694574;
                break;
            case 3:
                color = 14253514;
                break;
            case 4:
                color = 9982520;
                break;
            case 5:
                color = 5195349;
                break;
            case 6:
                color = 99509;
                break;
            case 7:
                color = 14206284;
                break;
            case 8:
                color = 12555099;
                break;
            case 9:
                color = 2657231;
                break;
            case 10:
                color = 13161074;
                break;
            case 11:
                color = 5748707;
                break;
            case 12:
                color = 10184007;
                break;
            case 13:
                color = 15643481;
                break;
            case 14:
                color = 9886160;
                break;
            case 15:
                color = 611435;
                break;
            case 16:
                color = 6390455;
                break;
            default:
                color = 7108720;
                break;
        }

        return color;
    }

    public final int getMenuColor() {
        int color;

        // Themes 1 to 15 have their own entries; theme 16, like 0 or any other unlisted value,
        // falls to the default.
        switch (this.theme) {

            case 1:
                color = 11520097;
                break;
            case 2:
                color = 16155995;
                break;
            case 3:
                color = 15835621;
                break;
            case 4:
                color = 15834242;
                break;
            case 5:
                color = 10918816;
                break;
            case 6:
                color = 9157840;
                break;
            case 7:
                color = 14800261;
                break;
            case 8:
                color = 15256744;
                break;
            case 9:
                color = 10603496;
                break;
            case 10:
                color = 14410650;
                break;
            case 11:
                color = 11066612;
                break;
            case 12:
                color = 13608591;
                break;
            case 13:
                color = 16504735;
                break;
            case 14:
                color = 13887974;
                break;
            case 15:
                color = 14081761;
                break;
            default:
                color = 10075336;
                break;
        }

        return color;
    }

    public final int getBorderColor() {
        int color;

        // Themes 2 and 5 have no case here, so they, like 0 and 16, get the default, which matches
        // the default of getShadowColor.
        switch (this.theme) {

            case 1:
                color = 14084257;
                break;
            case 3:
                color = 16046578;
                break;
            case 4:
                color = 16773355;
                break;
            case 6:
                color = 15530495;
                break;
            case 7:
                color = 16513512;
                break;
            case 8:
                color = 16379874;
                break;
            case 9:
                color = 15069689;
                break;
            case 10:
                color = 16382950;
                break;
            case 11:
                color = 15529468;
                break;
            case 12:
                color = 16380396;
                break;
            case 13:
                color = 16379871;
                break;
            case 14:
                color = 15792632;
                break;
            case 15:
                color = 15529206;
                break;
            default:
                color = 15131093;
                break;
        }

        return color;
    }

    public final int getShadowColor() {
        int color;

        switch (this.theme) {

            case 1:
                color = 11520097;
                break;
            case 3:
                color = 4794922;
                break;
            case 4:
                color = 16037796;
                break;
            case 6:
                color = 11459308;
                break;
            case 7:
                color = 15063961;
                break;
            case 8:
                color = 14794125;
                break;
            case 9:
                color = 12246003;
                break;
            case 10:
                color = 12438341;
                break;
            case 11:
                color = 8564175;
                break;
            case 12:
                color = 11893595;
                break;
            case 13:
                color = 13675118;
                break;
            case 14:
                color = 6215623;
                break;
            case 15:
                color = 1674928;
                break;
            default:
                color = 15131093;
                break;
        }

        return color;
    }

    public final int getSelectionColor() {

        // Starting value kept by any theme the switch leaves alone, for example 0, 16, or 5 on a
        // narrow screen.
        int color = 14803425;

        switch (this.theme) {

            case 3:
            case 7:

                // Nested switch on the same theme: theme 3 ends with 12402602 and theme 7 with
                // 8082442.
                switch (this.theme) {

                    case 1:
                        color = 2507282;
                        break;
                    case 3:
                        color = 12402602;
                        break;
                    case 7:
                        color = 8082442;
                        break;
                    case 8:
                        color = 7751711;
                        break;
                    case 11:
                        color = 2264511;
                        break;
                    default:
                        color = 16777215;
                        break;
                }

                break;
            case 5:
                // Theme 5 depends on screen width: at 320 pixels it becomes 545655, while at 240
                // it keeps the starting value.
                if (AppViewer.getScreenWidth() > 300) {
                    color = 545655;
                }
                break;
            // Themes 8 to 11 share one selection color.
            case 8:
            case 9:
            case 10:
            case 11:
                color = 2387113;
                break;
            case 13:
                color = 6564374;
                break;
            case 14:
                color = 0;
                break;
            default:
                break;
        }

        return color;
    }

    public final int getBackgroundColor() {

        return this.background;
    }

    public final String getThemeCode() {

        // Theme 0 gives an empty code and any other theme gives its decimal text; for example 16
        // gives "16", and a negative byte gives a leading minus sign.
        return this.theme == 0 ? "" : String.valueOf(this.theme);
    }
}
