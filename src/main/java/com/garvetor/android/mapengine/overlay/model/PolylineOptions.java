package com.garvetor.android.mapengine.overlay.model;

import android.graphics.Color;
import android.graphics.PathEffect;

import com.garvetor.android.mapengine.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one polyline: its points, stroke colour, width, optional path effect and z-index.
 * Setters return this so calls can be chained. Equality is identity, so an instance stays the
 * same key of the polyline pool while it is edited.
 */
public class PolylineOptions
{
    List<PathPoint> points = new ArrayList<>();
    int color = Color.BLUE;
    float widthPx = 5;
    PathEffect pathEffect;
    int zIndex;

    public PolylineOptions add(LatLng... latLngs)
    {
        for (LatLng latLng : latLngs) {
            points.add(latLng instanceof PathPoint ? (PathPoint) latLng : new PathPoint(latLng.latitude, latLng.longitude));
        }
        return this;
    }

    public PolylineOptions setColor(int color)
    {
        this.color = color;
        return this;
    }

    public PolylineOptions setWidthPx(float widthPx)
    {
        this.widthPx = widthPx;
        return this;
    }

    public PolylineOptions setPathEffect(PathEffect pathEffect)
    {
        this.pathEffect = pathEffect;
        return this;
    }

    public PolylineOptions setZIndex(int zIndex)
    {
        this.zIndex = zIndex;
        return this;
    }

    public List<PathPoint> getPoints()
    {
        return points;
    }

    public int getColor()
    {
        return color;
    }

    public float getWidthPx()
    {
        return widthPx;
    }

    public PathEffect getPathEffect()
    {
        return pathEffect;
    }

    public int getZIndex()
    {
        return zIndex;
    }

    @Override
    public String toString()
    {
        return "PolylineOptions{points=" + points.size() + ", color=" + color + ", widthPx=" + widthPx + ", zIndex=" + zIndex + '}';
    }
}
