/*
 * Stores app state in the default SharedPreferences: a rolling list of launch timestamps, the
 * rating state, a version code string, the last interstitial display time and a first-launch date.
 * Most members are static and open the preferences from a passed Context on each call, while the
 * interstitial getter and the first-launch methods go through the instance field set by the
 * constructor. All writes use apply(), so they are queued asynchronously and not committed before
 * returning. Launch timestamps live in one separator-joined string that addLaunchTimestamp
 * reloads, trims and rewrites on every call.
 */
package com.telsavel.restaurants.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreferencesManager {

    /**
     * Key for the launch timestamps, stored as decimal longs joined by TIMESTAMP_SEPARATOR, for
     * example "100;200;300".
     */
    private static final String LAUNCH_TIMESTAMPS_KEY="LAUNCH_TIMESTAMPS";
    public static final String APP_RATING_STATE_KEY="APP_RATING_STATE";
    public static final String TIMESTAMP_SEPARATOR=";";
    private static final String VERSION_CODE="VERSION_CODE";
    public static final String LAST_INTERSTITIAL_DISPLAY_TIME = "lastInterstitialDisplayTime";

    public static final String PREF_POD_SERVICE_STATIONS = "pod_service_stations";
    public static final String PREF_POD_RESTAURANTS = "pod_restaurants";
    public static final String PREF_POD_HOTELS = "pod_hotels";
    public static final String PREF_POD_PARKINGS = "pod_parkings";
    public static final String PREF_MAP_TRAFFIC = "map_traffic";
    public static final String PREF_POD_SIGHTS = "pod_sights";
    public static final String PREF_FIRST_LAUNCH_DATE = "first_launch_date";
    public static final String PREF_POD_PREFIX = "pod";
    /**
     * Set once in the constructor, so the instance methods see the same default preferences file
     * as the static methods.
     */
    private SharedPreferences _sharedPreferences;

    public static void setLastInterstitialDisplayTime(Context iContext,long lastInterstitialDisplayTime){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(iContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_INTERSTITIAL_DISPLAY_TIME, lastInterstitialDisplayTime);
        editor.apply();
    }

    public  long getLastInterstitialDisplayTime(){
        // Returns 0 when no time has been stored or after removeLastInterstitialDisplayTime.
        return _sharedPreferences.getLong(LAST_INTERSTITIAL_DISPLAY_TIME,0);
    }

    public static void removeLastInterstitialDisplayTime(Context iContext){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(iContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(LAST_INTERSTITIAL_DISPLAY_TIME);
        editor.apply();
    }

    public PreferencesManager(Context iContext){
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(iContext);
    }

    /**
     * Load, trim, append, save: with four stored entries [a,b,c,d], adding e drops a and saves
     * "b;c;d;e", so at most four timestamps are kept, oldest first.
     */
    public static void addLaunchTimestamp(Context context, long timeStamp) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        List<Long> launchTimestampList =loadLastLaunchTimestampList(context);

        if(hasAppBeenLaunchedFourTimes(launchTimestampList)){
            removeOldestLaunchTimestamp(launchTimestampList);
        }
        launchTimestampList.add(timeStamp);

        // The list cannot be empty here because timeStamp was just added, which
        // getStringFromLaunchTimestampList relies on.
        settings.edit().putString(LAUNCH_TIMESTAMPS_KEY, getStringFromLaunchTimestampList(launchTimestampList)).apply();
    }

    public static List<Long> loadLastLaunchTimestampList(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String launchTimestampString =settings.getString(LAUNCH_TIMESTAMPS_KEY, "");
        List<Long> launchTimestampList = new ArrayList<>();

        // An empty string, both the default and the value written by
        // removeAllPreviousLaunchTimestamp, yields an empty list instead of parsing "".
        if(!launchTimestampString.equals("")) {
            String[] values = launchTimestampString.split(TIMESTAMP_SEPARATOR);
            for (int i = 0; i < values.length; i++) {
                // A non-numeric piece throws NumberFormatException, so the string must keep the
                // format addLaunchTimestamp writes.
                launchTimestampList.add(Long.parseLong(values[i]));
            }
        }
        return launchTimestampList;
    }

    private static boolean hasAppBeenLaunchedFourTimes(List<Long> previousLaunchList)
    {
        // True for four or more entries, so the caller trims before a fifth is added.
        return previousLaunchList.size()>3;
    }

    private static void removeOldestLaunchTimestamp(List<Long> previousLaunchList)
    {
        previousLaunchList.remove(0);
    }

    private static String getStringFromLaunchTimestampList(List<Long> previousLaunchList)
    {
        // Seeding with the first element puts separators only between values; an empty list would
        // throw here.
        StringBuilder result=new StringBuilder(previousLaunchList.get(0).toString());

        for (int i=1;i<previousLaunchList.size();i++)
        {
            result.append(TIMESTAMP_SEPARATOR);
            result.append(previousLaunchList.get(i));
        }

        return result.toString();
    }

    public static void removeAllPreviousLaunchTimestamp(Context context)
    {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putString(LAUNCH_TIMESTAMPS_KEY, "").apply();
    }

    public static long loadLastRatingTimestamp(Context context)
    {
        List<Long> launchTimestampList= loadLastLaunchTimestampList(context);
        // Returns the newest stored launch timestamp, the last list entry, or 0 when none are
        // stored.
        int lastRatingPosition=launchTimestampList.size()-1;
        return lastRatingPosition>=0?launchTimestampList.get(lastRatingPosition):0;
    }

    public static int loadRatingState(Context context)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing saved this returns 0, which RatingState.fromValue maps to NOT_YET_ASKED.
        return preferences.getInt(APP_RATING_STATE_KEY,RatingState.NOT_YET_ASKED.ordinal());
    }

    public static void saveRatingState(Context context,int ratingState)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(APP_RATING_STATE_KEY, ratingState);
        editor.apply();
    }

    public static void saveVersionCode(Context context,String versionCode){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(VERSION_CODE,versionCode).apply();
    }

    public static String loadVersionCode(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(VERSION_CODE,null);
    }

    public Boolean isFirstLaunch() {
        // -1 is both the absent-key default and the value resetFirstLaunchDate writes, so either
        // case counts as first launch.
        return this.getFirstLaunchDate() == -1;
    }

    public void resetFirstLaunchDate() {
        _sharedPreferences.edit().putLong(PREF_FIRST_LAUNCH_DATE,-1).apply();
    }

    public void initFirstLaunchDate() {
        long first_launch_millis = new Date().getTime();
        _sharedPreferences.edit().putLong(PREF_FIRST_LAUNCH_DATE,first_launch_millis).apply();
    }

    public long getFirstLaunchDate(){
        return _sharedPreferences.getLong(PREF_FIRST_LAUNCH_DATE,-1);
    }

}
