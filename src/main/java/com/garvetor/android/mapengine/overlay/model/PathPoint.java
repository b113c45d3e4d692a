/*
 * A LatLng that carries a zoom level, which defaults to MapContext.MAX_ZOOM_LEVEL. It also caches
 * the point's absolute pixel position. Parcelling writes the LatLng data followed by the zoom
 * level. The pixel cache is not parcelled and is rebuilt on demand.
 */
package com.garvetor.android.mapengine.overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.widget.PointD;

/**
 * LatLng associated with a zoom level.
 */
public class PathPoint extends LatLng implements Parcelable
{

    int zoomLevel;
    /**
     * Filled on the first call to getPixelCoordinates and then reused.
     */
    PointD pixelCoordinates;

    public PathPoint(double latitude, double longitude, int zoomLevel)
    {
        super(latitude, longitude);
        this.zoomLevel = zoomLevel;
    }

    public PathPoint(double latitude, double longitude)
    {
        this(latitude, longitude, MapContext.MAX_ZOOM_LEVEL);
    }

    /**
     * Reads the LatLng part first, then zoomLevel, mirroring the order in writeToParcel.
     */
    private PathPoint(Parcel parcel)
    {
        super(parcel);
        this.zoomLevel = parcel.readInt();
    }

    public int getZoomLevel()
    {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel)
    {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Always computed at MAX_ZOOM_LEVEL, whatever zoomLevel holds. This places it in the same
     * pixel space as the user location overlay.
     */
    public PointD getPixelCoordinates()
    {
        if (pixelCoordinates == null)
            pixelCoordinates = MapConvertor.latLngToPixelXY(this, MapContext.MAX_ZOOM_LEVEL);
        return pixelCoordinates;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(zoomLevel);
    }

    public static final Creator<PathPoint> CREATOR = new Creator<PathPoint>()
    {
        @Override
        public PathPoint createFromParcel(Parcel source)
        {
            return new PathPoint(source);
        }

        @Override
        public PathPoint[] newArray(int size)
        {
            return new PathPoint[size];
        }
    };
}
