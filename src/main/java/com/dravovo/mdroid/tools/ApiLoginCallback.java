package com.dravovo.mdroid.tools;

/**
 * 登录/注册回调
 */
public interface ApiLoginCallback<T> {
    void onLoginSuccess(T data);

    void onRegisterSuccess(T data);

    void onError(int code, String msg);
}
