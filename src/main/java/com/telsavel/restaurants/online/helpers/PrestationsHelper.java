/*
 * Reads the country-specific prestations entries from the asset "prestations_<country>.json" into
 * a static AppData list for key lookups. getInstance builds the singleton on first use and runs
 * initPrestationsType each time the list is still null, so loading is attempted again after any
 * failure.
 */
package com.telsavel.restaurants.online.helpers;

import android.content.Context;

import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.AppDataParser;
import com.telsavel.restaurants.sql.model.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PrestationsHelper 
{
    private static PrestationsHelper mInstance = null;
    private int retryCount = 0;
    /**
     * Static and shared by all instances; null until a load succeeds.
     */
    static ArrayList<AppData> prestationsTypes;
    
    public static PrestationsHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new PrestationsHelper();
        }
        if(prestationsTypes == null)
        {
            initPrestationsType();
        }
        return mInstance;
    }

    public static void initPrestationsType()
    {
        String jsonString = loadJSONFromAsset(MRO_Application.context);
        AppDataParser appdataParser = new AppDataParser();
        if(jsonString != null)
        {
            try
            {
                // If parsing throws, the list is set to null instead of keeping a partial result.
                prestationsTypes = appdataParser.getAppData(jsonString);
            }
            catch(Exception e)
            {
                prestationsTypes = null;
            }
        }
        else
       {
           prestationsTypes = null;
       }
    }
    
    /**
     * Walks the list and returns the value of the first entry whose key equals ouId; an empty
     * string covers no match, a null ouId or a missing list.
     */
    public String getPrestationsWithKey(String ouId)
    {    
        if(prestationsTypes != null)
        {
            for(AppData prestationType : prestationsTypes)
            {
                if(prestationType.getData_key().equals(ouId))
                {
                    return prestationType.getData_value();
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
            InputStream is = context.getAssets().open("prestations_"+GM21Utils.getCountry()+".json");
            // available() gives the buffer size, and a single read fills it before UTF-8 decoding.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // When no asset exists for the current country, null is returned and the list stays
            // null.
            return null;
        }
        return json;
    }
}
