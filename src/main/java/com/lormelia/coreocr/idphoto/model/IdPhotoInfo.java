package com.lormelia.coreocr.idphoto.model;

/**
 * assets/插件.txt 中的热门规格：pixel 为像素尺寸，size 为打印尺寸，type 为 1 时表示全部规格入口
 */
public class IdPhotoInfo {

    /**
     * Display name of the hot size.
     */
    public String name;
    public String pixel;
    public String size;
    public int type;
}
