/*
 * Mutable pair of a scale factor and a point that the transformers read as input. Depending on the
 * transformer, the point is a pan delta, a new center, a viewport size or the focus of a scale.
 */
package com.garvetor.android.mapengine.transform;

import android.graphics.Point;
import android.graphics.PointF;

public class Transform {

    PointF point = new PointF();
    /**
     * The defaults are the identity: scale 1 and point (0, 0).
     */
    double scale = 1;

    public Transform() {
    }

    public Transform(double _scale, float x, float y) {
        scale = _scale;
        point.set(x, y);
    }

    public Transform(double _scale, Point p) {
        scale = _scale;
        point.set(Math.round(p.x), Math.round(p.y));
    }

    public Transform(double _scale, PointF p) {
        scale = _scale;
        // Keeps the caller's PointF instead of a copy, so a later change to either object shows in
        // the other, and reset clears the caller's point too.
        point = p;
    }

    public Transform reset() {
        scale = 1;
        point.set(0, 0);
        return this;
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public void setPoint(float x, float y) {
        this.point.set(x, y);
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transform)) return false;

        Transform transform = (Transform) o;

        // Scales are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
        // This matches hashCode, which uses the raw bits.
        if (Double.compare(transform.scale, scale) != 0) return false;
        if (point != null ? !point.equals(transform.point) : transform.point != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(scale);
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (point != null ? point.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Transform{" +
                "scale=" + scale +
                ", point=" + point +
                '}';
    }
}
