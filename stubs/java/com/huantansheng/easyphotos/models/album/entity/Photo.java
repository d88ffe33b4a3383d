// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): one picked or made picture.
package com.huantansheng.easyphotos.models.album.entity;

import java.io.Serializable;

public class Photo implements Serializable {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
