/*
 * Picks a round scale length in metric and in imperial units that fits a given pixel width.
 * compute turns metres per pixel into the real distance the width spans, then chooses metres or
 * kilometres and feet or miles. getInUnit then takes the largest 1-2-5 table step that does not
 * exceed that distance, and shrinks the bar's pixel length to match.
 */
package com.garvetor.android.mapengine.scale;

public class ScaleHelper {
    public static final double FEET_PER_METER = 3.280839895013123;
    public static final double FEET_PER_MILE = 5280;

    int[] meterScale = new int[] {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000};
    int[] kiloMeterScale = new int[] {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};
    int[] footScale = new int[] {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000};
    int[] mileScale = new int[] {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

    public ScaleViewModel compute(double metersPerPixel, int widthPx) {
        ScaleViewModel model = new ScaleViewModel();
        double widthMetric = metersPerPixel * widthPx;
        double widthImperial = widthMetric * FEET_PER_METER;

        // Example: 2.5 m/px over 150 px gives 375 m, so metres are used. In feet that is about
        // 1230.3, which stays in feet.
        if (widthMetric <= 1000) {
            model.metric = getInUnit(widthMetric, "m", meterScale, widthPx);
        }
        else {
            model.metric = getInUnit(widthMetric / 1000, "km", kiloMeterScale, widthPx);
        }

        // Switches to miles only once the width is strictly more than one mile.
        if (widthImperial > FEET_PER_MILE) {
            model.imperial = getInUnit(widthImperial / FEET_PER_MILE, "mi", mileScale, widthPx);
        }
        else {
            model.imperial = getInUnit(widthImperial, "ft", footScale, widthPx);
        }
        return model;
    }

    private ScaleViewModel.ScaleModel getInUnit(double widthRealUnit, String unitLabel, int[] unitScale, int widthPx) {
        ScaleViewModel.ScaleModel model = new ScaleViewModel.ScaleModel();
        int prevScaleValue = 0;
        for (int i = 1; i<=unitScale.length; i++) {
            // i reaching the table length selects the last entry when the width is beyond every
            // step.
            boolean found = i == unitScale.length || widthRealUnit < unitScale[i];
            if (!found) continue;

            prevScaleValue = unitScale[i-1];
            // Example: for 375 m the first step above it is 500, so the previous step 200 is
            // chosen, giving round(200*150/375) = 80 px and the label "200 m".
            model.pixelCount = (int)Math.round(prevScaleValue * widthPx / widthRealUnit);
            model.label = prevScaleValue + " " + unitLabel;
            break;
        }
        return model;
    }
}
