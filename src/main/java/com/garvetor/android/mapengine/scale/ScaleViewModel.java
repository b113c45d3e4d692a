/*
 * Result of ScaleHelper.compute that ScaleDrawer reads: one bar length in pixels and its label for
 * each unit system. The no-argument constructors start both parts at 0 px with an empty label.
 */
package com.garvetor.android.mapengine.scale;

public class ScaleViewModel {
    ScaleModel metric;
    ScaleModel imperial;

    public ScaleViewModel() {
        this(new ScaleModel(), new ScaleModel());
    }
    public ScaleViewModel(ScaleModel metricModel, ScaleModel imperialModel) {
        this.metric = metricModel;
        this.imperial = imperialModel;
    }

    public static class ScaleModel {
        public ScaleModel() {
            this(0, "");
        }
        public ScaleModel(int pixelCount, String label) {
            this.pixelCount = pixelCount;
            this.label = label;
        }

        public int pixelCount;
        public String label;
    }
}
