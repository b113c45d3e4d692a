package com.telsavel.restaurants.online.helpers;

import android.content.Context;

import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.CookingTypeSearchParser;
import com.telsavel.restaurants.sql.model.MyCookingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Singleton that maps cooking type keys to labels from a country-specific JSON asset.
 */
public class CookingTypeHelper
{
    private static CookingTypeHelper mInstance = null;
    static ArrayList<MyCookingType> cookingTypes;

    public static CookingTypeHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new CookingTypeHelper();
        }
        if(cookingTypes == null)
        {
            String jsonString = loadJSONFromAsset(MRO_Application.context);
            cookingTypes = jsonString != null ? new CookingTypeSearchParser().getTypes(jsonString) : null;
        }
        return mInstance;
    }

    /**
     * Returns "" when nothing is loaded or the key is absent.
     */
    public String getCookingTypeRstWithKey(String key)
    {
        if(cookingTypes != null)
        {
            for(MyCookingType cookingType : cookingTypes)
            {
                if(cookingType.getKey().equals(key))
                {
                    return cookingType.getCookingValue();
                }
            }
        }
        return "";
    }

    /**
     * File name is "cooking_types_" plus the country code plus ".json". Returns null when that
     * asset is missing.
     */
    public static String loadJSONFromAsset(Context context)
    {
        try
        {
            InputStream is = context.getAssets().open("cooking_types_"+GM21Utils.getCountry()+".json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
