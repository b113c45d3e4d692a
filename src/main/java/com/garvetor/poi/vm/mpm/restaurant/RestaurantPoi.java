package com.garvetor.poi.vm.mpm.restaurant;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

/**
 * the class representing a restaurant poi in the MPM api
 */
@Parcel
public class RestaurantPoi extends MPMPoiArea
{

    /**
     * Double dispatch so the visitor handles RestaurantPoi specifically.
     */
    @Override
    public void accept(MPMPoiVisitor visitor)
    {
        visitor.visit(this);
    }
}
