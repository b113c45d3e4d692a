/*
 * Turns a service response object into one typed POI details instance. The factory builds a Gson
 * that uses CurrencyDeserializer for Currency fields, and the parser keeps that Gson together with
 * the target class. For each response it converts the object to a JSON tree and reads the first
 * entry of the poiList array. It deserialises that entry into the target class only when the entry
 * has a non-empty datasheets array. Every failure along the way ends in a ParseErrorException
 * rather than a null result.
 */
package com.garvetor.poi.vm.mpm.common.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garvetor.poi.vm.mpm.common.CurrencyDeserializer;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.exception.ParseErrorException;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.Currency;

public class MPMPoiDetailsRequestParser<T extends MPMPoiDetails> extends MTPJsonParser<T> {
    //Fields
    private static String DATASHEETS_FIELD = "datasheets";
    private static String POI_LIST_FIELD = "poiList";
    //complex fields
    private Class<T> poiClass;
    private Gson gson;

    //Construction

    /**
     * Creates a static parser with the given class
     *
     * @param poiClass the MPM POI Type
     * @param <T>      A Type between the ones defined in the system
     * @return a parser for the given POI type
     */
    public static <T extends MPMPoiDetails> MPMPoiDetailsRequestParser<T> create(
            final Class<T> poiClass) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Currency.class, new CurrencyDeserializer());
        Gson gson = gsonBuilder.create();
        return new MPMPoiDetailsRequestParser<T>(poiClass, gson);
    }

    protected MPMPoiDetailsRequestParser(Class<T> poiClass, Gson gson) {
        this.poiClass = poiClass;
        this.gson = gson;
    }

    @Override
    protected T handleResponseJSONObject(Object obj) throws ParseErrorException {
        // Stays null unless the first entry passes the datasheets check, so the null test after
        // the try is the single exit for every failure.
        @SuppressWarnings("unchecked") T poiDetails = null;
        try {
            JsonObject jsonObject = gson.toJsonTree(obj).getAsJsonObject();
            JsonArray poiDetailsJsonArray = jsonObject.getAsJsonArray(POI_LIST_FIELD);

            // Exceptions thrown inside this try, including this one, are swallowed by the catch
            // below; poiDetails stays null and the check after the try throws a fresh
            // ParseErrorException.
            if (poiDetailsJsonArray == null || poiDetailsJsonArray.size() == 0) {
                throw new ParseErrorException();
            }

            // Only index 0 is examined. For example, with three entries where the first lacks
            // datasheets and the second has them, parsing still fails.
            JsonObject jsonElement = poiDetailsJsonArray.get(0).getAsJsonObject();
            JsonArray datasheetsJsonArray = jsonElement.getAsJsonArray(DATASHEETS_FIELD);

            if (datasheetsJsonArray != null && datasheetsJsonArray.size() > 0) {
                poiDetails = gson.fromJson(jsonElement, poiClass);
            } else {
                throw new ParseErrorException();
            }
        } catch (Exception e) {
            // Do Nothing for now
        }

        if (poiDetails == null) {
            throw new ParseErrorException();
        }
        return poiDetails;
    }

}
