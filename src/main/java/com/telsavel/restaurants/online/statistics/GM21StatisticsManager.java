/*
 * Collects StatisticsRecord events in an in-memory list and pushes the current time to the A4S
 * device information under a key chosen by the caller.
 */
package com.telsavel.restaurants.online.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GM21StatisticsManager {
	
	Context mContext;
	SharedPreferences mPreferences;
	
	private static final String PREFERENCES = "StatisticManagerEventLogs";
	
	List<StatisticsRecord> readings = new ArrayList<StatisticsRecord>();
	
	public GM21StatisticsManager(Context context, String appkey)
	{
		mContext = context;
		mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

    /**
     * Synchronized so that concurrent callers can add to the plain ArrayList without corrupting
     * it.
     */
    public synchronized void logEvent(StatisticsRecord record)
    {
        readings.add(record);
    }

    public void sendA4sStatsWithDateForKey(String key, Context context) {
        Calendar now = Calendar.getInstance();
        // Local time with the zone abbreviation, formatted with the default locale's symbols.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
        Bundle data = new Bundle();
        data.putString(key, format.format(now.getTime()));
        A4S.get(context).updateDeviceInfo(data);
    }
	
}
