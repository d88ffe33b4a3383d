/*
 * Holds the ID-photo type table and hands out the basic background list used by the ID-photo
 * screens.
 */
package com.lormelia.coreocr;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.lormelia.coreocr.idphoto.model.PhotoSizeTypeInfo;

import java.util.List;

/**
 * 证件照常量
 */
public class ZjzConstants {

    /** 证件照类型，id 为 zjz.db 中 photosize 表的 type */
    public static final PhotoSizeTypeInfo[] PhotoTypeList = {
            new PhotoSizeTypeInfo(1, "常用尺寸", R.drawable.zjz_type_common),
            new PhotoSizeTypeInfo(2, "证件", R.drawable.zjz_type_card),
            new PhotoSizeTypeInfo(3, "考试", R.drawable.zjz_type_exam),
            new PhotoSizeTypeInfo(4, "签证", R.drawable.zjz_type_visa),
            new PhotoSizeTypeInfo(5, "其他", R.drawable.zjz_type_other)
    };

    /** 基础背景色，与背景选择控件 BackgroundView 的基础列表相同 */
    public static List<MenuParamInfo> bgBasicList() {
        // Delegates to CoreConstants, so both places get the same five colours, as a new list on
        // each call.
        return CoreConstants.bgBasicList();
    }
}
