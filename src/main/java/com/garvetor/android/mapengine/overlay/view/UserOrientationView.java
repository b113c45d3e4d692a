/*
 * Draws a filled direction arrow inside a fixed 60 dp square, rotating the canvas by the bearing
 * around the view centre before drawing, so a bearing of 0 points the arrow straight up.
 */
package com.garvetor.android.mapengine.overlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.garvetor.android.utils.ScreenUtils;

public class UserOrientationView extends View {
  protected static final int VIEW_SIZE_DP = 60;

  private Paint dotPaint;
  /**
   * Degrees, clockwise as Canvas.rotate uses; the setter does not invalidate, so a new bearing
   * shows on the next draw.
   */
  float bearing = 0;
  int viewSizePx;

  public UserOrientationView(Context context) {
    super(context);
    viewSizePx = ScreenUtils.convertDpToPixel(context, VIEW_SIZE_DP);
    initDotPaint();
  }

  private void initDotPaint() {
    dotPaint = new Paint();
    dotPaint.setColor(Color.BLUE);
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setAntiAlias(true);
  }

  public void setBearing(float bearing) {
    this.bearing = bearing;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.rotate(bearing, getWidth() / 2, getHeight() / 2);
    canvas.drawPath(getArrow(), dotPaint);
  }

  /**
   * Builds the outline in the upper half of the square with the tip at top centre; e.g. 120 px
   * gives (30,60), (30,50), (60,0), (90,50), (90,60), and the fill style closes the open path.
   */
  private Path getArrow() {
    Path arrow = new Path();
    arrow.moveTo(viewSizePx / 4, viewSizePx / 2);
    arrow.lineTo(viewSizePx / 4, viewSizePx / 2 - viewSizePx / 12);
    arrow.lineTo(viewSizePx / 2, 0);
    arrow.lineTo(viewSizePx * 3 / 4, viewSizePx / 2 - viewSizePx / 12);
    arrow.lineTo(viewSizePx * 3 / 4, viewSizePx / 2);
    return arrow;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's measure specs are ignored; the view is always the fixed square.
    setMeasuredDimension(viewSizePx, viewSizePx);
  }
}
