/*
 * Carries a parsed geocoding result: the count reported by the server and the list of locations.
 * Each stays at its default (0 or null) when GeocodingResponse finds that element missing.
 */
package com.garvetor.search.business;

import java.util.List;

public class GeocodingContent {
    private List<GeocodedLocation> locations;
    private int nbResult;

    public int getNbResult() {
        return nbResult;
    }

    public List<GeocodedLocation> getGeocodedLocations() {
        return locations;
    }

    public void setNbResult(int nbResult) {
        this.nbResult = nbResult;
    }

    public void setLocations(List<GeocodedLocation> locations) {
        this.locations = locations;
    }
}
