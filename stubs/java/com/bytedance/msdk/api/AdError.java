/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api;

public class AdError {

    /** No ad to show: the ad service cannot be reached from this build. */
    public static final int ERROR_CODE_NO_AD = 20005;
    public static final String MESSAGE_NO_AD = "no ad to show: the ad service is not reachable";

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
