package com.garvetor.poi.vm.business;

/**
 * One POI marker of a box, read by Gson from the "content" of the pod service; lat and lon come
 * from VMGeoPosition.
 */
public class VMPod extends VMGeoPosition {

    private String poiId;
    private String productId;
    private String databaseId;
    private int pictoId;
    private String descriptionTxt;

    public VMPod() {
    }

    public String getPoiId() {
        return poiId;
    }

    public String getProductId() {
        return productId;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public int getPictoId() {
        return pictoId;
    }

    public String getDescriptionTxt() {
        return descriptionTxt;
    }
}
