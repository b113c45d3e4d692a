/*
 * A latitude and longitude pair in degrees, with value equality and Parcel support. The fields are
 * public, mutable and unchecked, and MapConvertor clamps them only when it projects them.
 */
package com.garvetor.android.mapengine.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geographic position in degrees. Subclasses (PathPoint) read and write the two values first in
 * their own Parcel form.
 */
public class LatLng implements Parcelable {

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in);
        }

        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected LatLng(Parcel in) {
        // Java evaluates arguments left to right, so latitude is read first, matching the order in
        // writeToParcel.
        this(in.readDouble(), in.readDouble());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLng)) return false;
        LatLng latLng = (LatLng) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0. This agrees
        // with hashCode, which is built from doubleToLongBits.
        return Double.compare(latLng.latitude, latitude) == 0
                && Double.compare(latLng.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(latitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "LatLng{" + latitude + ", " + longitude + '}';
    }
}
