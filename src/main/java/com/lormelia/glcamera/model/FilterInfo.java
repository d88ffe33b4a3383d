package com.lormelia.glcamera.model;

/**
 * A filter as the filter list shows it.
 */
public class FilterInfo {

    /**
     * The text FilterAdapter puts on the item, shown as given.
     */
    public String name;

    public FilterInfo(String name) {
        this.name = name;
    }
}
