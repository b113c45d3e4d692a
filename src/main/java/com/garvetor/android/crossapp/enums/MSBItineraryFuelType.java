/*
 * Enumerates fuel types with an int code and a text label, parcelled as ordinal, code and label in
 * that order. Constants are recovered either from the int code through getFromString or from the
 * label through fromName; each lookup falls back to MSBItineraryFuelTypePetrol.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBItineraryFuelType implements Parcelable {

    MSBItineraryFuelTypePetrol(0, "gasoline"),
    MSBItineraryFuelTypeLPG(1, "GPL"),
    MSBItineraryFuelTypeDiesel(2, "diesel"),
    MSBItineraryFuelTypeCount(3, "count");

    // Parcelable impl
    public static final Parcelable.Creator<MSBItineraryFuelType> CREATOR = new Parcelable.Creator<MSBItineraryFuelType>() {
        public MSBItineraryFuelType createFromParcel(Parcel source) {
            // Must read ordinal, code, then label, matching writeToParcel; changing one side
            // without the other shifts every later read in the Parcel.
            MSBItineraryFuelType en = MSBItineraryFuelType.values()[source.readInt()];
            en.setValue(source.readInt());
            en.setName(source.readString());
            return en;
        }

        public MSBItineraryFuelType[] newArray(int size) {
            return new MSBItineraryFuelType[size];
        }
    };

    private int value;
    private String name;

    MSBItineraryFuelType(int sID, String nm) {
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
     * Scans codes 0 to 3; for example 2 returns MSBItineraryFuelTypeDiesel and -1 returns the
     * default.
     */
    public static MSBItineraryFuelType getFromString(int value) {

        for (MSBItineraryFuelType type : MSBItineraryFuelType.values()) {
            if (type.getValue() == value)
                return type;
        }

        // Unknown value falls back to the default
        return MSBItineraryFuelTypePetrol;
    }

    /**
     * Label comparison uses String.equals on each constant's label, so "GPL" must match exactly,
     * and a null argument returns the default.
     */
    public static MSBItineraryFuelType fromName(String nm) {
        for (MSBItineraryFuelType type : MSBItineraryFuelType.values()) {
            if (type.getName().equals(nm))
                return type;
        }

        // Unknown name falls back to the default
        return MSBItineraryFuelTypePetrol;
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
