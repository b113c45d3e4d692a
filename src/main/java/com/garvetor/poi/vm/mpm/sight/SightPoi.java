/*
 * Represents a sight point of interest that visitors can dispatch on, with Parceler support.
 */
package com.garvetor.poi.vm.mpm.sight;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

/**
 * the class representing a sight poi in the MPM api
 */
@Parcel
public class SightPoi extends MPMPoiArea
{
    /**
     * SightPoi$$Parcelable.read uses this no-argument constructor before filling in the fields.
     */
    public SightPoi(){}
    
    public SightPoi(String id, String databaseId, MPMGeoPosition coords, String desc, String param) 
	{
		super(id, databaseId, coords, desc, param);
	}

	@Override
    public void accept(MPMPoiVisitor visitor)
    {
        visitor.visit(this);
    }
}
