package com.garvetor.android.mapengine.overlay.path;

import android.graphics.Path;
import android.graphics.RectF;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.overlay.model.PathPoint;

import java.util.List;

/**
 * Turns polyline points into screen paths for the map state of the event, kept inside viewRect.
 */
public interface PathCalculator {
    List<Path> generatePathList(List<PathPoint> points, RectF viewRect, MapUiEvent event);
}
