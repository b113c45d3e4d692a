/*
 * Retrofit declaration of a GET for aerial imagery metadata that asks for JSON and delivers it
 * through a callback.
 */
package com.garvetor.android.mapengine.bing;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;

public interface BingMetaDataService {

    @GET("/REST/v1/Imagery/Metadata/Aerial?key=YOUR_BING_MAPS_KEY")
    @Headers("Accept: application/json")
    void getBingMetaData(Callback<JsonObject> response);

}
