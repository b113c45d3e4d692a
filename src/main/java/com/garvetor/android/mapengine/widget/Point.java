/*
 * A mutable integer pair with value equality and Parcel support.
 */
package com.garvetor.android.mapengine.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Integer point of the engine (map pixels, screen sizes, offsets). Its own Parcelable, so a
 * MapContext restored from a Parcel gets this type back.
 */
public class Point implements Parcelable {

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        public Point createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so x is read first, matching writeToParcel.
            return new Point(in.readInt(), in.readInt());
        }

        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    public int x;
    public int y;

    /**
     * Both fields start at 0.
     */
    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void offset(int dx, int dy) {
        // Plain int addition, so a sum past Integer.MAX_VALUE wraps around.
        x += dx;
        y += dy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(x);
        out.writeInt(y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;
        Point point = (Point) o;
        return x == point.x && y == point.y;
    }

    @Override
    public int hashCode() {
        // Hashing uses the current fields, so a Point changed while it is a key in a hash map can
        // no longer be found under its new value. Some points collide, for example (1, 0) and (0,
        // 31), and equals tells them apart.
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
