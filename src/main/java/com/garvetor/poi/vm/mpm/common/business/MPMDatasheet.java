/*
 * Public fields that Gson fills from a POI datasheet. The keys postcode, formated_address_line and
 * formated_city_line map to differently named fields, and the others match by field name.
 * Coordinates missing from the JSON stay 0.0.
 */
package com.garvetor.poi.vm.mpm.common.business;

import com.google.gson.annotations.SerializedName;

public class MPMDatasheet {

    public String provider;
    public String name;
    public String phone;
    public String country;
    public String city;
    public String address;

    public double longitude;
    public double latitude;


    @SerializedName("postcode")
    public String postCode;

    @SerializedName("formated_address_line")
    public String streetNumberAndName;

    @SerializedName("formated_city_line")
    public String postalCodeWithCity;

    public String area;
}
