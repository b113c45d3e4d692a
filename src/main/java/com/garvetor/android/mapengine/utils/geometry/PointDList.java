/*
 * A named ArrayList of PointD values that adds no behaviour.
 */
package com.garvetor.android.mapengine.utils.geometry;

import com.garvetor.android.mapengine.widget.PointD;

import java.util.ArrayList;

public class PointDList extends ArrayList<PointD> {
}
