// Stand-in for Huawei ML kit's segmentation setting (the kit is not served by any registry).
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    /** Person against background. */
    public static final int BODY_SEG = 0;
    /** Several classes (background, person, sky, ...). */
    public static final int IMAGE_SEG = 1;

    private final int analyzerType;
    private final boolean exact;

    private MLImageSegmentationSetting(int analyzerType, boolean exact) {
        this.analyzerType = analyzerType;
        this.exact = exact;
    }

    public int getAnalyzerType() {
        return analyzerType;
    }

    public boolean isExact() {
        return exact;
    }

    public static class Factory {
        private int analyzerType = BODY_SEG;
        private boolean exact = true;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType, exact);
        }
    }
}
