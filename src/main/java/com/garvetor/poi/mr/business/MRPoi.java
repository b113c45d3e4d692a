package com.garvetor.poi.mr.business;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * One POI of the search response, with its datasheets (empty when the key is missing).
 */
public class MRPoi {

    @SerializedName("poi_id")
    private String id;

    @SerializedName("datasheets")
    private MRDatasheet[] datasheets = new MRDatasheet[0];

    public MRPoi() {
        //nothing to do !
    }

    public String getId() {
        return id;
    }

    public MRDatasheet[] getDatasheets() {
        return datasheets;
    }

    @Override
    public String toString() {
        return "MRPoi{" +
                "id='" + id + '\'' +
                ", datasheets=" + Arrays.toString(datasheets) +
                '}';
    }
}
