// Stand-in for Huawei ML kit's segmentation result (the kit is not served by any registry).
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final byte[] masks;
    private final Bitmap foreground;

    public MLImageSegmentation(byte[] masks, Bitmap foreground) {
        this.masks = masks;
        this.foreground = foreground;
    }

    /** One class per pixel, row by row (see MLImageSegmentationAnalyzer for the classes). */
    public byte[] getMasks() {
        return masks;
    }

    /** The picture with every pixel outside the subject made transparent. */
    public Bitmap getForeground() {
        return foreground;
    }
}
