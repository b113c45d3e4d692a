/*
 * Abstract MTPResponseListener bound to VMPodRequestResponse; concrete subclasses supply the
 * handling.
 */
package com.garvetor.poi.vm.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.business.VMPodRequestResponse;

public abstract class VMPodResponseListener extends MTPResponseListener<VMPodRequestResponse> {
}
