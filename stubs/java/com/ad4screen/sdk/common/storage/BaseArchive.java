/*
 * Stand-in for the push SDK's storage base (not served here): a named archive of values kept as one JSON
 * object in private preferences, with its version; older data is handed to process() before use.
 */
package com.ad4screen.sdk.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseArchive {

    private final SharedPreferences preferences;

    private JSONObject data;

    public BaseArchive(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public abstract boolean process(int oldVersion, JSONObject data);

    public abstract int getVersion();

    private JSONObject data() {
        if (data == null) {
            data = new JSONObject();
            String stored = preferences.getString("data", null);
            if (stored != null) {
                try {
                    data = new JSONObject(stored);
                    int version = preferences.getInt("version", getVersion());
                    if (version != getVersion() && process(version, data)) {
                        save();
                    }
                } catch (JSONException e) {
                    com.ad4screen.sdk.Log.error("BaseArchive|unreadable archive: " + e.getMessage());
                }
            }
        }
        return data;
    }

    private void save() {
        preferences.edit().putString("data", data.toString()).putInt("version", getVersion()).apply();
    }

    public void put(String key, Object value) {
        try {
            data().put(key, value);
            save();
        } catch (JSONException e) {
            com.ad4screen.sdk.Log.error("BaseArchive|cannot store " + key + ": " + e.getMessage());
        }
    }

    public String getString(String key, String defaultValue) {
        return data().optString(key, defaultValue);
    }
}
