/*
 * Parcelable longitude and latitude pair held as boxed Doubles, with -1 standing for an unset
 * value. The no-arg constructor sets both to -1, and writeToParcel writes -1 for a null, so a null
 * coordinate reads back as -1.0. equals and hashCode compare both values through Double, so two
 * positions are equal only when both coordinates match.
 */
package com.garvetor.poi.vm.mpm.common.business;

import android.os.Parcel;
import android.os.Parcelable;

public class MPMGeoPosition implements Parcelable {

    protected Double longitude;
    protected Double latitude;

    public MPMGeoPosition() {
        this.latitude = this.longitude = -1.;
    }

    protected MPMGeoPosition(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Longitude is read before latitude; writeToParcel must keep the same order or the two values
     * swap.
     */
    private void readFromParcel(Parcel in) {
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Creator<MPMGeoPosition> CREATOR = new Creator<MPMGeoPosition>() {
        @Override
        public MPMGeoPosition createFromParcel(Parcel in) {
            return new MPMGeoPosition(in);
        }

        @Override
        public MPMGeoPosition[] newArray(int size) {
            return new MPMGeoPosition[size];
        }
    };

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MPMGeoPosition that = (MPMGeoPosition) o;

        // Double.equals compares bit patterns, so 0.0 and -0.0 differ while two NaN values are
        // equal.
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null) return false;
        return latitude != null ? latitude.equals(that.latitude) : that.latitude == null;
    }

    @Override
    public int hashCode() {
        int result = longitude != null ? longitude.hashCode() : 0;
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as readFromParcel
        dest.writeDouble(longitude != null ? longitude : -1.);
        dest.writeDouble(latitude != null ? latitude : -1.);
    }
}
