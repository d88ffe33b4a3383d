package com.lormelia.xphoto.model;

/**
 * A background to put behind a cut-out: a plain colour, or a picture at url.
 */
public class BackgroundInfo {

    public String url;
    /**
     * An ARGB colour int, 0 unless set.
     */
    public int color;
}
