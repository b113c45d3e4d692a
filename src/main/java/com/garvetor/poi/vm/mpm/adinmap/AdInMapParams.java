/*
 * Parcelable request parameters for ad-in-map calls. Each MPMParams field has its own copy here,
 * and every getter and setter is overridden to use that copy. A new instance starts with criteria
 * type DB and empty field and filter lists. MPMParams.writeToParcel writes through the getters, so
 * these copies are what get parcelled.
 */
package com.garvetor.poi.vm.mpm.adinmap;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

public class AdInMapParams extends MPMParams {

    private String type;
    private List<String> fields = new ArrayList<>();
    private String criteria;
    private CriteriaType criteriaType;
    private List<MPMFilter> filters = new ArrayList<>();

    public AdInMapParams() {
        // This is the default for new requests; the parcel constructor replaces it with the value
        // read, which is NONE if the value was null.
        this.criteriaType = CriteriaType.DB;
    }

    /**
     * The parent reads the parcel into its own private fields, which are then copied into this
     * instance's fields through the parent's getters.
     */
    protected AdInMapParams(Parcel in) {
        // After this call the parent's private fields hold the parcel values, and the lines below
        // copy them; from then on this instance's getters ignore the parent's copies.
        super(in);
        this.type = super.getType();
        this.fields = super.getFields();
        this.criteria = super.getCriteria();
        this.criteriaType = super.getCriteriaType();
        this.filters = super.getFilters();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public List<String> getFields() {
        return fields;
    }

    @Override
    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    @Override
    public String getCriteria() {
        return criteria;
    }

    @Override
    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    @Override
    public CriteriaType getCriteriaType() {
        return this.criteriaType;
    }

    @Override
    public void setCriteriaType(CriteriaType criteriaType) {
        this.criteriaType = criteriaType;
    }

    @Override
    public List<MPMFilter> getFilters() {
        return this.filters;
    }

    @Override
    public void setFilters(List<MPMFilter> filters) {
        this.filters = filters;
    }


}
