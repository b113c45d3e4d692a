package com.telsavel.restaurants;

import java.lang.reflect.Field;

/**
 * Robolectric's application for the tests (it takes "Test" + the manifest's application class):
 * Robolectric keeps static fields from one test to the next, so the program's singletons are
 * cleared before the application sets them up again, as on a fresh process.
 */
public class TestMRO_Application extends MRO_Application {

    private static final String[][] SINGLETONS = {
            {"com.garvetor.nf.MTPRequestManager", "INSTANCE"},
            {"com.garvetor.search.SearchManager", "instance"},
            {"com.garvetor.poi.MTPPoiManager", "instance"},
            {"com.garvetor.android.mapengine.MapEngineManager", "instance"},
            {"com.telsavel.restaurants.sql.MySQLiteHelper", "mInstance"},
            {"com.telsavel.restaurants.rating.RGPDPreferenceManager", "_instance"},
            {"com.telsavel.restaurants.managers.MyOptionsRequestManager", "mInstance"},
            {"com.telsavel.restaurants.managers.ComscoreStatsManager", "mInstance"},
            {"com.telsavel.restaurants.online.helpers.HomePageDataHelper", "mInstance"},
            {"com.telsavel.restaurants.online.helpers.ProximityEventsHelper", "mInstance"},
            {"com.telsavel.restaurants.online.helpers.ProximityResasHelper", "mInstance"},
            {"com.telsavel.restaurants.online.helpers.HP_WantToSearchHelper", "mInstance"},
            {"com.telsavel.restaurants.utils.ui.MR_ImageLoader", "mInstance"},
            {"com.ad4screen.sdk.optin.OptinStore", "instance"},
    };

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        databaseCreated = false;
        databaseCopying = false;
        myLocation = null;
        specialitesLibelles = null;
        super.onCreate();
    }
}
