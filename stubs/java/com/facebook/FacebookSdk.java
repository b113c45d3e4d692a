/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (an ad and analytics service, not rebuilt
 * here): gives the application context, as the real SDK does once it has set itself up at start.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application is running", e);
        }
    }
}
