/*
 * Callback that receives a single POI details object on success, or an MTPBodyError.
 */
package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.nf.MTPBodyError;

public interface MPMPoiDetailsListener {
    void onSuccess(MPMPoiDetails mpmPoiDetails);

    void onError(MTPBodyError error);
}
