/*
 * Generic callback for pod lookups: onSuccess receives a list of an APIPodAPIR subtype, and
 * onError receives an MTPBodyError describing the failure.
 */
package com.garvetor.poi.vm.listener;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.poi.vm.business.APIPodAPIR;

import java.util.List;

public interface FindAPIRestPodListener<T extends APIPodAPIR> {

    /**
     * Success
     *
     * @param vmPodRequestResponses
     */
    void onSuccess(List<T> vmPodRequestResponses);

    /**
     * Error
     *
     * @param bodyError
     */
    void onError(MTPBodyError bodyError);

}
