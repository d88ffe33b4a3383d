package com.lormelia.advert;

/**
 * Ad-unit ids of the GroMore ads shown by this module.
 */
public class AdvertConstants {

    /**
     * Feed ad with a big image (AdNativeImage). The account's real ad-unit id is not known here; set it
     * before building against a real GroMore account.
     */
    public static final String Ad_Feed_BigImg = "";
}
