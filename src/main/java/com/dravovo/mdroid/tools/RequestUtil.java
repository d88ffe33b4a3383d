/*
 * Sends a GET through xUtils and reduces its outcomes to a single callback: the response body on
 * success, null on error or cancellation. getJsonString pulls one value out of a JSON object text
 * and falls back to "" for absent, null-valued or malformed input.
 */
package com.dravovo.mdroid.tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils 网络请求
 */
public class RequestUtil {

    /**
     * GET 请求，成功时把返回内容交给 back.onComplete，失败或取消时为 null
     */
    public static void requestGet(RequestParams params, final ApiCallback<?> back) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success and failure reach the same onComplete, so callers must treat a null
                // argument as failure.
                back.onComplete(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.e("request failed: " + ex.getMessage());
                back.onComplete(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                back.onComplete(null);
            }

            // Nothing is needed here because each outcome has already called back.
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 取 json 对象里 key 的值（对象、数组为其 json 文本），没有或出错时为""
     */
    public static String getJsonString(String json, String key) {
        if (json == null || json.equals("")) {
            return "";
        }
        try {
            JSONObject obj = new JSONObject(json);
            // isNull is true both for a missing key and for a JSON null, so both give "" rather
            // than the text "null".
            if (obj.isNull(key)) {
                return "";
            }
            // Nested objects and arrays come back as their JSON text and numbers as their string
            // form, so 3 gives "3".
            return obj.get(key).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
