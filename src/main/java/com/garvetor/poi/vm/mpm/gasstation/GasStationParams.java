/*
 * Supplies the default criteria for a gas station search: a fixed type code, no provider fields
 * and a DB-type criteria value. These values feed MPMPoisAreaRequestBuilder.buildParam through the
 * overridden getters, and with the empty field list no provider clause is written.
 */
package com.garvetor.poi.vm.mpm.gasstation;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

public class GasStationParams extends MPMParams {

    private String type;
    private List<String> fields;
    private String criteria;
    private CriteriaType criteriaType;

    public GasStationParams() {
        type = "PSSTS";
        fields = new ArrayList<>();
        criteria = "STATION_SERVICE";
        criteriaType = CriteriaType.DB;
    }

    /**
     * The superclass reads the Parcel into its own fields, which are then copied into this
     * instance's fields through its getters.
     */
    protected GasStationParams(Parcel in) {
        super(in);
        this.type = super.getType();
        this.fields = super.getFields();
        this.criteria = super.getCriteria();
        this.criteriaType = super.getCriteriaType();
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public List<String> getFields() {
        return this.fields;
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
