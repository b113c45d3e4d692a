/*
 * Adds the station chain name to the common datasheet fields.
 */
package com.garvetor.poi.vm.mpm.gasstation;

import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

public class GasStationsDatasheet extends MPMDatasheet {
    public String chain;
}
