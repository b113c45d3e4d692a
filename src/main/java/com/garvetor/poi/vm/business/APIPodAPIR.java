/*
 * Extends APIPod with a param text value; the other setters repeat ones already declared in APIPod
 * and add no new behavior.
 */
package com.garvetor.poi.vm.business;

public interface APIPodAPIR extends APIPod {

    String getParam();
    void setParam(String param);
    
    
    void setLongitude(double longitude);
    void setLatitude(double latitude);
    
    void setDescriptionTxt(String poiName);
    void setPoiId(String poiId);
    void setProductId(String productId);
    void setDatabaseId(String databaseId);
    
    void setHasAnnotationData(boolean hasAnnotationData);
}
