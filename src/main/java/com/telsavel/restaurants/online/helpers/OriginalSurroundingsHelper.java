/*
 * Loads a country-specific list of key/value AppData from the asset
 * "original_surroundings_<country>.json" into a static list and looks up values by key.
 * getInstance creates the singleton and reloads the list whenever it is null, so a missing or
 * unparsable asset is tried again on every getInstance call.
 */
package com.telsavel.restaurants.online.helpers;

import android.content.Context;

import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.AppDataParser;
import com.telsavel.restaurants.sql.model.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OriginalSurroundingsHelper 
{
    private static OriginalSurroundingsHelper mInstance = null;
    private int retryCount = 0;
    /**
     * Static, so it is shared by every instance; null means the list is not loaded yet or the last
     * load failed.
     */
    static ArrayList<AppData> originalSurroundings;
    
    public static OriginalSurroundingsHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new OriginalSurroundingsHelper();
        }
        if(originalSurroundings == null)
        {
            initOriginalSurroundingsType();
        }
        return mInstance;
    }

    public static void initOriginalSurroundingsType()
    {
        String jsonString = loadJSONFromAsset(MRO_Application.context);
        AppDataParser appdataParser = new AppDataParser();
        if(jsonString != null)
        {
            try
            {
                // Any parse exception leaves the list null rather than partly filled.
                originalSurroundings = appdataParser.getAppData(jsonString);
            }
            catch(Exception e)
            {
                originalSurroundings = null;
            }
        }
        else
       {
           originalSurroundings = null;
       }
    }
    
    /**
     * Scans the list in order and returns the value of the first entry whose key equals ouId;
     * returns an empty string for no match, a null ouId or an unloaded list.
     */
    public String getOriginalSurroundingsWithKey(String ouId)
    {    
        if(originalSurroundings != null)
        {
            for(AppData originalSurrounding : originalSurroundings)
            {
                if(originalSurrounding.getData_key().equals(ouId))
                {
                    return originalSurrounding.getData_value();
                }
            }
        }
        return "";
    }
    
    public static String loadJSONFromAsset(Context context)
    {
        String json = null;
        try
        {
            InputStream is = context.getAssets().open("original_surroundings_"+GM21Utils.getCountry()+".json");
            // The whole asset is taken to be available() bytes, read with a single read call and
            // decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // A missing asset for the current country ends here with null, which
            // initOriginalSurroundingsType turns into a null list.
            return null;
        }
        return json;
    }
}
