/*
 * Holds one postal address with an optional geographic position and flattens it into an Android
 * Parcel so it can be passed between components. writeToParcel and readFromParcel must handle the
 * five fields in the same order. The private Parcel constructor and CREATOR route incoming data
 * through readFromParcel.
 */
package com.garvetor.android.crossapp.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class MSBAddress implements Parcelable {
    private Location coordinate;
    private String addressLine;
    private String addressCityLine;
    private String countryLine;
    private String countryCode;

    public MSBAddress() {
    }

    /**
     * Assigns each getter's result directly, so the Location object is shared rather than
     * duplicated; changing it through one address shows in the other.
     */
    public MSBAddress(MSBAddress copyOf) {
        this.coordinate = copyOf.getCoordinate();
        this.addressLine = copyOf.getAddressLine();
        this.addressCityLine = copyOf.getAddressCityLine();
        this.countryLine = copyOf.getCountryLine();
        this.countryCode = copyOf.getCountryCode();
    }

    /**************** Parcelable impl ********************************************/
    private MSBAddress(Parcel in) {
        // Runs the empty constructor before filling every field from the Parcel, so the read order
        // lives only in readFromParcel.
        this();
        this.readFromParcel(in);
    }

    /*************** Getters & Setters *******************************************/

    public Location getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Location coord) {
        this.coordinate = coord;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getAddressCityLine() {
        return addressCityLine;
    }

    public void setAddressCityLine(String addressCityLine) {
        this.addressCityLine = addressCityLine;
    }

    public String getCountryLine() {
        return countryLine;
    }

    public void setCountryLine(String countryLine) {
        this.countryLine = countryLine;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /******************* Parcelable impl ******************************************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The city line is written before the address line, and readFromParcel reads them in that
        // same order; swapping either side alone would put the street text into addressCityLine.
        dest.writeParcelable(this.coordinate, flags);
        dest.writeString(this.addressCityLine);
        dest.writeString(this.addressLine);
        dest.writeString(this.countryLine);
        dest.writeString(this.countryCode);
    }

    protected void readFromParcel(Parcel in) {
        // Passing Location's class loader lets readParcelable find Location's CREATOR; a null
        // coordinate written by writeParcelable comes back as null.
        this.coordinate = in.readParcelable(Location.class.getClassLoader());
        this.addressCityLine = in.readString();
        this.addressLine = in.readString();
        this.countryLine = in.readString();
        this.countryCode = in.readString();
    }

    /**
     * Also used by MSBItinerary.readFromParcel through createTypedArrayList to rebuild each stage.
     */
    public static final Parcelable.Creator<MSBAddress> CREATOR = new Parcelable.Creator<MSBAddress>() {
        @Override
        public MSBAddress createFromParcel(Parcel source) {
            return new MSBAddress(source);
        }

        @Override
        public MSBAddress[] newArray(int size) {
            return new MSBAddress[size];
        }
    };


}
