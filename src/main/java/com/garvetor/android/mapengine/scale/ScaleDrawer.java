/*
 * Holds one sub-drawer per unit system and hands each part of a ScaleViewModel to its drawer,
 * using the same canvas and paints. Each drawer may be a NullScaleDrawer, which leaves that unit
 * undrawn.
 */
package com.garvetor.android.mapengine.scale;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvetor.android.mapengine.utils.Constraint;

/**
 * Contract: Class responsible for orchestration of the scaleView drawing, by leaving the heavy drawing to subclasses
 */
public class ScaleDrawer {
    SubScaleDrawer metricScaleDrawer;
    SubScaleDrawer imperialScaleDrawer;

    /**
     * Both drawers go through Constraint.checkArgumentNotNull before being stored.
     */
    public ScaleDrawer(SubScaleDrawer metricScaleDrawer, SubScaleDrawer imperialScaleDrawer) {
        Constraint.checkArgumentNotNull(metricScaleDrawer, "metricScaleDrawer");
        Constraint.checkArgumentNotNull(imperialScaleDrawer, "imperialScaleDrawer");
        this.metricScaleDrawer = metricScaleDrawer;
        this.imperialScaleDrawer = imperialScaleDrawer;
    }

    /**
     * Metric is drawn before imperial. viewModel must be non-null, which is why ScaleView checks
     * it in onDraw.
     */
    public void draw (Canvas canvas, Paint scalePaint, Paint textPaint, ScaleViewModel viewModel) {
        metricScaleDrawer.draw(canvas, scalePaint, textPaint, viewModel.metric.label, viewModel.metric.pixelCount);
        imperialScaleDrawer.draw(canvas, scalePaint, textPaint, viewModel.imperial.label, viewModel.imperial.pixelCount);
    }
}
