package com.ralvivik.mobile.portal.engine;

import java.util.Vector;

import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.screens.ItemStyle;
import com.ralvivik.mobile.portal.screens.StyleConfig;

import sama.framework.app.AppViewer;

/**
 * The portal's settings: loaded once from the settings table and the bundled settings file, and
 * stored back into the settings table.
 */
public final class AppConfig {
    // -------------------- FIELDS

    private static AppConfig instance;

    public static String serviceCode;

    public String version;
    public String smsNumber;
    public String serverUrl;
    public String mobileNumber;
    public String registrationNumber;
    public String licenseKey;
    public String smsServerNumber;
    public String buildDate;
    public String marqueeNewsUrl;
    public String membershipDescription;
    public String membershipNumber;
    public String bannerMessage;
    public String configText;
    public int smsPort;
    public int activeServiceId;
    public int optionCode;
    public boolean showChat;
    public boolean activated;
    public boolean noMembership;
    public boolean extraEnabled;
    public boolean featureEnabled;
    public Vector menuEntries;
    public StyleConfig style;
    public ItemStyle palette;

    // -------------------- PUBLIC

    /**
     * Returns the settings, loading them on the first call.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            // Set before loading, because loadSettings fills this same instance through here.
            instance = new AppConfig();
            try {
                // versionName comes from the installed package, not the settings. Any failure
                // leaves version null, and loading goes on.
                instance.version = AppViewer.context.getPackageManager()
                        .getPackageInfo(AppViewer.context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs only on the first call. Later calls return the same instance even if this
            // load threw.
            new PortalDatabase().loadSettings();
        }
        return instance;
    }

    /**
     * Stores the settings into the settings table.
     */
    public static void save(AppConfig config) {
        // Writes the given config, which need not be the loaded instance; the instance itself is
        // not replaced.
        new PortalDatabase().saveSettings(config);
    }
}
