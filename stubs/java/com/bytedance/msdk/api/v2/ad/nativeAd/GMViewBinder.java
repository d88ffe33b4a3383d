/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

/** Which views of an app-built ad layout show which part of a native ad. */
public class GMViewBinder {

    public final int layoutId;
    public final int titleId;
    public final int sourceId;
    public final int descriptionTextId;
    public final int mediaViewId;
    public final int mainImageId;
    public final int callToActionId;
    public final int logoLayoutId;
    public final int iconImageId;

    protected GMViewBinder(int layoutId, int titleId, int sourceId, int descriptionTextId, int mediaViewId,
            int mainImageId, int callToActionId, int logoLayoutId, int iconImageId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.sourceId = sourceId;
        this.descriptionTextId = descriptionTextId;
        this.mediaViewId = mediaViewId;
        this.mainImageId = mainImageId;
        this.callToActionId = callToActionId;
        this.logoLayoutId = logoLayoutId;
        this.iconImageId = iconImageId;
    }

    public static class Builder {
        protected final int layoutId;
        protected int titleId;
        protected int sourceId;
        protected int descriptionTextId;
        protected int mediaViewId;
        protected int mainImageId;
        protected int callToActionId;
        protected int logoLayoutId;
        protected int iconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder sourceId(int id) {
            sourceId = id;
            return this;
        }

        public Builder descriptionTextId(int id) {
            descriptionTextId = id;
            return this;
        }

        public Builder mediaViewIdId(int id) {
            mediaViewId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder logoLayoutId(int id) {
            logoLayoutId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public GMViewBinder build() {
            return new GMViewBinder(layoutId, titleId, sourceId, descriptionTextId, mediaViewId, mainImageId,
                    callToActionId, logoLayoutId, iconImageId);
        }
    }
}
