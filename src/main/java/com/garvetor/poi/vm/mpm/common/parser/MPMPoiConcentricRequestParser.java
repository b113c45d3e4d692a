package com.garvetor.poi.vm.mpm.common.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garvetor.android.utils.MLog;
import com.garvetor.poi.vm.mpm.common.CurrencyDeserializer;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.exception.ParseErrorException;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * This class is made to parse responses returned by MPM  Concentric service
 */
public class MPMPoiConcentricRequestParser extends MTPJsonParser<List<MPMPoiDetails>> {

    //Fields
    private static String DATASHEETS_FIELD = "datasheets";
    private static String POI_LIST_FIELD = "poiList";
    //Complex Fields
    private Class<? extends MPMPoiDetails> poiClass;
    //Complex Objects
    private Gson gson;

    //Construction

    /**
     * Create a static parser with the given class
     *
     * @param poiClass the MPM POI Type
     * @return a parser for the given POI type
     */
    public static MPMPoiConcentricRequestParser create(final Class<? extends MPMPoiDetails> poiClass) {
        // Currency is registered with its own deserializer because the POI classes hold Currency
        // fields that Gson cannot build by default.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Currency.class, new CurrencyDeserializer());
        return new MPMPoiConcentricRequestParser(poiClass, builder.create());
    }

    protected MPMPoiConcentricRequestParser(Class<? extends MPMPoiDetails> poiClass, Gson gson) {
        this.poiClass = poiClass;
        this.gson = gson;
    }

    @Override
    protected List<MPMPoiDetails> handleResponseJSONObject(Object obj) throws ParseErrorException {
        // Items that fail to parse or have no datasheets are skipped, so this list holds only
        // fully parsed POIs.
        List<MPMPoiDetails> poiDetailsList = new ArrayList<MPMPoiDetails>();
        try {
            // Any failure here, such as a response without a "poiList" array, is swallowed by the
            // outer catch and ends in the empty-list exception below.
            JsonObject jsonObject = gson.toJsonTree(obj).getAsJsonObject();
            JsonArray poiDetailsJsonArray = jsonObject.getAsJsonArray(POI_LIST_FIELD);
            int size = poiDetailsJsonArray.size();
            for (int i = 0; i < size; i++) {
                try {
                    JsonObject jsonElement = poiDetailsJsonArray.get(i).getAsJsonObject();
                    JsonArray datasheetsJsonArray = jsonElement.getAsJsonArray(DATASHEETS_FIELD);
                    // A POI with a missing or empty datasheets array is left out rather than
                    // parsed.
                    if (datasheetsJsonArray != null && datasheetsJsonArray.size() > 0) {
                        MPMPoiDetails poiDetails = gson.fromJson(jsonElement, poiClass);
                        poiDetailsList.add(poiDetails);
                    }
                } catch (Exception ex) {
                    // One bad item is logged and skipped so the rest of the list can still be
                    // returned.
                    MLog.i("MPMPoiConcentricRequestParser", "handleResponseJSONObject exception : " + ex.getMessage());
                    //Don't add elements with exception on the parse
                }
            }
        } catch (Exception e) {
        }
        // An empty result, whether from no items, no datasheets or a failed parse, is reported as
        // ParseErrorException and never returned as an empty list.
        if (poiDetailsList.size() == 0) {//If there not good POIS the case to handles the parsing error is triggered
            throw new ParseErrorException();
        } else {
            return poiDetailsList;
        }
    }
}
