package com.lormelia.coreocr.tools;

import android.graphics.Color;

import java.util.List;

/**
 * Settings of a text watermark.
 */
public class WaterInfo {
    /** One or two lines of text; null draws nothing. */
    public List<String> labels;
    /** 0-255 */
    public int alpha = 128;
    /** Text size in sp. */
    public int fontSize = 16;
    /**
     * Opaque white, as an ARGB int.
     */
    public int color = Color.WHITE;
    /** Rotation in degrees. */
    public int degress = -30;
}
