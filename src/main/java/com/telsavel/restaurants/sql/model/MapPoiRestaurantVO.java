/*
 * Pairs a map position and an index with a title, given either directly or taken from a Restaurant
 * that is also kept. getCoordinates copies the stored position into a new LatLng, and
 * setRestaurant can attach or replace the restaurant later without changing the title.
 */
package com.telsavel.restaurants.sql.model;

import com.garvetor.android.mapengine.map.model.LatLng;

public class MapPoiRestaurantVO {

    private LatLng restaurant_point;
    protected Restaurant mRestaurant;
    private String name;
    private int mIdx;

    public int getmIdx() {
        return mIdx;
    }

    /**
     * Leaves mRestaurant null until setRestaurant is called.
     */
    public MapPoiRestaurantVO(LatLng restaurant_point, String name, int idx) {
        this.name = name;
        this.restaurant_point = restaurant_point;
        this.mIdx = idx;
    }

    /**
     * rest must be non-null, since its name is read here to set the title.
     */
    public MapPoiRestaurantVO(LatLng restaurant_point, Restaurant rest, int idx) {
        this.restaurant_point = restaurant_point;
        this.mRestaurant = rest;
        this.name = rest.getName();
        this.mIdx = idx;
    }

    public int getIdx() {
        return mIdx;
    }

    public LatLng getCoordinates() {
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    private double getLongitude() {
        return this.restaurant_point.longitude;
    }

    private double getLatitude() {
        return this.restaurant_point.latitude;
    }

    public String getTitle() {
        return this.name;
    }

    public String getSubtitle() {
        return null;
    }

    public String getDescriptionText() {
        return this.getName();
    }

    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    public void setRestaurant(Restaurant mRestaurant) {
        this.mRestaurant = mRestaurant;
    }

    private String getName() {
        return null;
    }

}
