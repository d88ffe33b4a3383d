/*
 * A xUtils table entity pairing a downloaded wallpaper's source url with its local file path. The
 * empty constructor lets the database layer build rows when reading.
 */
package com.lormelia.core.bizhi.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 已下载的壁纸：原图地址与本地文件
 */
@Table(name = "wallpaper_down")
public class ImageDbnfo implements Serializable {

    /**
     * id is the table's key column; the two-argument constructor leaves it at 0.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "url")
    private String url;
    @Column(name = "path")
    private String path;

    public ImageDbnfo() {
    }

    public ImageDbnfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
