/*
 * Enumerates vehicle types, each pairing an int code with a lowercase text label, and carries them
 * through a Parcel as ordinal, code and label. getFromString resolves an int code and fromName
 * resolves a label; both return MSBItineraryVehicleCar when no constant matches.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBItineraryVehicleType implements Parcelable {

    MSBItineraryVehicleCar(0, "car"),
    MSBItineraryVehicleTruck(1, "truck"),
    MSBItineraryVehicleWalking(2, "pedestrian"),
    MSBItineraryVehicleCycling(3, "bicycle"),
    MSBItineraryVehicleMotorbike(4, "motorbike"),
    MSBItineraryVehicleCount(5, "count");

    // Parcelable impl
    public static final Parcelable.Creator<MSBItineraryVehicleType> CREATOR = new Parcelable.Creator<MSBItineraryVehicleType>() {
        public MSBItineraryVehicleType createFromParcel(Parcel source) {
            // Field order here must equal writeToParcel's: an int ordinal selecting the constant,
            // an int code, then the label string.
            MSBItineraryVehicleType en = MSBItineraryVehicleType.values()[source.readInt()];
            en.setValue(source.readInt());
            en.setName(source.readString());
            return en;
        }

        public MSBItineraryVehicleType[] newArray(int size) {
            return new MSBItineraryVehicleType[size];
        }
    };

    private int value;
    private String name;

    MSBItineraryVehicleType(int sID, String nm) {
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
     * Compares against each constant's code; 2 gives MSBItineraryVehicleWalking and 5 gives
     * MSBItineraryVehicleCount.
     */
    public static MSBItineraryVehicleType getFromString(int value) {

        for (MSBItineraryVehicleType type : MSBItineraryVehicleType.values()) {
            if (type.getValue() == value)
                return type;
        }

        // Unknown value falls back to the default
        return MSBItineraryVehicleCar;
    }

    /**
     * Label match is exact, so "pedestrian" finds MSBItineraryVehicleWalking, while "walking" or
     * null falls back.
     */
    public static MSBItineraryVehicleType fromName(String nm) {
        for (MSBItineraryVehicleType type : MSBItineraryVehicleType.values()) {
            if (type.getName().equals(nm))
                return type;
        }

        // Unknown name falls back to the default
        return MSBItineraryVehicleCar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal first because createFromParcel uses it as the index into values().
        dest.writeInt(this.ordinal());
        dest.writeInt(value);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
