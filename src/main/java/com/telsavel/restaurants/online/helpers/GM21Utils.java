package com.telsavel.restaurants.online.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.utils.MRO_Config;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Country, device and store helpers.
 */
public class GM21Utils {

    public enum DeviceType {
        SMARTPHONE("smartphone"), TABLET("tablet");

        private final String name;

        DeviceType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Phone or tablet, as the resources of the running configuration say. */
    public static final DeviceType DEVICE_TYPE = MRO_Application.context != null
            && "tablet".equals(MRO_Application.context.getString(R.string.screen_type)) ? DeviceType.TABLET : DeviceType.SMARTPHONE;

    /** Upper-case ISO 3166 alpha-3 code of the guide's country for this device, e.g. "ITA". */
    public static String getCountry() {
        return MRO_Config.getPreferedCountry().toUpperCase(Locale.US);
    }

    /** A negative number of days moves the date backwards. The time of day is kept. */
    public static Date addDaysToDate(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /** Opens the app's page in the store app, or on the store's web site when there is none. */
    public static void launchMarket(Context context) {
        String appName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Maker and model of the device, e.g. "Google Pixel". */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }

    /** The app's version code, or 0 when the package manager can't tell. */
    public static int getApplicationVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
