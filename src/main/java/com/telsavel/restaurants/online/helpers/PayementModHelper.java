/*
 * Loads the country-specific payment-mode entries from the asset "payement_mod_<country>.json"
 * into a static AppData list and maps keys to their values. getInstance creates the singleton
 * lazily and calls initPayementModType whenever the list is null, so a failed load is repeated on
 * later getInstance calls.
 */
package com.telsavel.restaurants.online.helpers;

import android.content.Context;

import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.AppDataParser;
import com.telsavel.restaurants.sql.model.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PayementModHelper 
{
    private static PayementModHelper mInstance = null;
    private int retryCount = 0;
    /**
     * Static, so it is shared across instances; null means not loaded or failed.
     */
    static ArrayList<AppData> payementModTypes;
    
    public static PayementModHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new PayementModHelper();
        }
        if(payementModTypes == null)
        {
            initPayementModType();
        }
        return mInstance;
    }

    public static void initPayementModType()
    {
        String jsonString = loadJSONFromAsset(MRO_Application.context);
        AppDataParser appdataParser = new AppDataParser();
        if(jsonString != null)
        {
            try
            {
                // A parse exception sets the list to null, so no partial result is kept.
                payementModTypes = appdataParser.getAppData(jsonString);
            }
            catch(Exception e)
            {
                payementModTypes = null;
            }
        }
        else
       {
           payementModTypes = null;
       }
    }
    
    /**
     * Returns the value of the first entry whose key equals ouId, or an empty string when nothing
     * matches, ouId is null or the list is null.
     */
    public String getPayementModTypesWithKey(String ouId)
    {    
        if(payementModTypes != null)
        {
            for(AppData payementModType : payementModTypes)
            {
                if(payementModType.getData_key().equals(ouId))
                {
                    return payementModType.getData_value();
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
            InputStream is = context.getAssets().open("payement_mod_"+GM21Utils.getCountry()+".json");
            // Sizes the buffer from available() and fills it with one read call before decoding it
            // as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // An asset that is absent for the current country gives null here.
            return null;
        }
        return json;
    }
}
