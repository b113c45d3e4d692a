/*
 * Draws a filled circle centred in the view and measures the view at exactly the circle's
 * diameter; e.g. a radius of 25 px gives a 50x50 view.
 */
package com.garvetor.android.mapengine.overlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class UserAccuracyView extends View {

  private Paint accuracyPaint;
  /**
   * Zero until set, which measures the view at 0x0.
   */
  int accuracyCircleRadiusPx = 0;

  public UserAccuracyView(Context context) {
    super(context);
    initAccuracyPaint();
  }

  private void initAccuracyPaint() {
    accuracyPaint = new Paint();
    accuracyPaint.setColor(Color.parseColor("#B05050ec"));
    accuracyPaint.setStyle(Paint.Style.FILL);
    accuracyPaint.setAntiAlias(true);
  }

  /**
   * Neither requests layout nor invalidates, so the new size shows only after the next measure and
   * draw.
   */
  public void setAccuracyCircleRadiusPx(int accuracyCircleRadiusPx) {
    this.accuracyCircleRadiusPx = accuracyCircleRadiusPx;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, accuracyCircleRadiusPx, accuracyPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's measure specs are ignored; the size comes only from the radius.
    int width = getViewSize();
    int height = width;
    setMeasuredDimension(width, height);
  }

  public int getViewSize() {
    return accuracyCircleRadiusPx * 2;
  }
}
