package com.huawei.hms.mlkit.scd;

import android.util.Log;

import com.huawei.hms.mlkit.scd.data.ImageData;
import com.huawei.hms.mlkit.scd.data.MLSceneDetection;

import java.io.IOException;

/**
 * Processing native methods
 *
 */
public class SceneDetectionJNI {
    private static final String TAG = "SceneDetectionJNI";

    private long mNativeObject;

    public void loadLibrary() {
        try {
            // A load failure is only logged, so the first native call later throws
            // UnsatisfiedLinkError.
            System.loadLibrary("detectjni");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "loadLibrary failed. UnsatisfiedLinkError e: " + e);
        }
    }

    /**
     * Keeps the handle so that destroyInstance and detect reuse it; a second init frees the first
     * handle before replacing it.
     */
    public long init(String modelFileName) throws IOException {
        if (mNativeObject != 0) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
        mNativeObject = create(modelFileName);
        return mNativeObject;
    }

    public void destroyInstance() {
        // The handle is cleared afterwards, so a later detect or destroy never passes the freed
        // value.
        if (mNativeObject != 0) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    public int detect(ImageData imageData, MLSceneDetection sceneDetection) {
        // With no detector (destroyed or never created) the result is code 1, invalid parameter.
        if (mNativeObject == 0) {
            return 1;
        }
        return processData(mNativeObject, imageData, sceneDetection);
    }

    private static native void destroy(long nativeObject);

    private static native long create(String modelFileName) throws IOException, IllegalArgumentException;

    private native int processData(long nativeObject, ImageData frame, MLSceneDetection mSceneInfos);
}
