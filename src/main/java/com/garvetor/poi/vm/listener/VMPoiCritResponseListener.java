/*
 * Abstract MTPResponseListener bound to VMPoiCritResponse; concrete subclasses supply the
 * handling.
 */
package com.garvetor.poi.vm.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.business.VMPoiCritResponse;

public abstract class VMPoiCritResponseListener extends MTPResponseListener<VMPoiCritResponse> {
}
