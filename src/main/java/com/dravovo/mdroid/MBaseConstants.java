package com.dravovo.mdroid;

/**
 * 基础库常量
 */
public class MBaseConstants {

    //用户协议
    public static String UserAgreementUrl = "https://www.dravovo.com/agreement/user.html";
    //隐私政策
    public static String PrivacyUrl = "https://www.dravovo.com/agreement/privacy.html";

    //GroMore 插全屏广告位
    public static String Ad_Insert_AdID = "102000001";
    //GroMore 激励视频广告位
    public static String Ad_Reward_AdID = "102000002";

    /**
     * 友盟渠道
     */
    public enum UMENG_CHANNEL {
        huawei("HuaWei"), oppo("Oppo"), xiaomi("XiaoMi");

        private final String value;

        UMENG_CHANNEL(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 应用来源（包名）
     */
    public enum AppSource {
        xlock("com.lormelia.xlock");

        private final String type;

        AppSource(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
