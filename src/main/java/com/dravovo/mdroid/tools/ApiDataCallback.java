package com.dravovo.mdroid.tools;

/**
 * 数据回调
 */
public interface ApiDataCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
