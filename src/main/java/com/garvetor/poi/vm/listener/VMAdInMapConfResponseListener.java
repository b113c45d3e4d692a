/*
 * Abstract MTPResponseListener bound to VMAdInMapConfRequestResponse; concrete subclasses supply
 * the response handling.
 */
package com.garvetor.poi.vm.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;

public abstract class VMAdInMapConfResponseListener extends MTPResponseListener<VMAdInMapConfRequestResponse> {
}
