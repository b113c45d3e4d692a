/*
 * Callback that receives a list of POI details on success, or an MTPBodyError on failure.
 */
package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.nf.MTPBodyError;

import java.util.List;

public interface MPMPoiConcentricListener {
    void onSuccess(List<MPMPoiDetails> mpmPoisDetails);

    void onError(MTPBodyError error);
}
