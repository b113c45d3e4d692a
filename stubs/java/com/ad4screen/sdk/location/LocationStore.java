/* Stand-in for the push SDK's location store (not served here): keeps the last location. */
package com.ad4screen.sdk.location;

import android.content.Context;
import android.location.Location;

public class LocationStore {

    private static LocationStore instance;

    private Location location;

    public static synchronized LocationStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocationStore();
        }
        return instance;
    }

    public void saveLocation(Location location) {
        this.location = location;
    }
}
