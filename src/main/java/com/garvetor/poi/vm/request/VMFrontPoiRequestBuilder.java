/*
 * Builds the request that fetches the details of one point of interest, identified by a product id
 * and a poi id. After checking both ids and the auth key, it lays out
 * poi/getPoi/2/authKey/language/productId:poiId on the base URL. The response is mapped to
 * VMPoiRequestResponse.
 */
package com.garvetor.poi.vm.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.VMPoiRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

public class VMFrontPoiRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMFrontPoiRequestBuilder";

    private static final String VERSION                   = "2";
    private static final String URL_SPECIFIC_PART_1       = "poi";
    private static final String URL_SPECIFIC_PART_2       = "getPoi";

    private String poiId;
    private String productId;

    public VMFrontPoiRequestBuilder() {
        super();
    }

    public VMFrontPoiRequestBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public VMFrontPoiRequestBuilder setPoiId(String poiId) {
        this.poiId = poiId;
        return this;
    }


    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get poi information");

        String authKey = MTPPoiManager.getInstance().getAuthKey();

        // Only a null key is rejected here; an empty key passes this check.
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // Both ids are required. A missing one is reported as IllegalStateException, not
        // IllegalArgumentException as in the find builders.
        if(TextUtils.isEmpty(poiId) || TextUtils.isEmpty(productId))
        {
            throw new IllegalStateException("User must specify the poi Id and the product Id");
        }

        MTPUrlBuilder urlBuilder =
                new MTPUrlBuilder(MTPPoiManager.getInstance().getBaseUrl())
                        .addPathParams(URL_SPECIFIC_PART_1)
                        .addPathParams(URL_SPECIFIC_PART_2)
                        .addPathParams(VERSION)
                        .addPathParams(MTPPoiManager.getInstance().getAuthKey())
                        .addPathParams(RequestHelper.getServerLanguage())
                        .addPathParams(productId+":"+poiId);

        setUrlBuilder(urlBuilder);
        setClazz(VMPoiRequestResponse.class);

        return super.buildRequest();
    }
}
