/*
 * Builds the fixed search parameters for sight queries and restores them from a Parcel: type
 * TOUMPMVM, one field TOUGV, and criteria AGG with SOURCE criteria type. Unlike the restaurant
 * parameters, it adds no filter and does not override getFilters, so filters come from MPMParams.
 */
package com.garvetor.poi.vm.mpm.sight;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Search parameters for MPM Sights
 */
public class SightParams extends MPMParams
{
    private String type;
    private List<String> fields = new ArrayList<>();
    private String criteria;
    private CriteriaType criteriaType;

    public SightParams()
    {
        this.type = "TOUMPMVM";

        this.fields.add("TOUGV");

        this.criteria = "AGG";
        this.criteriaType = CriteriaType.SOURCE;
    }

    /**
     * MPMParams reads the Parcel into its own fields, which are then copied into this instance's
     * fields through its getters.
     */
    protected SightParams(Parcel in) {
        // The initializer resets fields to an empty list after super(in) returns, so copying
        // through the super. getters restores what MPMParams read from the Parcel.
        super(in);
        this.type = super.getType();
        this.fields = super.getFields();
        this.criteria = super.getCriteria();
        this.criteriaType = super.getCriteriaType();
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public List<String> getFields()
    {
        return fields;
    }

    @Override
    public String getCriteria()
    {
        return criteria;
    }

    @Override
    public CriteriaType getCriteriaType()
    {
        return criteriaType;
    }
}
