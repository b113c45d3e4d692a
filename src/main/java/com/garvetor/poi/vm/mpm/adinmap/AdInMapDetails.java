/*
 * Details for an ad-in-map POI, whose datasheets are plain MPMDatasheet; accpet dispatches to the
 * visitor's AdInMapDetails overload.
 */
package com.garvetor.poi.vm.mpm.adinmap;

import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class AdInMapDetails extends MPMPoiDetails<MPMDatasheet> {

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
