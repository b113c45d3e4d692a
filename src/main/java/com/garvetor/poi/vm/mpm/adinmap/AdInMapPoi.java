/*
 * A POI area with no fields of its own, marked for Parceler; accept calls the visitor's AdInMapPoi
 * overload.
 */
package com.garvetor.poi.vm.mpm.adinmap;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class AdInMapPoi extends MPMPoiArea {


    @Override
    public void accept(MPMPoiVisitor visitor) {
        visitor.visit(this);
    }
}
