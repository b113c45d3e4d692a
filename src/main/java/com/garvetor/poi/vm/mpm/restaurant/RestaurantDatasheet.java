package com.garvetor.poi.vm.mpm.restaurant;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

import java.util.Currency;

/**
 * Represents other details for Restaurants.
 * Theses other details are in a different area and adds more details to a POI whem detailed is called in the details vm
 */
public class RestaurantDatasheet extends MPMDatasheet
{
    @SerializedName("dts_id")
    public String dtsId;
    public String description;
    /**
     * Prices are doubles, so when absent from the JSON they default to 0, which is
     * indistinguishable from a real zero price.
     */
    @SerializedName("price_min_gm21")
    public double minimumPrice;
    @SerializedName("price_max_gm21")
    public double maximumPrice;

    public Currency currency;

    /**
     * Kept as int rather than boolean, since the source value is numeric.
     */
    @SerializedName("bib_gourmand")
    public int bibGourmand;
    @SerializedName("assiette")
    public int plate;
    @SerializedName("michelin_stars")
    public int stars;
    public String millesime;
}
