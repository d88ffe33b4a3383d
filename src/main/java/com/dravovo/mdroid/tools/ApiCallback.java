package com.dravovo.mdroid.tools;

/**
 * 网络请求回调，content 为返回的内容，失败时为 null
 */
public interface ApiCallback<T> {
    void onComplete(String content);
}
