package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * Callback for an area request returning the POIs found.
 */
public interface MPMPoisAreaListener {

    /**
     * When the MPM api responded with poi
     *
     * @param mpmPoiList
     */
    void onSuccess(List<MPMPoiArea> mpmPoiList);

    /**
     * Error case
     *
     * @param error
     */
    void onError(MTPBodyError error);

}
