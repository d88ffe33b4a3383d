/*
 * Stand-in for SuperTagGroup (com.jacksen.taggroup), a tag-cloud view no registry here serves.
 * Written from the app's callers (WallpaperSearchActivity); only the members they call.
 */
package com.jacksen.taggroup;

/** What one tag shows: its text, colours, corner radius and horizontal padding (px). */
public class ITagBean {

    final String tag;
    final float cornerRadius;
    final int horizontalPadding;
    final int textColor;
    final int bgColor;

    private ITagBean(Builder b) {
        tag = b.tag;
        cornerRadius = b.cornerRadius;
        horizontalPadding = b.horizontalPadding;
        textColor = b.textColor;
        bgColor = b.bgColor;
    }

    public static class Builder {
        private String tag;
        private float cornerRadius;
        private int horizontalPadding;
        private int textColor = 0xff333333;
        private int bgColor = 0xffeeeeee;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public ITagBean create() {
            return new ITagBean(this);
        }
    }
}
