/*
 * Web page screen whose loadUrl passes the URL straight to the inherited mWebView.
 */
package com.dravovo.mdroid.ui;

/**
 * 通用网页浏览界面，由 PageUtils.openWebActivity 打开
 */
public class WebViewActivity extends BaseWebViewActivity {

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
