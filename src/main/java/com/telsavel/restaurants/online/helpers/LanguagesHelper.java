/*
 * Holds localized key/value strings, loaded from a per-country JSON asset into a static list, and
 * looks them up by key.
 */
package com.telsavel.restaurants.online.helpers;

import android.content.Context;

import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.AppDataParser;
import com.telsavel.restaurants.sql.model.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LanguagesHelper {

    static ArrayList<AppData> languages;

    private static LanguagesHelper mInstance = null;

    /**
     * Besides creating the instance once, this retries loading whenever the list is still null, so
     * a failed load is attempted again on the next call.
     */
    public static LanguagesHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LanguagesHelper();
        }
        if (languages == null) {
            initLanguagesType();
        }
        return mInstance;
    }

    /**
     * Leaves languages null when the asset is missing or parsing throws, which getLanguagesWithKey
     * treats as no data.
     */
    public static void initLanguagesType() {
        String jsonFileString = loadJSONFromAsset(MRO_Application.context);
        AppDataParser appDataParser = new AppDataParser();
        if (jsonFileString != null) {
            try {
                languages = appDataParser.getAppData(jsonFileString);
            } catch (Exception e) {
                languages = null;
            }
        } else {
            languages = null;
        }
    }

    /**
     * Linear search returning the first matching value; an empty string comes back both for an
     * unknown key and when nothing is loaded.
     */
    public String getLanguagesWithKey(String key){
        if (languages != null) {
            for (AppData data : languages) {
                if (data.getData_key().equals(key)) {
                    return data.getData_value();
                }
            }
        }
        return "";
    }

    public static String loadJSONFromAsset(Context context) {
        String json;
        try {
            // The asset name is "languages_" followed by the result of GM21Utils.getCountry() and
            // ".json".
            InputStream is = context.getAssets().open("languages_" + GM21Utils.getCountry() + ".json");

            // Reads as many bytes as available() reports, in a single read call, and decodes them
            // as UTF-8; any IOException yields null.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

}
