/*
 * Plain data read by PictureShareUtil; a bottom resource id of 0 means no bottom image.
 */
package com.dravovo.mdroid.tools.imageshare;

import java.util.List;

/**
 * 分享图片的内容：标题、图片列表、底部图片(如二维码)
 */
public class PitureShareInfo {
    public String mTitle;
    public int mBootomImageResId;
    public List<String> imageList;
}
