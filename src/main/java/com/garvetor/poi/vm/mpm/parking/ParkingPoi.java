/*
 * A parking point of interest with no state beyond MPMPoiArea; accept sends visitors to their
 * ParkingPoi overload.
 */
package com.garvetor.poi.vm.mpm.parking;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class ParkingPoi extends MPMPoiArea {

    @Override
    public void accept(MPMPoiVisitor visitor) {
        visitor.visit(this);
    }
}
