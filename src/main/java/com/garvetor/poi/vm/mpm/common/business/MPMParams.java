/*
 * Parcelable holder for the request type, requested fields, criteria text, criteria type and
 * result filters of MPM calls. The parcel constructor and writeToParcel must keep the same order:
 * type, fields, filters, criteria, then the criteria type as its string value. Type, fields and
 * criteria start null, while filters starts as an empty list.
 */
package com.garvetor.poi.vm.mpm.common.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The POI MPM params, it contains all the needed information to prepare
 * the call and add filter to the response.
 *
 */
public class MPMParams implements Parcelable {

    private String type;
    private List<String> fields;
    private String criteria;
    private CriteriaType criteriaType;
    private List<MPMFilter> filters = new ArrayList<>();

    public MPMParams() {}

    protected MPMParams(Parcel in) {
        type = in.readString();
        fields = in.createStringArrayList();
        // readList appends into the existing list, so filters must be non-null here; its field
        // initializer, which runs before this body, provides that.
        in.readList(filters, MPMFilter.class.getClassLoader());
        criteria = in.readString();
        // A null or unknown string comes back as NONE, so a null criteria type does not survive a
        // round trip: it is written as null and read as NONE.
        criteriaType = CriteriaType.fromValue(in.readString());

    }

    /**
     * Writes through the getters, so a subclass that keeps its own fields is written with them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(getType());
        dest.writeStringList(getFields());
        dest.writeList(getFilters());
        dest.writeString(getCriteria());
        // Writes the enum's string rather than its name, so DB is written as "db"; a null criteria
        // type is written as null.
        dest.writeString(getCriteriaType() != null ? getCriteriaType().getCriteriaType() : null);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPMParams> CREATOR = new Creator<MPMParams>() {
        @Override
        public MPMParams createFromParcel(Parcel in) {
            return new MPMParams(in);
        }

        @Override
        public MPMParams[] newArray(int size) {
            return new MPMParams[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    public void setCriteriaType(CriteriaType criteriaType) {
        this.criteriaType = criteriaType;
    }

    public List<MPMFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<MPMFilter> filters) {
        this.filters = filters;
    }
}
