/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api.reward;

import java.util.Map;

/** The reward of a watched ad, handed to onRewardVerify. */
public interface RewardItem {

    Map<String, Object> getCustomData();

    boolean rewardVerify();
}
