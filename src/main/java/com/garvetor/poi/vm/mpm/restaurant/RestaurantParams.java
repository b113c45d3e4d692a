/*
 * Builds the fixed search parameters for restaurant queries and restores them from a Parcel. The
 * no-arg constructor sets type RESMPMVM, a single field RESGR, criteria AGG with SOURCE criteria
 * type, and one filter. The getters override MPMParams, so callers read this instance's values.
 */
package com.garvetor.poi.vm.mpm.restaurant;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Search parameters for MPM restaurants
 */
public class RestaurantParams extends MPMParams
{
    private String type;
    private List<String> fields = new ArrayList<>();
    private String criteria;
    private CriteriaType criteriaType;
    private List<MPMFilter> filters = new ArrayList<>();

    public RestaurantParams()
    {
        this.type = "RESMPMVM";

        this.fields.add("RESGR");

        this.criteria = "AGG";
        this.criteriaType = CriteriaType.SOURCE;
        this.filters.add(this.getRestaurantFilter());
    }

    /**
     * MPMParams reads the Parcel into its own fields, which are then copied into this instance's
     * fields through its getters.
     */
    protected RestaurantParams(Parcel in) {
        // Field initializers for fields and filters run after super(in) returns, so the
        // assignments below replace those empty lists with what MPMParams read. The super. calls
        // are needed because the overrides would return this class's own fields, which hold null
        // or an empty list at that point.
        super(in);
        this.type = super.getType();
        this.fields = super.getFields();
        this.criteria = super.getCriteria();
        this.criteriaType = super.getCriteriaType();
        this.filters = super.getFilters();
    }

    /**
     * Restricts results to entries whose michelin_guide_selection equals the value 1.
     */
    private MPMFilter getRestaurantFilter()
    {
        MPMFilter filter = new MPMFilter();
        filter.setType("michelin_guide_selection");
        filter.setComparator("eq");
        filter.setValue("1");

        return filter;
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

    @Override
    public List<MPMFilter> getFilters()
    {
        return filters;
    }
}
