/*
 * Supplies request parameters for hotel points of interest: the PoiType.HOTEL_PARAM type code, a
 * list of two field names, empty criteria and CriteriaType.NONE. The four getters override
 * MPMParams so callers read this class's values. An instance restored from a Parcel takes its
 * values from the superclass after it has read the Parcel.
 */
package com.garvetor.poi.vm.mpm.hotel;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.models.PoiType;

import java.util.ArrayList;
import java.util.List;

public class HotelParams extends MPMParams {

    private String type;

    private List<String> fields = new ArrayList<>();

    private String criteria;

    private CriteriaType criteriaType;

    public HotelParams() {
        type = PoiType.HOTEL_PARAM;
        fields.add("ASSO_BOOKING");
        fields.add("CHAIN_ACCOR_HOTELS");
        criteria = "";
        criteriaType = CriteriaType.NONE;
    }

    /**
     * The superclass reads the Parcel into its own fields, which are then copied into this
     * instance's fields through its getters.
     */
    protected HotelParams(Parcel in) {
        super(in);
        // The super. prefix is required because the overrides below return this class's own
        // fields, which are not yet set here; the list made by the field initializer is replaced
        // on the next line.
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
