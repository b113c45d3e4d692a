/*
 * Abstract POI details model filled by Gson: an id from "poi_id", a type and a list of datasheets.
 * Every descriptive getter reads from the first datasheet, which lazyDatasheet fetches once and
 * caches. Subclasses choose the datasheet type and implement accpet for MPMPoiDetailsVisitor.
 */
package com.garvetor.poi.vm.mpm.common.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class MPMPoiDetails<T extends MPMDatasheet> {

    @SerializedName("poi_id")
    private String id;

    private String type;

    private List<T> datasheets;

    /**
     * transient stops Gson from reading or writing this cache, so it starts null after
     * deserialization.
     */
    private transient T currentDatasheet = null;


    protected T lazyDatasheet() {
        if (currentDatasheet == null) {
            // Requires at least one datasheet: an empty list makes get(0) throw
            // IndexOutOfBoundsException, and a null list throws NullPointerException.
            currentDatasheet = datasheets.get(0);
        }

        return currentDatasheet;
    }
    public abstract void accpet(MPMPoiDetailsVisitor visitor);

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return lazyDatasheet().name;
    }

    public String getPhone() {
        return lazyDatasheet().phone;
    }

    public double getLatitude() {
        return lazyDatasheet().latitude;
    }

    public double getLongitude() {
        return lazyDatasheet().longitude;
    }

    public String getCountry() {
        return lazyDatasheet().country;
    }

    public String getArea() {
        return lazyDatasheet().area;
    }

    public String getCity() {
        return lazyDatasheet().city;
    }

    public String getPostCode() {
        return lazyDatasheet().postCode;
    }

    public String getPostalCodeWithCity() {
        return lazyDatasheet().postalCodeWithCity;
    }

    public String getProvider() {
        return lazyDatasheet().provider;
    }

    public String getStreetNumberAndName() {
        return lazyDatasheet().streetNumberAndName;
    }
}
