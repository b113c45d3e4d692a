/*
 * Read-only latitude and longitude of a point, both as doubles.
 */
package com.garvetor.poi.vm.business;

public interface APIGeoPosition {
    
    double getLongitude();
   
    double getLatitude();
    
}
