/*
 * Being Serializable, an album can be put into an Intent extra as a whole.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * 壁纸专辑（字段名即服务端 json 的键）
 */
public class AlbumInfo implements Serializable {
    public String id;
    public String name;
    public String desc;
    public String cover;
}
