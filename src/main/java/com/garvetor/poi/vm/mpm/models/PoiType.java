/*
 * String type codes, one per kind of point of interest; the hotel and parking params classes store
 * theirs as their type.
 */
package com.garvetor.poi.vm.mpm.models;

public class PoiType {

    public static final String HOTEL_PARAM = "HOTMPMVM";

    public static final String RESTAURANT_PARAM = "RESMPMVM";

    public static final String TOURISM_PARAM = "TOUMPMVM";

    public static final String GAS_STATION_PARAM = "PSSTS";

    public static final String PARKING_PARAM = "PSPRK";

}
