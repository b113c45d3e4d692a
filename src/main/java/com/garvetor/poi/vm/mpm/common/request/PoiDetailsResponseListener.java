/*
 * Adapts a network reply to an MPMPoiDetailsListener for one POI. The create factory builds a
 * parser for the requested class once and stores it, and each successful reply is parsed with it
 * into a single MPMPoiDetails. A parse failure, or an exception from the success callback, becomes
 * a shared 400 body error, while network errors pass through unchanged.
 */
package com.garvetor.poi.vm.mpm.common.request;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.common.parser.MPMPoiDetailsRequestParser;

import java.net.HttpURLConnection;

public class PoiDetailsResponseListener<T extends MPMPoiDetails> extends MTPResponseListener<MPMPoiDetailsResponse> {
    private MPMPoiDetailsListener podListener;
    MTPBodyError mtpBodyError = new MTPBodyError(HttpURLConnection.HTTP_BAD_REQUEST, "Error during the reception of the poi");
    private MPMPoiDetailsRequestParser<T> mpmPoiDetailsRequestParser;

    /**
     * Package-private, so outside code obtains instances through create.
     */
    PoiDetailsResponseListener(MPMPoiDetailsListener listener, MPMPoiDetailsRequestParser<T> requestParser) {
        this.podListener = listener;
        this.mpmPoiDetailsRequestParser = requestParser;
    }

    /**
     * The parser is built here from poiClass, so every reply handled by the returned listener uses
     * the same parser.
     */
    public static <T extends MPMPoiDetails> PoiDetailsResponseListener create(MPMPoiDetailsListener listener, Class<T> poiClass) {
        return new PoiDetailsResponseListener<>(listener, MPMPoiDetailsRequestParser.create(poiClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(MPMPoiDetailsResponse mpmPoiDetailsResponse) {
        if (podListener != null) {
            try {
                MPMPoiDetails mpmPoiDetails = mpmPoiDetailsRequestParser.handleResponse(mpmPoiDetailsResponse);
                podListener.onSuccess(mpmPoiDetails);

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
