/*
 * Static settings: fixed search distance limits, two menu display switches, and the country used
 * for search.
 */
package com.telsavel.restaurants.utils;

import com.telsavel.restaurants.commons.MRO_Constants;

import java.util.Arrays;
import java.util.Locale;

public class MRO_Config {

    public static int getMaxDistanceLimitSearch() {
        return 400;
    }


    public static float getMaxDistanceRestrictedLimitSearch() {return 20f;}


    public static int getMaxDistanceLimitForBrodenSearch() {
        return 20;
    }

    //Menu
    //TELSAVEL MOBILITY APPS
    public static boolean displayMobilityApps() {
        return true;
    }

    //TELSAVEL Legal Notice
    public static boolean displayRGPDMenu() {
        return true;
    }


    /**
     * Returns the default locale's ISO3 country in lowercase when MRO_Constants.COUNTRY_SEARCH
     * holds that exact string, and otherwise the array's first entry. For example, FRA becomes fra
     * and is kept only if the array contains fra.
     */
    public static String getPreferedCountry(){
        if(Arrays.asList(MRO_Constants.COUNTRY_SEARCH).contains(Locale.getDefault().getISO3Country().toLowerCase()))
            return Locale.getDefault().getISO3Country().toLowerCase();
        else
            return MRO_Constants.COUNTRY_SEARCH[0];
    }
}
