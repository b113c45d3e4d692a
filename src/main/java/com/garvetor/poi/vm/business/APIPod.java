/*
 * Describes a point of interest with identifiers, picto id, description text and an annotation
 * flag; it extends APIGeoPosition and adds setters, including ones for the coordinates.
 */
package com.garvetor.poi.vm.business;

public interface APIPod extends APIGeoPosition {
    
    boolean hasAnnotationData();
    int getPictoId();
    String getPoiId();
    String getProductId();
    String getDatabaseId();
    String getDescriptionTxt();
    
    void setPoiId(String poiId);
    void setPictoId(int pictoId);
    void setProductId(String productId);
    void setDatabaseId(String databaseId);
    void setLongitude(double longitude);
    void setLatitude(double latitude);
    void setDescriptionTxt(String poiName);
    void setHasAnnotationData(boolean hasAnnotationData);
    
}
