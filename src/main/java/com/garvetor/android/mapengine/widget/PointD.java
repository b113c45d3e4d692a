/*
 * A mutable double pair with exact value equality and Parcel support.
 */
package com.garvetor.android.mapengine.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Double-precision point: map pixels at a zoom level, screen positions, or (lat, lng) pairs.
 */
public class PointD implements Parcelable {

    public static final Parcelable.Creator<PointD> CREATOR = new Parcelable.Creator<PointD>() {
        public PointD createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so x is read first, matching writeToParcel.
            return new PointD(in.readDouble(), in.readDouble());
        }

        public PointD[] newArray(int size) {
            return new PointD[size];
        }
    };

    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(x);
        out.writeDouble(y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PointD)) return false;
        PointD pointD = (PointD) o;
        // Equality is exact, with NaN equal to NaN and 0.0 different from -0.0. The
        // Cohen-Sutherland path code therefore joins two pieces only when their shared point is
        // bit-identical.
        return Double.compare(pointD.x, x) == 0 && Double.compare(pointD.y, y) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(x);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        // Hashing follows the same formula as LatLng, so a PointD and a LatLng with the same
        // values hash alike, but they never compare equal.
        return 31 * result + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "PointD(" + x + ", " + y + ")";
    }
}
