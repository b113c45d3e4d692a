package com.garvetor.poi.vm.business;

/**
 * A point given to the request builders; -1 on a coordinate marks it unset.
 */
public class APIGeoPoint implements APIGeoPosition {

    private double latitude = -1;
    private double longitude = -1;

    public APIGeoPoint() {
    }

    public APIGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }
}
