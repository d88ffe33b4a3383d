/*
 * A Serializable value for one ID-photo type: its number, label and icon drawable id, all set once
 * by the constructor.
 */
package com.lormelia.coreocr.idphoto.model;

import java.io.Serializable;

/**
 * 证件照类型：id 对应 zjz.db 中 photosize 表的 type
 */
public class PhotoSizeTypeInfo implements Serializable {

    public int id;
    public String name;
    public int icon;

    public PhotoSizeTypeInfo(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
