/*
 * Gives read-only access to a hotel datasheet. Each getter returns one field of the HotelDatasheet
 * from the inherited lazyDatasheet(), so this class holds none of the values itself.
 */
package com.garvetor.poi.vm.mpm.hotel;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

import java.util.Currency;

public class HotelDetails extends MPMPoiDetails<HotelDatasheet> {

    public String getDtsId() {
        return lazyDatasheet().dtsId;
    }

    public String getDescription() {
        return lazyDatasheet().description;
    }

    public String getWeb() {
        return lazyDatasheet().web;
    }

    public String getVersion() {
        return lazyDatasheet().version;
    }

    public int getStars() {
        return lazyDatasheet().stars;
    }

    public double getMinimumPrice() {
        return lazyDatasheet().minimumPrice;
    }

    public Currency getCurrency() {
        return lazyDatasheet().currency;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
