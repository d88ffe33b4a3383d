package com.lormelia.coreocr.tools.head;

/**
 * One picture of an avatar server answer (type of the request callbacks in ApiHead).
 */
public class ImageInfo {
    public String name;
    public String thumbUrl;
}
