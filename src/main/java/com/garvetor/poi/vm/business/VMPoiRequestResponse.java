/*
 * Maps the "content" field of a JSON reply onto a Gson JsonArray and turns it into VMFullPoi
 * objects by reading each field at a fixed position. getFullPois decides whether content holds
 * many POI rows or a single flat row, and hands each row to parseJsonArray. parseJsonArray reads
 * the PoiContentIndex positions and skips JSON nulls through isJsonElementAvailable. The class
 * keeps no state beyond the parsed array, so getFullPois builds a fresh list on each call.
 */
package com.garvetor.poi.vm.business;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.garvetor.android.utils.MLog;

import java.util.ArrayList;

/**
 * Json Array as follow :
 * 
 *  idPoi   IDProd LG  title Lon Lat Address City    phone Meta1 Meta4 Meta6 Meta7   Meta 14 Meta 15
 */
public class VMPoiRequestResponse {
    private static final String TAG = "VMPoiRequestResponse";
    
    /**
     * Index of the element whose shape decides between the many-rows and single-row layouts, and
     * the loop's start so no row is skipped.
     */
    private static final int FIRST_JSON_ARRAY_ELEMENT = 0;
    
    /**
     * Filled by Gson from the "content" key; stays null when that key is missing, which
     * getFullPois treats like an empty array.
     */
    @SerializedName("content")
    private JsonArray jsonArray;
    
    /**
     * Returns null, not an empty list, when content is missing or empty, so callers must check for
     * null before iterating.
     */
    public ArrayList<VMFullPoi> getFullPois() {
        MLog.d(TAG, "get Full Poi from request response");
        ArrayList<VMFullPoi> poiContentARrayList = null;

        if (jsonArray != null && jsonArray.size() != 0) {
            poiContentARrayList = new ArrayList<VMFullPoi>();
            // Chooses the layout by the first element alone: for [[row],[row]] the loop parses
            // each inner array, while for a flat row such as ["12","P1","fr",...] the else branch
            // parses the whole array as one POI; a null first element also lands in the else
            // branch.
            if (isFirstJsonElementAsJsonArray(jsonArray.get(FIRST_JSON_ARRAY_ELEMENT))) {
                for (int i = FIRST_JSON_ARRAY_ELEMENT; i < jsonArray.size(); i++) {
                    // Null rows are skipped, so with [[a],null,[b]] the list holds two POIs; any
                    // other non-array row makes getAsJsonArray throw.
                    if (isJsonElementAvailable(jsonArray.get(i))) {
                        poiContentARrayList.add(parseJsonArray(jsonArray.get(i).getAsJsonArray()));
                    }
                }
            } else {
               // The whole content array is read as a single row, so the list holds exactly one
               // VMFullPoi.
               poiContentARrayList.add(parseJsonArray(jsonArray));
            }
        }
        return poiContentARrayList;
    }
    
    /**
     * Treats both a Java null and a JSON null element as absent, logging each one.
     */
    private boolean isJsonElementAvailable(JsonElement jsonElement) {
        if(jsonElement == null || jsonElement.isJsonNull()) {
            MLog.d(TAG, "Service returns null jsonELement");
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * A null or JSON null first element counts as not an array.
     */
    private boolean isFirstJsonElementAsJsonArray(JsonElement jsonElement) {
        if(isJsonElementAvailable(jsonElement)) {
            return jsonElement.isJsonArray();
        } else {
            return false;
        }
    }
    
    /**
     * Each row must hold at least 15 elements, indexes 0 to 14, because every get call reads a
     * fixed PoiContentIndex position and JsonArray.get throws IndexOutOfBoundsException on a
     * shorter row. A JSON null at a position just leaves that setter uncalled.
     */
    private VMFullPoi parseJsonArray(JsonArray jsonArray) {
        VMFullPoi fullPoi = new VMFullPoi();
        
        // Id, product, language and name are read with getAsString, so a numeric value such as 12
        // becomes the text "12".
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyId))) {
            fullPoi.setId(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyId).getAsString());
        } 
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyProd))) {
            fullPoi.setProductId(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyProd).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLang))) {   
            fullPoi.setLanguage(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLang).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyName))) {
            fullPoi.setName(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyName).getAsString());
        }
        // Longitude sits before latitude in the row, at positions 4 and 5; getAsDouble throws
        // NumberFormatException if the value is text that is not a number.
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLon))) {
            fullPoi.setLongitude(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLon).getAsDouble());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLat))) {
            fullPoi.setLatitude(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLat).getAsDouble());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyAddress))) {
            fullPoi.setAddress(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyAddress).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyCity))) {
            fullPoi.setCity(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyCity).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyPhone))) {
            fullPoi.setPhone(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyPhone).getAsString());
        }
        // The meta fields at positions 9 to 14 are read with getAsInt, so a non-numeric string
        // there throws NumberFormatException and aborts the whole parse.
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta1))) {
            fullPoi.setMeta1(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta1).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta4))) {
            fullPoi.setMeta4(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta4).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta6))) {
            fullPoi.setMeta6(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta6).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta7))) {
            fullPoi.setMeta7(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta7).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta14))) {
            fullPoi.setMeta14(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta14).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta15))) {
            fullPoi.setMeta15(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta15).getAsInt());
        }
        
        return fullPoi;
    }

    /**
     * Fixed positions of each field within one POI row, in the column order of the class comment;
     * positions run 0 to 14 with no gaps, so a row needs 15 entries.
     */
    static class PoiContentIndex {
        static final int VMAPILightPoiKeyId = 0;
        static final int VMAPILightPoiKeyProd = 1;
        static final int VMAPILightPoiKeyLang = 2;
        static final int VMAPILightPoiKeyName = 3;
        static final int VMAPILightPoiKeyLon = 4;
        static final int VMAPILightPoiKeyLat = 5;
        static final int VMAPILightPoiKeyAddress = 6;
        static final int VMAPILightPoiKeyCity = 7;
        static final int VMAPILightPoiKeyPhone = 8;
        static final int VMAPILightPoiKeyMeta1 = 9;
        static final int VMAPILightPoiKeyMeta4 = 10;
        static final int VMAPILightPoiKeyMeta6 = 11;
        static final int VMAPILightPoiKeyMeta7 = 12;
        static final int VMAPILightPoiKeyMeta14 = 13;
        static final int VMAPILightPoiKeyMeta15 = 14;
    }
}
