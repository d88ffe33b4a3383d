/*
 * A Serializable bean for one wallpaper, holding two ids, a full-size url, three thumbnail urls, a
 * title and the public srcType. Setters fill every private field. Getters exist only for the ids,
 * the url and the small and middle thumbnails, so thumbBig and title can be set but not read back
 * through this class.
 */
package com.lormelia.core.bizhi.info;

import android.content.Context;

import java.io.Serializable;

/**
 * One wallpaper of a list answer, in its sizes.
 */
public class ImageInfo implements Serializable {

    private String id;
    private String pid;
    private String url;
    private String thumbSmall;
    private String thumbMiddle;
    private String thumbBig;
    private String title;
    //来源：0 360, 1 安卓壁纸
    public int srcType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 大图地址
     */
    public String getUrl(Context context) {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbSmall() {
        return thumbSmall;
    }

    public void setThumbSmall(String thumbSmall) {
        this.thumbSmall = thumbSmall;
    }

    public String getThumbMiddle() {
        return thumbMiddle;
    }

    public void setThumbMiddle(String thumbMiddle) {
        this.thumbMiddle = thumbMiddle;
    }

    public void setThumbBig(String thumbBig) {
        this.thumbBig = thumbBig;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
