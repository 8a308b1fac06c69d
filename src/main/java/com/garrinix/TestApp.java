/*
 * Starts the app as a Portlet activity. onCreate fills the framework's static globals (activity,
 * contexts, asset manager, screen width, config and viewer) and then starts the portlet through
 * initialize. showMessage reports text as a long Toast.
 */
package com.garrinix;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import sama.framework.app.AppConfig;
import sama.framework.app.AppSettings;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.graphics.BitmapUtils;
import sama.framework.text2.TextEncoder;
import sama.framework.utils.Utils;

public class TestApp extends Portlet {
    // ------------------- FIELDS

    public static Context appContext;

    // ------------------- PUBLIC

    /**
     * The running application instance.
     */
    public static TestApp instance;

    // ------------------- ANDROID

    @Override
    public final void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets up the framework globals and starts the portlet.
     *
     * @param savedInstanceState the Saved state
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppViewer.activity = this;
        appContext = this;
        // AppViewer gets the application context, while appContext and Utils hold the activity
        // itself.
        AppViewer.context = getApplicationContext();
        // CompactScreen and ParagraphScreen pass BitmapUtils.assets to loadTypeface.
        BitmapUtils.assets = getAssets();
        Utils.context = this;
        AppSettings.setScreenWidth(AppViewer.getScreenWidth());

        AppConfig.instance = new AppConfig();

        AppViewer app = new AppViewer();
        // The viewer is registered first and then read back through getInstance into
        // AppConfig.viewer.
        AppViewer.setInstance(app);

        AppConfig.viewer = AppViewer.getInstance();

        // MasterListScreen.attachPortlet inflates its layout through TestApp.instance, so this
        // must be set before any screen attaches.
        instance = this;
        AppConfig.started = true;

        TextEncoder.init();

        super.initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
