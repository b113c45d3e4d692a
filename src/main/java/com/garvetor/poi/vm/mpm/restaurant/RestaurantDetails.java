/*
 * Exposes a restaurant's datasheet through read-only getters, each returning one field of the
 * RestaurantDatasheet obtained from lazyDatasheet(), and lets an MPMPoiDetailsVisitor dispatch on
 * restaurant details.
 */
package com.garvetor.poi.vm.mpm.restaurant;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

import java.util.Currency;

/**
 * Details for a {@link RestaurantPoi}
 */
public class RestaurantDetails extends MPMPoiDetails<RestaurantDatasheet>
{
    public String getDtsId() {return this.lazyDatasheet().dtsId;}

    public String getDescription() {return this.lazyDatasheet().description;}

    public double getMinimumPrice() {return this.lazyDatasheet().minimumPrice;}
    public double getMaximumPrice() {return this.lazyDatasheet().maximumPrice;}
    public Currency getCurrency() {return this.lazyDatasheet().currency;}

    public int isBibGourmand() {return this.lazyDatasheet().bibGourmand;}
    public int getPlate() {return this.lazyDatasheet().plate;}

    public int getStars() {return this.lazyDatasheet().stars;}
    public String getMillesime() {return this.lazyDatasheet().millesime;}

    /**
     * Passing this with static type RestaurantDetails makes Java pick the visitor's visit overload
     * for restaurant details at compile time.
     */
    @Override
    public void accpet(MPMPoiDetailsVisitor visitor)
    {
        visitor.visit(this);
    }
}
