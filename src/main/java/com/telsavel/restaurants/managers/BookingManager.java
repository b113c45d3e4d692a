/*
 * Wraps one SharedPreferences file, named after the app package and opened in private mode, behind
 * static typed read and write pairs for strings, booleans and ints. init must run before any read
 * or write, because every accessor dereferences the static field. Each write commits at once.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class manages all data saved in the SharedPreferences.
 */
public class BookingManager {
    
    
    private static SharedPreferences mBookingManager;
    public static final String BOOKING_TOKEN = "Bearer <BOOKING_TOKEN>";
    public static final String TOKEN_KEY = "BOOKING_TOKEN";

    /**
     * Private constructor.
     */
    private BookingManager() {
    }

    /**
     * This methods initializes the SharedPreferenceManager with a Context.
     * 
     * @param context
     *            The context to use to create the preferences.
     */
    public static void init(Context context) {
        // The null check makes init idempotent: the first context wins and later calls change
        // nothing.
        if (mBookingManager == null) {
            mBookingManager = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

	public static String read(String parameter, String defaultValue) {
		return mBookingManager.getString(parameter, defaultValue);
	}

	public static void write(String key, String value) {
		final SharedPreferences.Editor editor = mBookingManager.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so a read right after sees the new value.
		editor.commit();
	}

	public static boolean read(String offer, boolean defaultValue) {
		return mBookingManager.getBoolean(offer, defaultValue);
	}

	public static void write(String parameter, boolean value) {
		final SharedPreferences.Editor editor = mBookingManager.edit();
		editor.putBoolean(parameter, value);
		editor.commit();
	}

	/**
	 * The primitive from getInt is boxed into an Integer, so this result is never null.
	 */
	public static Integer read(String parameter, int defaultValue) {
		return mBookingManager.getInt(parameter, defaultValue);
	}

	public static void write(String parameter, Integer value) {
		final SharedPreferences sharedPref = mBookingManager;
		// putInt takes an int, so a null Integer is unboxed here and throws a
		// NullPointerException.
		sharedPref.edit().putInt(parameter, value).commit();
	}

	
    
}
