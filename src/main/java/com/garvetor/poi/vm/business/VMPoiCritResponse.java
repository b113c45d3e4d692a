/*
 * Gson target mapping the reply's "res" array to a list of VMPoiCritContent entries.
 */
package com.garvetor.poi.vm.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VMPoiCritResponse {
   
    @SerializedName("res")
    private List<VMPoiCritContent> contents;

    public List<VMPoiCritContent> getContents() {
        return contents;
    }

}
