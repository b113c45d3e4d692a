/*
 * Draws the user-location marker as three concentric filled circles, a gray outer ring, a white
 * band and a blue centre, with the outer radius fixed at 10 dp converted to pixels. The view
 * always measures at twice that radius, so the circles fill it exactly.
 */
package com.garvetor.android.mapengine.overlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.garvetor.android.utils.ScreenUtils;

public class UserLocationView extends View {
  public static final int DOT_RADIUS_DP = 10;
  private Paint dotPaint;
  private Paint outerDotPaint;
  private Paint innerDotPaint;

  /**
   * Outer radius in pixels, fixed at construction from DOT_RADIUS_DP.
   */
  int dotRadiusPx;

  public UserLocationView(Context context) {
    super(context);
    initDotPaint();
    initOuterDotPaint();
    initInnerDotPaint();
    dotRadiusPx = ScreenUtils.convertDpToPixel(context, DOT_RADIUS_DP);
  }

  private void initDotPaint() {
    dotPaint = new Paint();
    dotPaint.setColor(Color.WHITE);
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setAntiAlias(true);
  }

  private void initOuterDotPaint() {
    outerDotPaint = new Paint();
    outerDotPaint.setColor(Color.GRAY);
    outerDotPaint.setStyle(Paint.Style.FILL);
    outerDotPaint.setAntiAlias(true);
  }

  private void initInnerDotPaint() {
    innerDotPaint = new Paint();
    innerDotPaint.setColor(Color.BLUE);
    innerDotPaint.setStyle(Paint.Style.FILL);
    innerDotPaint.setAntiAlias(true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // One seventh of the radius with integer division; e.g. a 30 px radius gives gap 4 and circles
    // of 30, 26 and 18 px.
    int innerDotGap = dotRadiusPx / 7;

    // Drawn largest first so each smaller circle paints over the one before.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadiusPx, outerDotPaint);
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadiusPx - innerDotGap, dotPaint);
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadiusPx - innerDotGap * 3, innerDotPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's measure specs are ignored; the size comes only from the dot radius.
    int width = getViewSize();
    int height = width;
    setMeasuredDimension(width, height);
  }

  public int getViewSize() {
    return dotRadiusPx * 2;
  }
}
