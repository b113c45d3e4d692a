/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (app events of an ad and
 * analytics service, not rebuilt here): events go to the log only.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application, String applicationId) {
        Log.i(TAG, "activateApp");
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }
}
