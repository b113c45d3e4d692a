/*
 * Enumerates distance units, pairing an int code with a short unit label, and lets them cross a
 * Parcel as ordinal, code and label. Two lookups map back to a constant: getFromString by int code
 * and fromName by label, both defaulting to meters when nothing matches.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBItineraryDistanceUnit implements Parcelable {

    MSBItineraryDistanceUnitMeters(0, "m"),
    MSBItineraryDistanceUnitMiles(1, "mi");

    // Parcelable impl
    public static final Creator<MSBItineraryDistanceUnit> CREATOR = new Creator<MSBItineraryDistanceUnit>() {
        public MSBItineraryDistanceUnit createFromParcel(Parcel source) {

            // Three reads in the order writeToParcel wrote them; the ordinal picks the constant,
            // and the code and label read next are stored onto it.
            MSBItineraryDistanceUnit en = MSBItineraryDistanceUnit.values()[source.readInt()];
            en.setValue(source.readInt());
            en.setName(source.readString());
            return en;
        }

        public MSBItineraryDistanceUnit[] newArray(int size) {
            return new MSBItineraryDistanceUnit[size];
        }
    };
    private int value;
    private String name;

    MSBItineraryDistanceUnit(int sID, String nm) {
        this.value = sID;
        this.name = nm;
    }

    public int getValue() {
        return (this.value);
    }

    public void setValue(int sVal) {
        this.value = sVal;
    }

    public String getName() {
        return (this.name);
    }

    public void setName(String nm) {
        this.name = nm;
    }

    /**
     * Compares the int against each code, so 1 gives MSBItineraryDistanceUnitMiles, and any value
     * other than 0 or 1 ends at the default.
     */
    public static MSBItineraryDistanceUnit getFromString(int value) {

        for (MSBItineraryDistanceUnit unit : MSBItineraryDistanceUnit.values()) {
            if (unit.getValue() == value)
                return unit;
        }

        // Unknown value falls back to the default
        return MSBItineraryDistanceUnitMeters;
    }

    /**
     * Exact, case-sensitive label match: "mi" gives miles, while "MI" or null gives meters.
     */
    public static MSBItineraryDistanceUnit fromName(String nm) {
        for (MSBItineraryDistanceUnit unit : MSBItineraryDistanceUnit.values()) {
            if (unit.getName().equals(nm))
                return unit;
        }

        // Unknown name falls back to the default
        return MSBItineraryDistanceUnitMeters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
        dest.writeInt(value);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
