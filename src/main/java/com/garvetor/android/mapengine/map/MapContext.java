/*
 * Holds the geometry and scale of a square world map: the world rectangles, the viewport, the
 * scroll offset, the screen centre and the scale. Everything can be written to and rebuilt from a
 * Parcel. Scale is kept two ways: absoluteScale relative to the full world size, and a relative
 * scale that divides it by the scale of the current Zoom. Screen points are converted to absolute
 * coordinates with the relative scale and the offset. The changed flag only moves when setChanged
 * is called.
 */
package com.garvetor.android.mapengine.map;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.zoom.Zoom;

public class MapContext implements Parcelable {
    /**
     * A public, non-final static, so changing it alters the zoom clamp and scale formula for every
     * instance.
     */
    public static int MAX_ZOOM_LEVEL = 19;
    public static LatLng PARIS = new LatLng(48.853291, 2.348751);
    public static final Parcelable.Creator<MapContext> CREATOR =
            new Parcelable.Creator<MapContext>() {
                public MapContext createFromParcel(Parcel in) {
                    return new MapContext(in);
                }

                public MapContext[] newArray(int size) {
                    return new MapContext[size];
                }
            };
    /** Whole world area, set from the maximum size */
    Rect worldArea = new Rect();
    /** computed according to map size and scale */
    Rect scaledWorldArea = new Rect();
    /** The rect which defines the scroll area (almost always worldSize) */
    Rect scrollArea = new Rect();
    /** Viewport area */
    Rect viewport = new Rect();
    /** viewport area in world coordinates */
    Rect visibleMapArea = new Rect();
    /** Current offset in absolute coordinates (of scaled map) */
    Point offset = new Point();
    /** always contain the center of the screen in page coordinate **/
    Point centerPoint = new Point();
    /** current scale absolute (compared to worldsize) */
    double absoluteScale = 1;
    /** current zoom level (compared to maximum zoom) */
    Zoom zoom;
    /** Minimum scale */
    double minScale;
    /** Indicate that the context has been modified */
    boolean changed;

