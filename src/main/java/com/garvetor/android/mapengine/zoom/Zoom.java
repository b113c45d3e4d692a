/*
 * Holds a zoom level and its scale as a mutable pair that can travel between Android components
 * through a Parcel. Equality and hashing use both fields, so two zooms with the same level but a
 * different scale are not equal.
 */
package com.garvetor.android.mapengine.zoom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A zoom level with its scale relative to the maximum level: scale = 1 / 2^(MAX_ZOOM_LEVEL -
 * level).
 */
public class Zoom implements Parcelable {

    public static final Parcelable.Creator<Zoom> CREATOR = new Parcelable.Creator<Zoom>() {
        public Zoom createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes, the int level and then the double scale, so
            // changing one order without the other would mix up the fields.
            return new Zoom(in.readInt(), in.readDouble());
        }

        public Zoom[] newArray(int size) {
            return new Zoom[size];
        }
    };

    int level;
    double scale;

    public Zoom(int level, double scale) {
        this.level = level;
        this.scale = scale;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(level);
        out.writeDouble(scale);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Zoom)) return false;
        Zoom zoom = (Zoom) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with the bit-based hashCode.
        return level == zoom.level && Double.compare(zoom.scale, scale) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(scale);
        // Folds the 64 bits of the scale into 32 by XOR of its two halves, then mixes in the level
        // with factor 31.
        return 31 * level + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "Zoom{level=" + level + ", scale=" + scale + '}';
    }
}
