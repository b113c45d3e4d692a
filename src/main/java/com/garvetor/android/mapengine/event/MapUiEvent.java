/*
 * Captures the map view state as one value: offset, center, visible area, zoom and two scales.
 * Equality is based on those values. The constructor builds new Point, Zoom and Rect objects from
 * offset, zoom and visibleMapArea, so later changes to the caller's objects do not alter the
 * event. centerPoint is stored as passed in.
 */
package com.garvetor.android.mapengine.event;

import android.graphics.Rect;

import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.zoom.Zoom;

public class MapUiEvent {

    final Point offset;
    final Zoom zoom;
    final Rect visibleMapArea;
    final double relativeScale;
    final double absoluteScale;
    final Point centerPoint;

    public MapUiEvent(Point offset, Point centerPoint, Rect visibleMapArea, Zoom zoom, double absoluteScale, double relativeScale) {
        this.relativeScale = relativeScale;
        // Reads offset.x and zoom.getLevel(), so passing null for offset or zoom throws
        // NullPointerException.
        this.offset = new Point(offset.x, offset.y);
        this.zoom = new Zoom(zoom.getLevel(), zoom.getScale());
        this.visibleMapArea = new Rect(visibleMapArea);
        this.absoluteScale = absoluteScale;
        this.centerPoint = centerPoint;
    }

    public double getRelativeScale() {
        return relativeScale;
    }

    public Point getOffset() {
        return offset;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public Rect getVisibleMapArea() {
        return visibleMapArea;
    }

    public double getAbsoluteScale() {
        return absoluteScale;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapUiEvent that = (MapUiEvent) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // bit-based hash below. centerPoint is not used by equals or hashCode, so two events that
        // differ only in center compare equal.
        if (Double.compare(that.absoluteScale, absoluteScale) != 0) return false;
        if (Double.compare(that.relativeScale, relativeScale) != 0) return false;
        if (offset != null ? !offset.equals(that.offset) : that.offset != null) return false;
        if (visibleMapArea != null ? !visibleMapArea.equals(that.visibleMapArea) : that.visibleMapArea != null)
            return false;
        if (zoom != null ? !zoom.equals(that.zoom) : that.zoom != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(relativeScale);
        // Folds the 64 bits into 32 by xoring the high and low halves. For example, relativeScale
        // 1.0 has bits 0x3FF0000000000000 and yields 0x3FF00000.
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (offset != null ? offset.hashCode() : 0);
        result = 31 * result + (zoom != null ? zoom.hashCode() : 0);
        result = 31 * result + (visibleMapArea != null ? visibleMapArea.hashCode() : 0);
        temp = Double.doubleToLongBits(absoluteScale);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

}
