package com.garvetor.poi.vm.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**Json content of WS identifying the POI
 */
public class VMPodRequestResponse {
    
    /**
     * Stays null when the JSON has no "content" array.
     */
    @SerializedName("content")
    private ArrayList<VMPod> vmPod;

    public ArrayList<VMPod> getVmPod() {
        return vmPod;
    }
    
}
