/*
 * Gson target for a search reply: search metadata under searchInfos and the results under poiList.
 * Fields are set only by deserialization. pois is null when the key is absent, and toString prints
 * it through Arrays.toString.
 */
package com.garvetor.poi.mr.business;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MRRequestResponse {

    @SerializedName("searchInfos")
    private MRSearchInfos searchInfos;

    @SerializedName("poiList")
    private MRPoi[] pois;

    public MRRequestResponse() {
        //nothing to do !
    }

    public MRSearchInfos getSearchInfos() {
        return searchInfos;
    }

    public MRPoi[] getPois() {
        return pois;
    }

    @Override
    public String toString() {
        return "MRRequestResponse{" +
                "searchInfos=" + searchInfos +
                ", pois=" + Arrays.toString(pois) +
                '}';
    }
}
