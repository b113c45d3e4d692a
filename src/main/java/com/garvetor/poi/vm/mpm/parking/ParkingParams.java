/*
 * Supplies request parameters for parking points of interest: the PoiType.PARKING_PARAM type, an
 * empty field list, criteria PARKING and CriteriaType.DB. The getters override MPMParams so
 * callers read these values. An instance restored from a Parcel copies them from the superclass.
 */
package com.garvetor.poi.vm.mpm.parking;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.models.PoiType;

import java.util.ArrayList;
import java.util.List;

public class ParkingParams extends MPMParams {

    private String type;

    private List<String> fields;

    private String criteria;

    private CriteriaType criteriaType;

    public ParkingParams() {
        type = PoiType.PARKING_PARAM;
        fields = new ArrayList<>();
        criteria = "PARKING";
        criteriaType = CriteriaType.DB;
    }

    /**
     * The superclass reads the Parcel into its own fields, which are then copied into this
     * instance's fields through its getters.
     */
    protected ParkingParams(Parcel in) {
        super(in);
        // The super. prefix is needed because this class's own overrides would return its fields,
        // which are still null at this point.
        this.type = super.getType();
        this.fields = super.getFields();
        this.criteria = super.getCriteria();
        this.criteriaType = super.getCriteriaType();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<String> getFields() {
        return fields;
    }

    @Override
    public String getCriteria() {
        return criteria;
    }

    @Override
    public CriteriaType getCriteriaType() {
        return criteriaType;
    }
}
