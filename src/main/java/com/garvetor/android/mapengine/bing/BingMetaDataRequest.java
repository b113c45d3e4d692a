/*
 * Sends a one-off request for aerial imagery metadata. The constructor builds a Retrofit service
 * against the metadata base URL, with no request interceptor, a JSON converter and its own OkHttp
 * client. Each launch() call then sends a new request, and its result is only logged by the
 * callback; nothing is stored or returned.
 */
package com.garvetor.android.mapengine.bing;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garvetor.android.mapengine.UrlConf;
import com.garvetor.android.utils.MLog;
import com.garvetor.rest.converter.MTPRestJson2Converter;
import com.garvetor.rest.factory.APIRAdapterFactory;
import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class BingMetaDataRequest {

    private BingMetaDataService bingMetaDataService;

    public BingMetaDataRequest(Context context) {
        initService(context);
    }

    public void launch() {
        bingMetaDataService.getBingMetaData(createCallBack());
    }

    private void initService(Context context) {
        bingMetaDataService = APIRAdapterFactory.from(context, UrlConf.getBingMetaDataBaseUrl(), RequestInterceptor.NONE, new MTPRestJson2Converter(), createOkHttpClientWithoutCache()).create(BingMetaDataService.class);
    }

    /**
     * A fresh OkHttpClient with no Cache set, so this client does not write these responses to
     * disk.
     */
    private Client createOkHttpClientWithoutCache() {
        OkHttpClient client = new OkHttpClient();
        return new OkClient(client);
    }

    Callback<JsonObject> createCallBack() {
        return new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                MLog.d("Bing meta data request", "success");
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the error message is logged; the failure is neither retried nor passed back
                // to the caller.
                MLog.d("Bing meta data request", error.getMessage());
            }
        };
    }
}
