/*
 * Keeps the latest map event and rebuilds the polyline's clipped paths whenever the map or the
 * view size changes, then draws them with a stroke paint derived from the options. onSizeChanged
 * sets the clip rectangle from the new size and replays the stored event so paths match the new
 * bounds. setPolylineOptions only restyles the paint; its points are used at the next map event or
 * size change.
 */
package com.garvetor.android.mapengine.overlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.overlay.model.PolylineOptions;
import com.garvetor.android.mapengine.overlay.path.PathCalculator;
import com.garvetor.android.mapengine.overlay.path.PathCalculatorCohenSutherland;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.PointD;

import java.util.ArrayList;
import java.util.List;

//
// Draws a polyline manually in a view, using paths clipped to the view bounds.
//
public class PolylineView extends View {
  /**
   * Last map event received, replayed by onSizeChanged so paths follow a resize.
   */
  MapUiEvent stickyMapUiEvent;
  List<Path> paths = new ArrayList<>();
  /**
   * Clip bounds; empty until the first size change.
   */
  RectF viewRect = new RectF();
  Paint paint = new Paint();
  PolylineOptions polylineOptions = new PolylineOptions();
  PathCalculator pathCalculator = new PathCalculatorCohenSutherland();
  /**
   * Points drawn as circles when drawIntersectionPoints is on.
   */
  ArrayList<PointD> intersections = new ArrayList<>();
  boolean drawIntersectionPoints = false;

  public PolylineView(Context context) {
    super(context);
  }

  /**
   * Toggles the circles and requests a redraw; the paths are not rebuilt.
   */
  public void drawIntersectionPoints(boolean drawIntersectionPoints) {
    this.drawIntersectionPoints = drawIntersectionPoints;
    invalidate();
  }

  public void setPolylineOptions(PolylineOptions polylineOptions) {
    Constraint.checkArgumentNotNull(polylineOptions, "PolylineOptions");
    this.polylineOptions = polylineOptions;
    initPaint(paint, polylineOptions);
  }

  private void initPaint(Paint paint, PolylineOptions polylineOptions) {
    // Reset first so no setting from earlier options carries over, then styled as an outline
    // stroke.
    paint.reset();
    paint.setColor(polylineOptions.getColor());
    paint.setStrokeWidth(polylineOptions.getWidthPx());
    paint.setPathEffect(polylineOptions.getPathEffect());
    paint.setStyle(Paint.Style.STROKE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // All paths share the same paint and are drawn in list order.
    for (Path path : paths) {
      canvas.drawPath(path, paint);
    }
    if (drawIntersectionPoints) {
      drawIntersectionPoints(intersections, canvas);
    }
  }

  private void drawIntersectionPoints(ArrayList<PointD> intersections, Canvas canvas) {
    Log.d("TAG", intersections.size() + "   -   " + intersections.toString());
    for (PointD point : intersections) {
      // Fixed 10 px radius with the polyline paint, so the stroke style and width apply to the
      // circles too.
      canvas.drawCircle((float) point.x, (float) point.y, 10, paint);
    }
  }

  /**
   * Stores the event, regenerates every path from the current points, the clip rectangle and the
   * event, then requests a redraw.
   */
  public void onMapChanged(MapUiEvent event) {
    this.stickyMapUiEvent = event;
    if (drawIntersectionPoints) {
      paths = pathCalculator.generatePathList(polylineOptions.getPoints(), viewRect, event);
    } else {
      paths = pathCalculator.generatePathList(polylineOptions.getPoints(), viewRect, event);
    }
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Bounds are padded by the stroke width on every side, so a line just outside the view whose
    // stroke reaches into it is still kept; e.g. width 4 on a 100x50 view gives (-4, -4, 104, 54).
    viewRect.set(
        -polylineOptions.getWidthPx(),
        -polylineOptions.getWidthPx(),
        w + polylineOptions.getWidthPx(),
        h + polylineOptions.getWidthPx()
    );

    // No event has arrived yet when null, so there is nothing to rebuild.
    if (stickyMapUiEvent != null) {
      onMapChanged(stickyMapUiEvent);
    }
  }

  /**
   * Two views are equal when all their drawing state matches; the debug flag and View's own state
   * are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PolylineView)) return false;

    PolylineView that = (PolylineView) o;

    if (intersections != null ? !intersections.equals(that.intersections) : that.intersections != null)
      return false;
    if (stickyMapUiEvent != null ? !stickyMapUiEvent.equals(that.stickyMapUiEvent) : that.stickyMapUiEvent != null)
      return false;
    if (paint != null ? !paint.equals(that.paint) : that.paint != null) return false;
    if (paths != null ? !paths.equals(that.paths) : that.paths != null) return false;
    if (pathCalculator != null ? !pathCalculator.equals(that.pathCalculator) : that.pathCalculator != null)
      return false;
    if (polylineOptions != null ? !polylineOptions.equals(that.polylineOptions) : that.polylineOptions != null)
      return false;
    return viewRect != null ? viewRect.equals(that.viewRect) : that.viewRect == null;

  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals with the usual 31 multiplier, so equal views get equal
    // hashes.
    int result = stickyMapUiEvent != null ? stickyMapUiEvent.hashCode() : 0;
    result = 31 * result + (paths != null ? paths.hashCode() : 0);
    result = 31 * result + (paint != null ? paint.hashCode() : 0);
    result = 31 * result + (polylineOptions != null ? polylineOptions.hashCode() : 0);
    result = 31 * result + (intersections != null ? intersections.hashCode() : 0);
    result = 31 * result + (viewRect != null ? viewRect.hashCode() : 0);
    result = 31 * result + (pathCalculator != null ? pathCalculator.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows only the options, not paths or paint.
    return "PolylineView{" +
        "polylineOptions=" + polylineOptions +
        '}';
  }
}
