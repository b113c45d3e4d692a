/*
 * Visitor over six POI details types. Each details subclass's accpet calls the overload for its
 * own type, as AdInMapDetails does, so callers can branch on type without instanceof. A new
 * details type needs an overload here.
 */
package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapDetails;
import com.garvetor.poi.vm.mpm.gasstation.GasStationsDetails;
import com.garvetor.poi.vm.mpm.hotel.HotelDetails;
import com.garvetor.poi.vm.mpm.parking.ParkingDetails;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantDetails;
import com.garvetor.poi.vm.mpm.sight.SightDetails;

public interface MPMPoiDetailsVisitor {

    void visit(AdInMapDetails mpmPoiDetails);
    void visit(GasStationsDetails mpmPoiDetails);
    void visit(HotelDetails mpmPoiDetails);
    void visit(ParkingDetails mpmPoiDetails);
    void visit(RestaurantDetails mpmPoiDetails);
    void visit(SightDetails mpmPoiDetails);
}
