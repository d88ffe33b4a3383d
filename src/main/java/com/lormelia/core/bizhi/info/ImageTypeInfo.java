/*
 * A Serializable wallpaper category with its id, name, cover and a list of ImageInfo entries, so a
 * whole category can travel in an Intent extra.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;
import java.util.List;

/**
 * 壁纸分类（字段名即服务端 json 的键）
 */
public class ImageTypeInfo implements Serializable {

    private String id;
    private String name;
    private String cover;
    /**
     * This is null until setImgList is called.
     */
    private List<ImageInfo> imgList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public List<ImageInfo> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageInfo> imgList) {
        this.imgList = imgList;
    }
}
