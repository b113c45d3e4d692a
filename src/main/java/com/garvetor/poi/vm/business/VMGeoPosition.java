/*
 * Gson target for a "lat"/"lon" pair; either coordinate keeps -1.0 when its key is absent from the
 * JSON.
 */
package com.garvetor.poi.vm.business;

import com.google.gson.annotations.SerializedName;

public class VMGeoPosition {

    @SerializedName("lat")
    protected Double latitude = -1.0 ;
    @SerializedName("lon")
    protected Double longitude = -1.0 ;
    
    public Double getLongitude() {
        return longitude;
    }
    
    public Double getLatitude() {
        return latitude;
    }
    
}
