/*
 * Exposes a parking datasheet's specificType through lazyDatasheet(); accpet sends visitors to
 * their ParkingDetails overload of visit.
 */
package com.garvetor.poi.vm.mpm.parking;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class ParkingDetails extends MPMPoiDetails<ParkingDatasheet> {

    public String getSpecificType() {
        return lazyDatasheet().specificType;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
