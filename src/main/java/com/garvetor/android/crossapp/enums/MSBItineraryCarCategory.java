/*
 * Enumerates car categories, each carrying an int code equal to its ordinal, and makes them
 * parcelable as ordinal followed by code. getFromString turns an int code back into a constant,
 * defaulting to MSBItineraryCarCategoryHatchback.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBItineraryCarCategory implements Parcelable {

    MSBItineraryCarCategoryHatchback(0),
    MSBItineraryCarCategoryCompact(1),
    MSBItineraryCarCategoryFamily(2),
    MSBItineraryCarCategorySedan(3),
    MSBItineraryCarCategoryLuxury(4),
    MSBItineraryCarCategoryCount(5);

    // Parcelable impl
    public static final Parcelable.Creator<MSBItineraryCarCategory> CREATOR = new Parcelable.Creator<MSBItineraryCarCategory>() {
        public MSBItineraryCarCategory createFromParcel(Parcel source) {
            // The first int selects the constant by ordinal and the second overwrites its code,
            // mirroring writeToParcel; an ordinal outside 0..5 throws
            // ArrayIndexOutOfBoundsException.
            MSBItineraryCarCategory en = MSBItineraryCarCategory.values()[source.readInt()];
            en.setValue(source.readInt());
            return en;
        }

        public MSBItineraryCarCategory[] newArray(int size) {
            return new MSBItineraryCarCategory[size];
        }
    };
    private int value;

    MSBItineraryCarCategory(int sID) {
        this.value = sID;
    }

    public int getValue() {
        return (this.value);
    }

    public void setValue(int sVal) {
        this.value = sVal;
    }

    /**
     * Matches the given int against each constant's code; for example 3 returns
     * MSBItineraryCarCategorySedan, while 9 matches nothing.
     */
    public static MSBItineraryCarCategory getFromString(int value) {

        for (MSBItineraryCarCategory cat : MSBItineraryCarCategory.values()) {
            if (cat.getValue() == value)
                return cat;
        }

        // Unknown value falls back to the default
        return MSBItineraryCarCategoryHatchback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
