/*
 * Adapts a network reply to an MPMPoiConcentricListener. On success it builds a parser for the
 * configured POI class, converts the response into a list of MPMPoiDetails and hands the list
 * over. Any exception in that step is reported as one shared 400 body error, and network errors
 * are forwarded unchanged.
 */
package com.garvetor.poi.vm.mpm.common.request;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiConcentricListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.common.parser.MPMPoiConcentricRequestParser;

import java.net.HttpURLConnection;
import java.util.List;

public class PoiConcentricResponseListener extends MTPResponseListener<MPMPoiDetailsResponse> {

    private MPMPoiConcentricListener podListener;
    private Class<? extends MPMPoiDetails> poiClass;
    /**
     * A single instance is reused for every parse failure this listener reports.
     */
    MTPBodyError mtpBodyError = new MTPBodyError(HttpURLConnection.HTTP_BAD_REQUEST, "Error during the reception of the poi");

    public PoiConcentricResponseListener(MPMPoiConcentricListener listener, Class<? extends MPMPoiDetails> poiClass) {
        this.podListener = listener;
        this.poiClass = poiClass;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(MPMPoiDetailsResponse mpmPoiDetailsResponse) {
        if (podListener != null) {
            try {
                // A new parser is created for poiClass on every successful reply; the exception is
                // not logged before onError.
                List<MPMPoiDetails> mpmPoiDetailsList = (List<MPMPoiDetails>) MPMPoiConcentricRequestParser.create(poiClass).handleResponse(mpmPoiDetailsResponse);
                podListener.onSuccess(mpmPoiDetailsList);

            } catch (Exception e) {
                podListener.onError(mtpBodyError);
            }
        }
    }

    @Override
    public void onError(MTPBodyError responseError) {
        if (podListener != null) {
            podListener.onError(responseError);
        }
    }
}
