package com.telsavel.restaurants.online.helpers;

import android.content.Context;

import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.AppDataParser;
import com.telsavel.restaurants.sql.model.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Singleton that maps dish type keys to labels from a country-specific JSON asset.
 */
public class DishTypesHelper
{
    private static DishTypesHelper mInstance = null;
    static ArrayList<AppData> dishesTypes;

    public static DishTypesHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new DishTypesHelper();
        }
        if(dishesTypes == null)
        {
            String jsonString = loadJSONFromAsset(MRO_Application.context);
            dishesTypes = jsonString != null ? new AppDataParser().getAppData(jsonString) : null;
        }
        return mInstance;
    }

    /**
     * Returns "" when nothing is loaded or the key is absent.
     */
    public String getDishesTypeWithKey(String key)
    {
        if(dishesTypes != null)
        {
            for(AppData dishesType : dishesTypes)
            {
                if(dishesType.getData_key().equals(key))
                {
                    return dishesType.getData_value();
                }
            }
        }
        return "";
    }

    /**
     * File name is "dishes_type_" plus the country code plus ".json". Returns null when that asset
     * is missing.
     */
    public static String loadJSONFromAsset(Context context)
    {
        try
        {
            InputStream is = context.getAssets().open("dishes_type_"+GM21Utils.getCountry()+".json");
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
