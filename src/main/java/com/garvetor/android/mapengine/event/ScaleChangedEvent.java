/*
 * Carries a meters-per-pixel value. Its equality, hash code and string form all come from that one
 * double.
 */
package com.garvetor.android.mapengine.event;

/**
 * An event which is fired when the scale changes.
 */
public class ScaleChangedEvent {
    double metersPerPixel;

    public ScaleChangedEvent(double metersPerPixel) {
        this.metersPerPixel = metersPerPixel;
    }

    public double getMetersPerPixel() {
        return metersPerPixel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScaleChangedEvent)) return false;

        ScaleChangedEvent the = (ScaleChangedEvent) o;

        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, which keeps equals
        // consistent with the bit-based hash.
        return Double.compare(the.metersPerPixel, metersPerPixel) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(metersPerPixel);
        // Xors the high and low 32 bits. For example, 2.0 has bits 0x4000000000000000 and hashes
        // to 0x40000000.
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "ScaleChangedEvent{" +
                "metersPerPixel=" + metersPerPixel +
                '}';
    }
}
