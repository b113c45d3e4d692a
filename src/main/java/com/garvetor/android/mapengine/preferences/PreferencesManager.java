/*
 * Stores one timestamp under the "last_sent" key in the app's default shared preferences and reads
 * it back, giving -1 when none has been saved.
 */
package com.garvetor.android.mapengine.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesManager {
    public static final long SESSION_DURATION = 1800000L;
    public static final String LAST_SENT_KEY = "last_sent";

    /**
     * commit() writes synchronously and returns only after the write completes.
     */
    public static void saveSentTime(Context context, long lastSentTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(LAST_SENT_KEY, lastSentTime)
                .commit();
    }

    public static long getLastSentTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SENT_KEY, -1);
    }
}
