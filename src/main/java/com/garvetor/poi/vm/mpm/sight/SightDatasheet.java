package com.garvetor.poi.vm.mpm.sight;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

/**
 * Represents other details for Sights.
 * Theses other details are in a different area and adds more details to a POI whem detailed is called in the details vm
 */
public class SightDatasheet extends MPMDatasheet
{
    @SerializedName("dts_id")
    public String dtsId;

    public String version;
    public String web;
    public String email;
    public String description;
    @SerializedName("opening_times_label")
    public String openingTimes;
    @SerializedName("prices_label")
    public String prices;

    /**
     * Defaults to 0 when the JSON omits michelin_stars.
     */
    @SerializedName("michelin_stars")
    public int stars;
}
