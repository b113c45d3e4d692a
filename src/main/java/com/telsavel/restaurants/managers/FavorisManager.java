/*
 * Stores a list of favorite strings in private SharedPreferences as one JSON array under a single
 * key, using Gson to convert between the list and its text. Every add, remove or existence check
 * reloads the whole list, changes it in memory and writes the whole list back, so no state is held
 * between calls.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavorisManager {
	
	 public static final String PREFS_NAME = "RESTAURANTS_APP";
     public static final String FAVORITES = "Favorite";
     
     /**
      * Replaces any list stored before. commit() writes synchronously and blocks until the
      * preference file is saved.
      */
     public void storeFavorites(Context context, List<String> favorites) {
             // used for store arrayList in json format
             SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
             SharedPreferences.Editor editor = settings.edit();
             Gson gson = new Gson();
             String jsonFavorites = gson.toJson(favorites);
             editor.putString(FAVORITES, jsonFavorites);
             editor.commit();
     }
     /**
      * Returns null when nothing has ever been stored, and the callers below treat that as an
      * empty list. The Arrays.asList view has a fixed size, so it is copied into an ArrayList so
      * that add and remove work on it.
      */
     public ArrayList<String> loadFavorites(Context context) {
             SharedPreferences settings;
             List<String> favorites;
             settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
             if (settings.contains(FAVORITES)) {
                     String jsonFavorites = settings.getString(FAVORITES, null);
                     Gson gson = new Gson();
                     String[] favoriteItems = gson.fromJson(jsonFavorites,String[].class);
                     favorites = Arrays.asList(favoriteItems);
                     favorites = new ArrayList<String>(favorites);
             } else
                     return null;
             return (ArrayList<String>) favorites;
     }
     
     public boolean favorisAlreadyExist(Context context,String fav) {
 		List<String> favorites = loadFavorites(context);
 		if(favorites==null){
 			return false;
 		}
 		if (favorites.contains(fav)) {
 			return true;
 		}
 		return false;
 	}
     
     /**
      * Duplicates are not filtered here; callers can check favorisAlreadyExist first.
      */
     public void addFavorite(Context context, String frometame) {
 		List<String> favorites = loadFavorites(context);
 		if (favorites == null) {
 			favorites = new ArrayList<String>();
 		}
 		favorites.add(frometame);
 		storeFavorites(context, favorites);
 	}

 	/**
 	 * remove deletes only the first matching entry. When no list is stored, nothing is written.
 	 */
 	public void removeFavorite(Context context, String product) {
 		ArrayList<String> favorites = loadFavorites(context);
 		if (favorites != null) {
 			favorites.remove(product);
 			storeFavorites(context, favorites);
 		}
 	}

}
