/*
 * Immutable carrier of the scaling factor of an executed zoom command, with value equality on that
 * factor.
 */
package com.garvetor.android.mapengine.event;

/**
 * An event which is fired after zooming command has been executed on the map.
 */
public class ZoomCommand {

    final double scalingFactor;

    public ZoomCommand(double scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public double getScalingFactor() {
        return scalingFactor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets instances of a subclass compare equal, and Double.compare treats NaN as
        // equal to itself.
        if (!(o instanceof ZoomCommand)) return false;

        ZoomCommand zoomCommand = (ZoomCommand) o;

        return Double.compare(zoomCommand.scalingFactor, scalingFactor) == 0;

    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(scalingFactor);
        // Folds the bits the same way Double.hashCode does. For example, 0.5 has bits
        // 0x3FE0000000000000 and hashes to 0x3FE00000.
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "ZoomCommand{" +
                "scalingFactor=" + scalingFactor +
                '}';
    }
}
