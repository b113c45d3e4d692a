/*
 * Marks a gas station result as an MPMPoiArea that Parceler can serialise, and routes visitors to
 * the gas-station-specific visit overload.
 */
package com.garvetor.poi.vm.mpm.gasstation;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class GasStationPoi extends MPMPoiArea {

    public GasStationPoi() {
    }

    @Override
    public void accept(MPMPoiVisitor podDetailsVisitor) {
        podDetailsVisitor.visit(this);
    }
}
