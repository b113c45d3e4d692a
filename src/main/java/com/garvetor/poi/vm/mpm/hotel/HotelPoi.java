/*
 * A hotel point of interest that adds no state to MPMPoiArea; accept sends visitors to their
 * HotelPoi overload.
 */
package com.garvetor.poi.vm.mpm.hotel;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class HotelPoi extends MPMPoiArea {

    /**
     * read in the Parcelable wrapper creates instances through this constructor and then sets
     * their fields.
     */
    public HotelPoi() {
        super();
    }

    public HotelPoi(String id, String databaseId, MPMGeoPosition coords, String desc, String param) {
        super(id, databaseId, coords, desc, param);
    }

    @Override
    public void accept(MPMPoiVisitor visitor) {
        visitor.visit(this);
    }
}
