/*
 * Process-wide holder that runs before any activity. onCreate registers the singleton, keeps the
 * application context, initializes the SQLite helper, and gives the POI library, the search
 * library and the statistics manager the same auth key from resources. Screens read the static
 * fields directly and reach the instance through getInstance. The Volley queue, the image loader
 * and the properties are built lazily on first use, and the image loader shares that queue. The
 * proximity lists and the home page location are references passed between screens.
 */
package com.telsavel.restaurants;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.search.SearchManager;
import com.telsavel.restaurants.online.statistics.GM21StatisticsManager;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * The application: holds the shared state of the screens (position, database flags, speciality
 * labels, home-page proximity lists) and the network queues, and sets up the database helper and
 * the web-service libraries.
 */
public class MRO_Application extends Application {

    public static final String TAG = "MRO_Application";

    /**
     * Application context, set in onCreate; null before that.
     */
    public static Context context;
    public static Location myLocation;
    /**
     * Read by the splash screen as the outcome of its database preparation.
     */
    public static boolean databaseCreated = false;
    public static boolean databaseCopying = false;
    /**
     * Speciality labels, filled by the splash screen from the database; null until then.
     */
    public static HashMap<String, String> specialitesLibelles;

    private static MRO_Application mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private GM21StatisticsManager mStatisticsManager;
    private Properties mProperties;

    private ArrayList<Restaurant> proximitySearchedRestaurants;
    private ArrayList<Restaurant> proximitySalesEventsSearchedRestaurants;
    private GeocodedLocation homePageLastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the libraries are initialized, so any of them calling
        // getInstance during setup already gets it.
        mInstance = this;
        context = getApplicationContext();

        MySQLiteHelper.initializeInstance(this);
        MTPPoiManager.init().setAuthKey(getString(R.string.authKey));
        SearchManager.init(this).setAuthKey(getString(R.string.authKey));
        mStatisticsManager = new GM21StatisticsManager(this, getString(R.string.authKey));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MRO_Application getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // MTPUrlBuilder::toServerUrl serves as the HurlStack's URL rewriter, so every request
            // URL passes through it before the connection opens; a null result makes Volley fail
            // that request.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(MTPUrlBuilder::toServerUrl));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so untagged requests can still be cancelled
        // together through that one tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // With the default sizeOf the LruCache counts entries, so it keeps at most 50
                // bitmaps whatever their byte size.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public GM21StatisticsManager getGM21StatisticsManager() {
        return mStatisticsManager;
    }

    /**
     * Values of the asset "gm21.properties", read once.
     */
    public String getProperty(String key) {
        // Loaded on the first call only; if the asset cannot be read, the empty Properties object
        // is kept, so later calls do not retry and return null for every key.
        if (mProperties == null) {
            mProperties = new Properties();
            try {
                InputStream in = getAssets().open("gm21.properties");
                mProperties.load(in);
                in.close();
            } catch (Exception e) {
                // no properties shipped: every key is unset
            }
        }
        return mProperties.getProperty(key);
    }

    /**
     * Display name, in the device language, of the country whose ISO 3166 alpha-3 code is given.
     */
    public static String getDisplayCountryFromISO3(String iso3) {
        // Null gives an empty string without any lookup.
        if (iso3 == null) {
            return "";
        }
        // Walks every two-letter country code and compares its three-letter form ignoring case;
        // for example "fra" matches FR and returns France's name in the device language. A code
        // that matches nothing is returned unchanged.
        for (String iso2 : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso2);
            if (locale.getISO3Country().equalsIgnoreCase(iso3)) {
                return locale.getDisplayCountry();
            }
        }
        return iso3;
    }

    /**
     * Releases the drawables and callbacks of a view tree, so a closed screen frees its bitmaps.
     */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        // Clearing the background's callback removes the drawable's reference back to this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are unbound recursively, depth first, before the group itself is emptied.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children are only unbound, not removed.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    public ArrayList<Restaurant> getProximitySearchedRestaurants() {
        return proximitySearchedRestaurants;
    }

    public void setProximitySearchedRestaurants(ArrayList<Restaurant> restaurants) {
        proximitySearchedRestaurants = restaurants;
    }

    public ArrayList<Restaurant> getProximitySalesEventsSearchedRestaurants() {
        return proximitySalesEventsSearchedRestaurants;
    }

    public void setProximitySalesEventsSearchedRestaurants(ArrayList<Restaurant> restaurants) {
        proximitySalesEventsSearchedRestaurants = restaurants;
    }

    public void setHomePageLastLocation(GeocodedLocation location) {
        homePageLastLocation = location;
    }
}
