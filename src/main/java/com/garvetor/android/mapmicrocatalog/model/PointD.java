package com.garvetor.android.mapmicrocatalog.model;

/**
 * A pixel position on the tile pyramid at some zoom.
 */
public class PointD {
	public double x;
	public double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
