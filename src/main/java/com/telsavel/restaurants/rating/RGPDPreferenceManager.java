/*
 * Keeps values in the default SharedPreferences as Gson JSON together with the time they were
 * written, and reports whether a stored value is missing, current or at least 13 months old.
 * addTimedData wraps a string with the current time; getKeyStatus and getTimedData parse that JSON
 * back. A lazily created shared instance built from the application object is available through
 * getInstance. The first-launch methods use the same "first_launch_date" key and -1 sentinel as
 * PreferencesManager, so both classes read and write one value.
 */
package com.telsavel.restaurants.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.telsavel.restaurants.MRO_Application;

import java.util.Calendar;
import java.util.Date;

public class RGPDPreferenceManager {

    public static final String PREF_RGPD = "rgpd";
    public static final String PREF_FIRST_LAUNCH_DATE = "first_launch_date";

    public static final String PREF_STATS = "stats";
    public static final String PREF_LOCATION = "location";

    public static final int KEY_NOT_PRESENT = -1;
    public static final int KEY_VALID = 1;
    public static final int KEY_INVALID = 0;

    private static RGPDPreferenceManager _instance;
    private SharedPreferences sharedPreferences;
    private static final int EXPIRATION_LIMIT_IN_MONTH = 13;

    /**
     * Created on the first call and reused afterwards.
     */
    public static RGPDPreferenceManager getInstance() {
        if(_instance == null) {
            _instance = new RGPDPreferenceManager(MRO_Application.getInstance());
        }
        return _instance;
    }

    public RGPDPreferenceManager(Context iContext){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(iContext);
    }

    public Boolean isFirstLaunch() {
        return this.getFirstLaunchDate() == -1;
    }

    public void resetFirstLaunchDate() {
        sharedPreferences.edit().putLong(PREF_FIRST_LAUNCH_DATE,-1).apply();
    }

    public void initFirstLaunchDate() {
        long first_launch_millis = new Date().getTime();
        sharedPreferences.edit().putLong(PREF_FIRST_LAUNCH_DATE,first_launch_millis).apply();
    }

    public long getFirstLaunchDate(){
        return sharedPreferences.getLong(PREF_FIRST_LAUNCH_DATE,-1);
    }

    public void addTimedData(String keyPref, String data) {
        // Overwrites any earlier value under the key, which restarts its 13-month period.
        TimedData timedData = new TimedData(Calendar.getInstance().getTimeInMillis(), data);
        Gson gson = new Gson();
        String json = gson.toJson(timedData);
        sharedPreferences.edit().putString(keyPref, json).apply();
    }

    public int getKeyStatus(String keyPref) {
        if (!sharedPreferences.contains(keyPref)) return KEY_NOT_PRESENT;

        // Expects the JSON object written by addTimedData; only its timestamp is used, counted in
        // whole calendar months up to now.
        int currentMonths = monthsBetweenTimestamp(new Gson().fromJson(new JsonParser().parse(sharedPreferences.getString(keyPref, null)).getAsJsonObject(), TimedData.class).timestamp,
                Calendar.getInstance().getTimeInMillis());

        // Exactly 13 months or more counts as expired.
        if(currentMonths>=EXPIRATION_LIMIT_IN_MONTH)
            return KEY_INVALID;
        else
            return KEY_VALID;
    }

    public String getTimedData(String keyPref) {
        // Returns the wrapped string without any expiry check; expiry is only computed by
        // getKeyStatus.
        if (!sharedPreferences.contains(keyPref)) return null;

        return new Gson().fromJson(new JsonParser().parse(sharedPreferences.getString(keyPref, null)).getAsJsonObject(),
                TimedData.class).data;
    }

    /**
     * Counts whole calendar months in the default time zone: month and year differences first,
     * then one less when the later day of month is below the earlier one. From the 20th of a month
     * to the 5th thirteen months later gives 13, then 12.
     */
    private static int monthsBetweenTimestamp(long timestampBefore,long timestampAfter){

        int nbMonths = 0;

        Calendar calendarBefore = Calendar.getInstance();
        calendarBefore.setTimeInMillis(timestampBefore);

        Calendar calendarAfter = Calendar.getInstance();
        calendarAfter.setTimeInMillis(timestampAfter);

        int monthBefore = calendarBefore.get(Calendar.MONTH);
        int monthAfter =  calendarAfter.get(Calendar.MONTH);

        int dayBefore = calendarBefore.get(Calendar.DAY_OF_MONTH);
        int dayAfter = calendarAfter.get(Calendar.DAY_OF_MONTH);

        int yearBefore = calendarBefore.get(Calendar.YEAR);
        int yearAfter = calendarAfter.get(Calendar.YEAR);

        nbMonths += monthAfter - monthBefore;

        nbMonths += (yearAfter- yearBefore)*12;

        // Si n'est pas encore arrivé à la date anniversaire
        if((dayAfter - dayBefore) < 0) {
            int maxJourMonthBefore = calendarAfter.getActualMaximum(Calendar.DAY_OF_MONTH)- dayAfter;
            int maxJourMonthAfter = calendarBefore.getActualMaximum(Calendar.DAY_OF_MONTH)- dayBefore;

            // The decrement is skipped only when both dates are the last day of their months, so
            // the 31st to the 30th of a 30-day month still counts as a full month.
            if(maxJourMonthBefore!=0 || maxJourMonthAfter!=0)
                nbMonths--;
        }

        return nbMonths;
    }

    /**
     * Gson model of a stored value: milliseconds since the epoch and the caller's string.
     */
    private static class TimedData{

        public TimedData(long timestamp, String data) {
            this.timestamp = timestamp;
            this.data = data;
        }

        public long timestamp;
        public String data;
    }
}
