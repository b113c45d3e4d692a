/*
 * Abstract MTPResponseListener bound to MRRequestResponse; concrete subclasses supply the
 * handling.
 */
package com.garvetor.poi.vm.mpm.common;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.mr.business.MRRequestResponse;

public abstract class MPMConcentricPoiResponseListener extends MTPResponseListener<MRRequestResponse>{
}
