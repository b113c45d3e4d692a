/*
 * Immutable carrier of one absolute scale value, compared and hashed by that value.
 */
package com.garvetor.android.mapengine.event;

public class ScaleEvent {

    final double absoluteScale;

    public ScaleEvent(double absoluteScale) {
        this.absoluteScale = absoluteScale;
    }

    public double getAbsoluteScale() {
        return absoluteScale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a plain ScaleEvent.
        if (o == null || getClass() != o.getClass()) return false;

        ScaleEvent that = (ScaleEvent) o;

        return Double.compare(that.absoluteScale, absoluteScale) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(absoluteScale);
        // Xors the high and low halves of the bit pattern. For example, 1.0 hashes to 0x3FF00000.
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "ScaleEvent{" +
                "absoluteScale=" + absoluteScale +
                '}';
    }
}
