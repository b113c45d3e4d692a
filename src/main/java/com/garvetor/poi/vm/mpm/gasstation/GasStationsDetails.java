/*
 * Gives gas station details access to the chain name stored in their datasheet, and sends visitors
 * to their gas-station overload.
 */
package com.garvetor.poi.vm.mpm.gasstation;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class GasStationsDetails extends MPMPoiDetails<GasStationsDatasheet> {

    public String getChain() {
        // Reads the chain from the datasheet object returned by lazyDatasheet.
        return this.lazyDatasheet().chain;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor podDetailsVisitor) {
        podDetailsVisitor.visit(this);
    }
}
