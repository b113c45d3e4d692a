/*
 * Holds a hotel datasheet in public fields; @SerializedName maps the JSON keys dts_id, hotel_stars
 * and price_min_gm21 onto their fields, and the other fields match keys of their own names.
 */
package com.garvetor.poi.vm.mpm.hotel;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

import java.util.Currency;

public class HotelDatasheet extends MPMDatasheet {

    @SerializedName("dts_id")
    public String dtsId;

    public String description;

    public String web;

    public String version;

    @SerializedName("hotel_stars")
    public int stars;

    @SerializedName("price_min_gm21")
    public double minimumPrice;

    public Currency currency;

}
