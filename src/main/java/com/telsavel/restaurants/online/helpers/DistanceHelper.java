package com.telsavel.restaurants.online.helpers;

import java.util.Locale;

/**
 * Distances between two positions, in kilometers.
 */
public class DistanceHelper {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /** Great-circle (haversine) distance in kilometers. */
    public static double calculateDistanceBetweenCoordinates(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A distance in kilometers with one decimal, e.g. "1.5 km". */
    public static String stringFromDoubleWithOneDecimal(double distance) {
        return String.format(Locale.getDefault(), "%.1f km", distance);
    }
}