    /**
     * All three world rectangles start as the square 0..maximumSize; Rect.set copies values, so
     * later edits to one do not touch the others. The viewport stays empty, so isViewportSet is
     * false until it is given a size.
     */
    public MapContext(int maximumSize) {
        worldArea.set(0, 0, maximumSize, maximumSize);
        scaledWorldArea.set(worldArea);
        scrollArea.set(worldArea);
        zoom = new Zoom(MAX_ZOOM_LEVEL, 1);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, since a Parcel carries
     * no field names; add new fields to both methods in the same place.
     */
    private MapContext(Parcel in) {
        worldArea = in.readParcelable(Rect.class.getClassLoader());
        scaledWorldArea = in.readParcelable(Rect.class.getClassLoader());
        scrollArea = in.readParcelable(Rect.class.getClassLoader());
        viewport = in.readParcelable(Rect.class.getClassLoader());
        visibleMapArea = in.readParcelable(Rect.class.getClassLoader());
        offset = in.readParcelable(Point.class.getClassLoader());
        centerPoint = in.readParcelable(Point.class.getClassLoader());
        zoom = in.readParcelable(Zoom.class.getClassLoader());
        absoluteScale = in.readDouble();
        minScale = in.readDouble();
        changed = in.readByte() != 0;
    }

    public Rect getWorldArea() {
        return worldArea;
    }

    public Rect getScaledWorldArea() {
        return scaledWorldArea;
    }

    public Rect getScrollArea() {
        return scrollArea;
    }

    public Rect getViewport() {
        return viewport;
    }

    public Rect getVisibleMapArea() {
        return visibleMapArea;
    }

    public boolean isViewportSet() {
        // True only when both sides are non-zero, so a viewport with only a width, or a fresh
        // empty Rect, counts as unset.
        return getViewport().width() != 0 && getViewport().height() != 0;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public double getMinScale() {
        return minScale;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public double getAbsoluteScale() {
        return absoluteScale;
    }

    public void setAbsoluteScale(double absoluteScale) {
        this.absoluteScale = absoluteScale;
    }

    public double getRelativeScale() {
        // For example, an absoluteScale of 0.5 with a zoom scale of 0.25 gives a relative scale of
        // 2.
        return absoluteScale / getZoom().getScale();
    }

    public double getScaleFromZoomLevel(int zoom) {
        // The zoom argument is first constrained to 0..MAX_ZOOM_LEVEL, so the returned scale
        // halves for each level below the maximum: with the maximum at 19, level 19 gives 1 and
        // level 17 gives 1/(2^2) = 0.25.
        zoom = Constraint.constraintNumberToRange(zoom, 0, MapContext.MAX_ZOOM_LEVEL);
        return 1 / Math.pow((double) 2, MapContext.MAX_ZOOM_LEVEL - zoom);
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(Point centerPoint) {
        // Keeps the caller's Point object itself, so later changes to it move the centre too; the
        // int overload instead updates the Point already held.
        this.centerPoint = centerPoint;
    }

    public void setCenterPoint(int x, int y) {
        this.centerPoint.set(x, y);
    }

    public Point getOffset() {
        return offset;
    }

    public void setOffset(Point offset) {
        // Like setCenterPoint, this stores the caller's Point itself, while the int overload
        // changes the held Point in place.
        this.offset = offset;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offset.set(offsetX, offsetY);
    }

    public void setChanged(boolean changed) {
        // Nothing else in this class sets the flag, so callers must raise and clear it themselves.
        this.changed = changed;
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * @param point The point in screen coordinates
     * @return The same point in absolute coordinates
     */
    public PointF getScreenCoordinatesAsAbsoluteCoordinates(PointF point) {
        // Screen distances are divided by the relative scale and then shifted by the offset: with
        // a relative scale of 2 and an offset of (100, 50), the screen point (40, 20) maps to
        // (120, 60). The relative scale must be non-zero.
        double pointX = point.x / getRelativeScale() + offset.x;
        double pointY = point.y / getRelativeScale() + offset.y;
        return new PointF((float) pointX, (float) pointY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(worldArea, flags);
        out.writeParcelable(scaledWorldArea, flags);
        out.writeParcelable(scrollArea, flags);
        out.writeParcelable(viewport, flags);
        out.writeParcelable(visibleMapArea, flags);
        out.writeParcelable(offset, flags);
        out.writeParcelable(centerPoint, flags);
        out.writeParcelable(zoom, flags);
        out.writeDouble(absoluteScale);
        out.writeDouble(minScale);
        // A boolean has no direct Parcel form here, so it is written as one byte and read back as
        // byte != 0.
        out.writeByte((byte) (changed ? 1 : 0));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof MapContext)) return false;

        final MapContext that = (MapContext) o;

        // Doubles are compared with Double.compare, which treats NaN as equal to itself and tells
        // 0.0 from -0.0, in line with the bit-based hash below.
        if (Double.compare(that.absoluteScale, absoluteScale) != 0) return false;
        if (changed != that.changed) return false;
        if (Double.compare(that.minScale, minScale) != 0) return false;
        if (centerPoint != null ? !centerPoint.equals(that.centerPoint) : that.centerPoint != null)
            return false;
        if (worldArea != null ? !worldArea.equals(that.worldArea) : that.worldArea != null)
            return false;
        if (offset != null ? !offset.equals(that.offset) : that.offset != null) return false;
        if (scaledWorldArea != null ? !scaledWorldArea.equals(that.scaledWorldArea)
                : that.scaledWorldArea != null)
            return false;
        if (scrollArea != null ? !scrollArea.equals(that.scrollArea) : that.scrollArea != null)
            return false;
        if (viewport != null ? !viewport.equals(that.viewport) : that.viewport != null)
            return false;
        if (visibleMapArea != null ? !visibleMapArea.equals(that.visibleMapArea)
                : that.visibleMapArea != null)
            return false;
        if (zoom != null ? !zoom.equals(that.zoom) : that.zoom != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Uses exactly the fields that equals compares, including changed, so equal contexts
        // always hash alike; each double is folded from its 64 bits into an int.
        result = worldArea != null ? worldArea.hashCode() : 0;
        result = 31 * result + (scaledWorldArea != null ? scaledWorldArea.hashCode() : 0);
        result = 31 * result + (scrollArea != null ? scrollArea.hashCode() : 0);
        result = 31 * result + (viewport != null ? viewport.hashCode() : 0);
        result = 31 * result + (visibleMapArea != null ? visibleMapArea.hashCode() : 0);
        result = 31 * result + (offset != null ? offset.hashCode() : 0);
        result = 31 * result + (centerPoint != null ? centerPoint.hashCode() : 0);
        result = 31 * result + (zoom != null ? zoom.hashCode() : 0);
        temp = Double.doubleToLongBits(absoluteScale);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minScale);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (changed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MapContext{"
                + "worldArea="
                + worldArea
                + ", scaledWorldArea="
                + scaledWorldArea
                + ", scrollArea="
                + scrollArea
                + ", viewport="
                + viewport
                + ", visibleMapArea="
                + visibleMapArea
                + ", offset="
                + offset
                + ", centerPoint="
                + centerPoint
                + ", zoom="
                + zoom
                + ", absoluteScale="
                + absoluteScale
                + ", minScale="
                + minScale
                + ", changed="
                + changed
                + '}';
    }
}
