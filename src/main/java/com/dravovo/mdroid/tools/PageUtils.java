package com.dravovo.mdroid.tools;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.ui.AgreementDialogActivity;
import com.dravovo.mdroid.ui.WebViewActivity;

/**
 * 打开公共页面
 */
public class PageUtils {

    /**
     * 用户协议、隐私政策弹窗
     *
     * @param lbs 是否说明定位权限
     * @param tel 是否说明电话权限
     */
    public static void showAgreementDialog(Context context, boolean lbs, boolean tel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("lbs", lbs);
        bundle.putBoolean("tel", tel);
        Tools.openActivity(context, AgreementDialogActivity.class, bundle);
    }

    /**
     * 协议页面
     *
     * @param index 1:用户协议 其他:隐私政策
     */
    public static void openAgreement(Context context, int index) {
        if (index == 1) {
            openWebActivity(context, MBaseConstants.UserAgreementUrl, "用户协议", false, false);
        } else {
            openWebActivity(context, MBaseConstants.PrivacyUrl, "隐私政策", false, false);
        }
    }

    /**
     * 网页
     *
     * @param showShare 显示分享按钮
     * @param showClose 显示关闭按钮
     */
    public static void openWebActivity(Context context, String url, String title, boolean showShare, boolean showClose) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showShare", showShare);
        bundle.putBoolean("showClose", showClose);
        Tools.openActivity(context, WebViewActivity.class, bundle);
    }
}
