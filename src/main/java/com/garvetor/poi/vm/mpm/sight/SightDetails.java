/*
 * Exposes a sight's datasheet through read-only getters, each returning one field of the
 * SightDatasheet obtained from lazyDatasheet(), and lets an MPMPoiDetailsVisitor dispatch on sight
 * details.
 */
package com.garvetor.poi.vm.mpm.sight;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

/**
 * Details for a {@link SightPoi}
 */
public class SightDetails extends MPMPoiDetails<SightDatasheet>
{
    public String getDtsId() {return this.lazyDatasheet().dtsId;}

    public String getVersion() {return this.lazyDatasheet().version;}
    public String getWeb() {return this.lazyDatasheet().web;}
    public String getEmail() {return this.lazyDatasheet().email;}
    public String getDescription() {return this.lazyDatasheet().description;}
    public String getOpeningTimes() {return this.lazyDatasheet().openingTimes;}
    public String getPrices() {return this.lazyDatasheet().prices;}

    public int getStars() {return this.lazyDatasheet().stars;}

    /**
     * The static type of this selects the visitor's visit overload for sight details at compile
     * time.
     */
    @Override
    public void accpet(MPMPoiDetailsVisitor visitor)
    {
        visitor.visit(this);
    }
}
