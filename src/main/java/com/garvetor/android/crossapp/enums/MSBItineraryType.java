/*
 * Enumerates itinerary kinds, each with an int code equal to its ordinal, and parcels them as
 * ordinal then code; getFromString maps a code back to a constant, with MSBItineraryMichelin as
 * the fallback.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBItineraryType implements Parcelable {

    MSBItineraryMichelin(0),
    MSBItineraryFastest(1),
    MSBItineraryShortest(2),
    MSBItineraryDiscovery(3),
    MSBItineraryEconomy(4),
    MSBItineraryCount(5);

    // Parcelable impl
    public static final Parcelable.Creator<MSBItineraryType> CREATOR = new Parcelable.Creator<MSBItineraryType>() {
        public MSBItineraryType createFromParcel(Parcel source) {
            // Reads back the two ints writeToParcel writes, first using the ordinal as an index
            // into values() and then storing the code on that constant.
            MSBItineraryType en = MSBItineraryType.values()[source.readInt()];
            en.setValue(source.readInt());
            return en;
        }

        public MSBItineraryType[] newArray(int size) {
            return new MSBItineraryType[size];
        }
    };

    private int value;



    MSBItineraryType(int sID) {
        this.value = sID;
    }

    public int getValue() {
        return (this.value);
    }

    public void setValue(int sVal) {
        this.value = sVal;
    }

    /**
     * Looks up by code, not ordinal; 4 returns MSBItineraryEconomy and 7 matches nothing.
     */
    public static MSBItineraryType getFromString(int value) {

        for (MSBItineraryType type : MSBItineraryType.values()) {
            if (type.getValue() == value)
                return type;
        }

        // Unknown value falls back to the default
        return MSBItineraryMichelin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
        dest.writeInt(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
