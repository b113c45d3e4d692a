/*
 * Visitor over six map POI types. Each MPMPoiArea subclass's accept picks the overload for its own
 * class, as AdInMapPoi does, so a new POI type needs an overload here.
 */
package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi;
import com.garvetor.poi.vm.mpm.gasstation.GasStationPoi;
import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.garvetor.poi.vm.mpm.parking.ParkingPoi;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;
import com.garvetor.poi.vm.mpm.sight.SightPoi;

public interface MPMPoiVisitor {

    void visit(AdInMapPoi adInMapPoi);
    void visit(GasStationPoi gasStationPoi);
    void visit(HotelPoi hotelPoi);
    void visit(ParkingPoi parkingPoi);
    void visit(RestaurantPoi poi);
    void visit(SightPoi poi);

}
