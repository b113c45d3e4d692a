/*
 * A filter triple of strings that travels between Android components as a Parcelable.
 * writeToParcel writes type, comparator and value, and the Parcel constructor, reached through
 * CREATOR, reads them back in that order. Each field may be null, since Parcel strings carry null.
 */
package com.garvetor.poi.vm.mpm.common.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A filter of the MPM area request, sent as "type comparator value", e.g.
 * "michelin_guide_selection eq 1".
 */
public class MPMFilter implements Parcelable {

    private String type;
    private String comparator;
    private String value;

    public MPMFilter() {
    }

    /**
     * Reads in write order: type, comparator, value.
     */
    protected MPMFilter(Parcel in) {
        type = in.readString();
        comparator = in.readString();
        value = in.readString();
    }

    /**
     * Required by Parcelable. The platform calls createFromParcel to rebuild a filter and newArray
     * to size typed arrays.
     */
    public static final Creator<MPMFilter> CREATOR = new Creator<MPMFilter>() {
        @Override
        public MPMFilter createFromParcel(Parcel in) {
            return new MPMFilter(in);
        }

        @Override
        public MPMFilter[] newArray(int size) {
            return new MPMFilter[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComparator() {
        return comparator;
    }

    public void setComparator(String comparator) {
        this.comparator = comparator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, so a new field goes at the same place
        // in both.
        dest.writeString(type);
        dest.writeString(comparator);
        dest.writeString(value);
    }
}
