package com.lormelia.photo.matting.transactor;

/**
 * A job that analyses pictures; stop() releases its analyzer.
 */
public interface ImageTransactor {

    /**
     * StillImageSegmentationTransactor drops results that arrive after this call.
     */
    void stop();
}
