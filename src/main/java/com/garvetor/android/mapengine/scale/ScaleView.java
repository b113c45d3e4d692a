/*
 * Custom view that draws a map scale bar in metric and imperial units. XML attributes choose the
 * gravity and which unit sits above or below the line. The constructor converts dp sizes, builds
 * the paints and wires a ScaleDrawer with one sub-drawer per unit. setMetersPerPixel computes a
 * ScaleViewModel for the current width through ScaleHelper and invalidates the view, and onDraw
 * renders that model. onSizeChanged reruns the computation with the last ratio, so the bar follows
 * width changes.
 */
package com.garvetor.android.mapengine.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.garvetor.android.mapengine.R;

public class ScaleView extends View {
    //Units
    public static final String KM_UNIT = "km";
    public static final String MI_UNIT = "mi";

    // Xml Attributes.
    int gravity = Gravity.LEFT; // Default
    /**
     * Only the exact strings "km" and "mi" select a drawer. Any other value leaves that unit
     * undrawn.
     */
    String unitBelow;
    String unitAbove;

    // Paints
    Paint scalePaint;
    Paint textPaint;

    //Scale Calculator
    ScaleHelper scaleHelper = new ScaleHelper();

    //The Core of the scale Drawing
    ScaleViewModel scaleViewModel;
    ScaleDrawer scaleDrawer;

    //Sticky Meters/Pixel, Used on Size Changed if needed.
    double stickyMetersPixel;

    // Various Dimension in Px, Computed from dp with density factor
    ScaleDimension scaleDimension;

    public ScaleView(Context context) {
        this(context, null);
    }

    /**
     * scaleDimension must exist before initPaints and createSubScaleDrawer read it. Attributes
     * must be extracted before initScaleDrawer reads the gravity and the units.
     */
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        scaleDimension = new ScaleDimension(context);

        initPaints();
        extractAttributes(context, attrs);
        initScaleDrawer();
    }

    private void initPaints() {
        //SCALE
        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(Color.rgb(85, 85, 85));
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(scaleDimension.strokeWidthPx);

        //TEXT
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(85, 85, 85));
        textPaint.setTextSize(scaleDimension.textSizePx);
    }

    private void extractAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        // gravity is later compared only for equality with Gravity.RIGHT, so any other value,
        // including RIGHT combined with other flags, gives left-anchored bars.
        gravity = a.getInt(R.styleable.ScaleView_android_gravity, Gravity.LEFT);
        unitBelow = a.getString(R.styleable.ScaleView_unit_below);
        unitAbove = a.getString(R.styleable.ScaleView_unit_above);

        // The defaults apply only when neither attribute is set. Setting just one attribute draws
        // just that unit.
        if (unitBelow == null && unitAbove == null) {
            unitBelow = MI_UNIT;
            unitAbove = KM_UNIT;
        }
        // The TypedArray is recycled only after every read from it.
        a.recycle();
    }

    private void initScaleDrawer() {
        SubScaleDrawer metricScaleDrawer = new NullScaleDrawer();
        SubScaleDrawer imperialScaleDrawer = new NullScaleDrawer();
        //ABOVE First
        if (KM_UNIT.equals(unitAbove)) {
            metricScaleDrawer = createSubScaleDrawer(ScalePosition.ABOVE);
        }
        else if (KM_UNIT.equals(unitBelow)) {
            metricScaleDrawer = createSubScaleDrawer(ScalePosition.BELOW);
        }

        if (MI_UNIT.equals(unitAbove)) {
            imperialScaleDrawer = createSubScaleDrawer(ScalePosition.ABOVE);
        }
        else if (MI_UNIT.equals(unitBelow)) {
            imperialScaleDrawer = createSubScaleDrawer(ScalePosition.BELOW);
        }

        scaleDrawer = new ScaleDrawer(metricScaleDrawer, imperialScaleDrawer);
    }

    private SubScaleDrawer createSubScaleDrawer(ScalePosition position) {
        SubScaleDrawer drawer;

        if (gravity == Gravity.RIGHT) {
            drawer = new RightScaleDrawer();
        }
        else {
            drawer = new LeftScaleDrawer();
        }
        // setStrokeWidthPix also derives the tick inset, which is half the stroke width.
        drawer
            .setScaleIndicatorHeightPx(scaleDimension.scaleIndicatorHeightPx)
            .setStrokeWidthPix(scaleDimension.strokeWidthPx)
            .setVerticalMarginPx(scaleDimension.verticalMarginPx)
            .setScalePosition(position);
        return  drawer;
    }

    /**
     * Setter for meter/pixel ratio.
     */
    public void setMetersPerPixel(double metersPerPixel) {
        // The ratio is stored for onSizeChanged. Before layout getWidth() is 0, which computes a 0
        // px bar labelled "1 m" and "1 ft", because round(NaN) is 0.
        this.stickyMetersPixel = metersPerPixel;

        scaleViewModel = scaleHelper.compute(metersPerPixel, getWidth());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setMetersPerPixel has run once.
        if (scaleViewModel != null) {
            scaleDrawer.draw(canvas, scalePaint, textPaint, scaleViewModel);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Extract measure specs
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Estimate Desired Size
        int measuredWidth = getDesiredSize(widthMode, widthSize, scaleDimension.defaultWidthPx);
        int measuredHeight = getDesiredSize(heightMode, heightSize, scaleDimension.defaultHeightPx);

        // Apply MeasuredDimension
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default at the offered size, and anything
     * else takes the default. For example, AT_MOST 100 px with a 300 px default gives 100.
     */
    private int getDesiredSize(int mode, int size, int defaultSize) {
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            case MeasureSpec.UNSPECIFIED:
            default:
                return defaultSize;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Compute new scale
        super.onSizeChanged(w, h, oldw, oldh);
        // stickyMetersPixel stays 0 until setMetersPerPixel is called, so no recompute happens
        // before a ratio arrives or while either side is zero.
        if (w != 0 && h != 0 && stickyMetersPixel > 0) {
            setMetersPerPixel(stickyMetersPixel);
        }
    }
}
