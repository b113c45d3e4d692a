/*
 * Adds nothing to MPMDatasheet; it gives ad-in-map its own datasheet type.
 */
package com.garvetor.poi.vm.mpm.adinmap;

import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

public class AdInMapDatasheet extends MPMDatasheet {

}
