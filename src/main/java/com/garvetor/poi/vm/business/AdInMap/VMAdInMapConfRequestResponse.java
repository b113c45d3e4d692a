/*
 * Holds the ad-in-map configuration list that Gson fills from the JSON "content" array, read
 * through its getter.
 */
package com.garvetor.poi.vm.business.AdInMap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VMAdInMapConfRequestResponse {

    @SerializedName("content")
    private List<VMAdInMapContents> vmAdInMapConfs;

    public List<VMAdInMapContents> getVmAdInMapConfs() {
        return vmAdInMapConfs;
    }
}
