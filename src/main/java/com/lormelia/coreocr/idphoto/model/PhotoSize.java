/*
 * A Serializable spec of one ID photo. Its pixel width and height are parsed anew from ppiSize on
 * every call.
 */
package com.lormelia.coreocr.idphoto.model;

import java.io.Serializable;

/**
 * 证件照规格：ppiSize 为像素尺寸 "宽x高"，printSize 为打印尺寸 "宽x高"（毫米）
 */
public class PhotoSize implements Serializable {

    public String name;
    public String ppiSize;
    public String printSize;
    public String memo;
    public int type;

    public int getWidth() {
        return getPixel(0);
    }

    public int getHeight() {
        return getPixel(1);
    }

    /**
     * 从 ppiSize 中取第 index 个数，无法解析时为 0
     */
    private int getPixel(int index) {
        try {
            // For " 295 x 413 " the split gives ["295","413"], so the width is 295 and the height
            // 413. A null ppiSize, a missing part or non-numeric text yields 0.
            return Integer.parseInt(ppiSize.trim().split("\\s*[xX×*]\\s*")[index]);
        } catch (Exception e) {
            return 0;
        }
    }
}
