/*
 * Splash screen that, on first run, creates the database through DatabaseHelper and imports
 * services into it. It then shows the configured version and hands off to a SplashRedirectThread,
 * which waits and chooses the next screen.
 */
package com.ralvivik.mobile.portal.pages;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.engine.AppConfig;

import java.io.IOException;

/**
 * Shows Splash Screen to users for a period of time, then validates membership
 */
public class SplashPage extends TestApp {

    /**
     * @see TestApp#onCreate(Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page);

        boolean dbExists = false;

        try {
            // Opening the database read-write serves as an existence test; any exception,
            // including a missing file, leaves dbExists false.
            SQLiteDatabase checkDB =
                SQLiteDatabase.openDatabase(getDatabasePath("portalDB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.close();
            dbExists = true;
        } catch (Exception e) {
        }

        // Create database if not exists
        if (!dbExists) {
            DatabaseHelper myDbHelper = new DatabaseHelper(this);

            try {
                myDbHelper.copyDatabase();
            } catch (IOException ioe) {
                // A failed copy becomes an Error, so startup stops instead of continuing without a
                // database.
                throw new Error("Unable to create database");
            }

            PortalDatabase database = new PortalDatabase();
            // Services are imported only when the database was just created, not on later starts.
            database.importServices();
            database.close();
        }

        AppConfig config = AppConfig.getInstance();
        ((TextView) findViewById(R.id.lblVersion)).setText(config.version);

        // The redirect runs on its own thread, so the splash stays on screen while that thread
        // waits.
        new SplashRedirectThread(this, config).start();
    }
}
