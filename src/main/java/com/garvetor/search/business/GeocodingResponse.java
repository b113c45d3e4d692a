/*
 * Keeps the geocoding reply's "content" value as a raw Gson JsonArray and turns it into a
 * GeocodingContent when asked. getGeocodingContent reads the result count at slot 0 and the
 * location list at slot 1. It converts each location, itself a positional array, through
 * getGeocodedLocation using the LocationIndex slots. Every slot goes through
 * isJsonElementAvailable, so a JSON null leaves the matching field at its default.
 */
package com.garvetor.search.business;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.enums.GeocodedLocationType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is composed of a single JSon attribute : an array holding the number of results
 * and an array of locations, each location being itself an array of values.
 */
public class GeocodingResponse {
    private final static String TAG = "GeocodingResponse";

    @SerializedName("content")
    private JsonArray contents;

    public JsonArray getContents() {
        return contents;
    }



    /**
     * Returns null only when "content" was absent; otherwise it returns an object even if both
     * slots are JSON null. The array needs at least two elements, because JsonArray.get throws for
     * an index past its end.
     */
    public GeocodingContent getGeocodingContent() {
        MLog.d(TAG, "Get the content of the response");
        if (contents == null) { return null; }
        List<GeocodedLocation> geocodedLocations = new ArrayList<>();
        GeocodingContent geocodingContent = new GeocodingContent();

        if (isJsonElementAvailable(contents.get(GeocodingContentIndex.NB_RESULT))) {
            geocodingContent.setNbResult(contents.get(GeocodingContentIndex.NB_RESULT).getAsInt());
        }

        // The list is set only when slot 1 is present; otherwise getGeocodedLocations returns null
        // rather than an empty list.
        if (isJsonElementAvailable(contents.get(GeocodingContentIndex.LOCATION))) {
            JsonArray addressArray = contents.get(GeocodingContentIndex.LOCATION).getAsJsonArray();
            for (int i = 0; i < addressArray.size(); i++) {
                // Each entry must itself be a JSON array, since getAsJsonArray throws
                // IllegalStateException for any other element.
                geocodedLocations.add(getGeocodedLocation(addressArray.get(i).getAsJsonArray()));
            }
            geocodingContent.setLocations(geocodedLocations);
        }
        return geocodingContent;
    }



    /**
     * Reads every value by fixed position, so the array must reach slot 9 (ZIPCODE), as each get
     * is unchecked for length. For ["a1", 3, 2.35, 48.85, 12, …], the id is "a1", the type is
     * address, the longitude is 2.35, the latitude is 48.85 and the zoom is 12.
     */
    private GeocodedLocation getGeocodedLocation(JsonArray locationArray) {
        MLog.d(TAG, "Get the location from the json array");
        GeocodedLocation geocodedLocation = new GeocodedLocation();

        if (isJsonElementAvailable(locationArray.get(LocationIndex.ID))) {
            geocodedLocation.setLocationId(locationArray.get(LocationIndex.ID).getAsString());
        }
        if (isJsonElementAvailable(locationArray.get(LocationIndex.TYPE))) {
            geocodedLocation.setLocationType(GeocodedLocationType.fromId(locationArray.get(LocationIndex.TYPE).getAsInt()));
        }
        // Latitude is read from slot 3 before longitude from slot 2; the server array holds
        // longitude first.
        if (isJsonElementAvailable(locationArray.get(LocationIndex.LATITUDE))) {
            geocodedLocation.setLatitude(locationArray.get(LocationIndex.LATITUDE).getAsDouble());
        }
        if (isJsonElementAvailable(locationArray.get(LocationIndex.LONGITUDE))) {
            geocodedLocation.setLongitude(locationArray.get(LocationIndex.LONGITUDE).getAsDouble());
        }
        if (isJsonElementAvailable(locationArray.get(LocationIndex.ZOOM_LEVEL))) {
            geocodedLocation.setZoomLevel(locationArray.get(LocationIndex.ZOOM_LEVEL).getAsInt());
        }
        if (isJsonElementAvailable(locationArray.get(LocationIndex.FORMATTED_ADDRESS))) {
            geocodedLocation.setFormattedAddress(locationArray.get(LocationIndex.FORMATTED_ADDRESS).getAsString());
        }
        if (isJsonElementAvailable(locationArray.get(LocationIndex.FORMATTED_CITY))) {
            geocodedLocation.setFormattedCity(locationArray.get(LocationIndex.FORMATTED_CITY).getAsString());
        }

        if (isJsonElementAvailable(locationArray.get(LocationIndex.COUNTRY_LABEL))) {
            geocodedLocation.setCountryLabel(locationArray.get(LocationIndex.COUNTRY_LABEL).getAsString());
        }

        if (isJsonElementAvailable(locationArray.get(LocationIndex.AMBIGUITY_DESC))) {
            geocodedLocation.setAmbiguityDescription(locationArray.get(LocationIndex.AMBIGUITY_DESC).getAsString());
        }

        if (isJsonElementAvailable(locationArray.get(LocationIndex.ZIPCODE))) {
            geocodedLocation.setZipcode(locationArray.get(LocationIndex.ZIPCODE).getAsString());
        }
        return geocodedLocation;
    }

    /**
     * Treats a missing Java reference and an explicit JSON null alike, so both leave the target
     * field untouched.
     */
    private boolean isJsonElementAvailable(JsonElement jsonElement) {
        MLog.d(TAG, "Check if the jsonElement is available");
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Positions within the top-level "content" array.
     */
    static class GeocodingContentIndex {
        static final int NB_RESULT = 0;
        static final int LOCATION = 1;
    }

    /**
     * Positions within each location array; changing one alters which value lands in which field
     * for every location.
     */
    static class LocationIndex {
         static final int ID = 0;
         static final int TYPE = 1;
         static final int LONGITUDE = 2;
         static final int LATITUDE = 3;
         static final int ZOOM_LEVEL = 4;
         static final int FORMATTED_ADDRESS = 5;
         static final int FORMATTED_CITY = 6;
         static final int COUNTRY_LABEL = 7;
         static final int AMBIGUITY_DESC = 8;
         static final int ZIPCODE = 9;
    }
}
