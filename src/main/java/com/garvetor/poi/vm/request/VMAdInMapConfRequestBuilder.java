/*
 * Builds the request that fetches the ad-in-map configuration from the mobile static base URL. The
 * path is fixed as adinmap/vmm/5/conf.json, and the only query parameter is the server language
 * under the key lg. The URL builder and the response class VMAdInMapConfRequestResponse are
 * registered on the base builder, and then super.buildRequest() creates the request.
 */
package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

public class VMAdInMapConfRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMAdInMapConfRequestBuilder";
    private static final String SPECIFIC_PART = "adinmap";
    private static final String PARAM_APP = "vmm";
    private static final String PARAM_CONF_VERSION = "5";
    private static final String PARAM_CONF_JSON = "conf.json";
    private static final String PARAM_LANGUAGE = "lg";

    public VMAdInMapConfRequestBuilder() {
        super();
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get the adInMap conf");
        MTPQueryParams params = new MTPQueryParams();
        // The language is read each time buildRequest runs, so every call picks up the current
        // server language rather than a value captured at construction.
        params.putParam(PARAM_LANGUAGE, RequestHelper.getServerLanguage());

        MTPUrlBuilder urlBuilder =
                new MTPUrlBuilder(MTPPoiManager.getInstance().getMobileStaticBaseUrl())
                .addPathParams(SPECIFIC_PART)
                .addPathParams(PARAM_APP)
                .addPathParams(PARAM_CONF_VERSION)
                .addPathParams(PARAM_CONF_JSON)
                .setQueryParams(params);

        setUrlBuilder(urlBuilder);
        setClazz(VMAdInMapConfRequestResponse.class);

        return  super.buildRequest();
    }
}
