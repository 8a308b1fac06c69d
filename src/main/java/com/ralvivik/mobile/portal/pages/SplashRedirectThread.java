/*
 * Background thread that keeps the splash visible for three seconds, then picks the next screen
 * from the configuration flags and finishes the splash page. The redirect sits in the finally
 * block, so it also runs if the sleep is interrupted.
 */
package com.ralvivik.mobile.portal.pages;

import android.content.Intent;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.membership.Membership;

final class SplashRedirectThread extends Thread {

    private final AppConfig engine;

    private SplashPage splashPage;

    SplashRedirectThread(final SplashPage splashPage, final AppConfig engine) {
        this.splashPage = splashPage;
        this.engine = engine;
    }

    public final void run() {
        try {
            sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {

            // When membership is in use, an empty registration number forces activated to false.
            if (!engine.noMembership && engine.registrationNumber.compareTo("") == 0) {
                engine.activated = false;
            }

            // Membership is shown when the app is not activated and either membership is required
            // or featureEnabled is set. For example, noMembership true with featureEnabled false
            // always goes to the portal.
            if (!engine.noMembership && !engine.activated || engine.featureEnabled && !engine.activated) {
                // redirect to membership screen

                Intent myIntent = new Intent(TestApp.appContext, Membership.class);
                // Started from the app-wide context and instance rather than from the splash page.
                TestApp.instance.startActivity(myIntent);

            } else {
                // redirect to portal
                Intent myIntent = new Intent(splashPage, MobileManagerActivity.class);
                splashPage.startActivity(myIntent);
            }
            // close the splash screen

            splashPage.finish();
        }
    }
}
