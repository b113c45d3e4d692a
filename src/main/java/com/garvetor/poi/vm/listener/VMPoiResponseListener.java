/*
 * Abstract MTPResponseListener bound to VMPoiRequestResponse; concrete subclasses supply the
 * handling.
 */
package com.garvetor.poi.vm.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.business.VMPoiRequestResponse;

public abstract class VMPoiResponseListener extends MTPResponseListener<VMPoiRequestResponse> {
}
