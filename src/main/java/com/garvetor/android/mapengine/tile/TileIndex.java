/*
 * Identifies a map tile by its column, row and level of detail. It has value equality, so lists
 * can match tiles, and Parcelable support, so it can be passed in a Bundle or Intent. The fields
 * are public and mutable, so changing one while the index sits in a hashed collection changes its
 * hash.
 */
package com.garvetor.android.mapengine.tile;

import android.os.Parcel;
import android.os.Parcelable;

public class TileIndex implements Parcelable {

    public int x;

    public int y;

    public int levelOfDetail;


    public TileIndex() {
    }

    public TileIndex(int x, int y, int levelOfDetail) {
        this.levelOfDetail = levelOfDetail;
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x, y and level in the same order writeToParcel writes them. Changing one order without
     * the other gives a wrong restored index.
     */
    private TileIndex(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.levelOfDetail = in.readInt();
    }

    public static final Creator<TileIndex> CREATOR = new Creator<TileIndex>() {
        @Override
        public TileIndex createFromParcel(Parcel in) {
            return new TileIndex(in);
        }

        @Override
        public TileIndex[] newArray(int size) {
            return new TileIndex[size];
        }
    };

    /**
     * Two indices are equal only when x, y and level of detail all match. TileContext depends on
     * this through contains.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TileIndex)) return false;

        TileIndex tileIndex = (TileIndex) o;

        if (levelOfDetail != tileIndex.levelOfDetail) return false;
        if (x != tileIndex.x) return false;
        if (y != tileIndex.y) return false;

        return true;
    }


    /**
     * Combines the same three fields as equals, so equal indices hash alike.
     */
    @Override
    public int hashCode() {
        int result = x;
        result = 31 * result + y;
        result = 31 * result + levelOfDetail;
        return result;
    }


    @Override
    public String toString() {
        return "TileIndex{" +
                "x=" + x +
                ", y=" + y +
                ", levelOfDetail=" + levelOfDetail +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.levelOfDetail);
    }

}
