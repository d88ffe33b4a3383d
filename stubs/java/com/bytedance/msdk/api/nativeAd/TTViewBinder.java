/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;

/** A GMViewBinder that also names the three images of a group-image ad. */
public class TTViewBinder extends GMViewBinder {

    public final int groupImage1Id;
    public final int groupImage2Id;
    public final int groupImage3Id;

    private TTViewBinder(Builder b) {
        super(b.layoutId, b.titleId, b.sourceId, b.descriptionTextId, 0, b.mainImageId,
                b.callToActionId, b.logoLayoutId, b.iconImageId);
        this.groupImage1Id = b.groupImage1Id;
        this.groupImage2Id = b.groupImage2Id;
        this.groupImage3Id = b.groupImage3Id;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int sourceId;
        private int descriptionTextId;
        private int mainImageId;
        private int callToActionId;
        private int logoLayoutId;
        private int iconImageId;
        private int groupImage1Id;
        private int groupImage2Id;
        private int groupImage3Id;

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

        public Builder groupImage1Id(int id) {
            groupImage1Id = id;
            return this;
        }

        public Builder groupImage2Id(int id) {
            groupImage2Id = id;
            return this;
        }

        public Builder groupImage3Id(int id) {
            groupImage3Id = id;
            return this;
        }

        public TTViewBinder build() {
            return new TTViewBinder(this);
        }
    }
}
