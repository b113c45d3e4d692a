/*
 * Lists the kinds of geocoded place, each with the integer id used in server JSON and in parcels.
 * fromId scans the values in order and maps any unknown id, such as 7 or -1, to
 * LOCATION_TYPE_ADDRESS.
 */
package com.garvetor.search.enums;

public enum GeocodedLocationType {
    LOCATION_TYPE_CITY(0),
    LOCATION_TYPE_ADMINISTRATIVE(1),
    LOCATION_TYPE_POI(2),
    LOCATION_TYPE_ADDRESS(3),
    LOCATION_TYPE_CURRENT_POSITION(4);

    private int type;

    GeocodedLocationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static GeocodedLocationType fromId(int type) {
        for (GeocodedLocationType geocodedLocationType : values()) {
            if (geocodedLocationType.type == type) {
                return geocodedLocationType;
            }
        }
        return LOCATION_TYPE_ADDRESS;
    }
}
