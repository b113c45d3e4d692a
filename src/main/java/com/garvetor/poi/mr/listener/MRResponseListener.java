package com.garvetor.poi.mr.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.mr.business.MRRequestResponse;

/**
 * Listener receiving the {@link MRRequestResponse} of a POI request.
 */
public abstract class MRResponseListener extends MTPResponseListener<MRRequestResponse> {
    
}
