package com.huawei.hms.mlsdk.scd;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.utils.ImageConvertUtils;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.scd.common.ScdFrameParcel;
import com.huawei.hms.mlkit.scd.common.ScdOptionsParcel;
import com.huawei.hms.mlkit.scd.common.ScdParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.scd.remote.RemoteScdManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * MLSceneDetectionAnalyzer, which detect scene information
 */
public class MLSceneDetectionAnalyzer extends MLAnalyzer<MLSceneDetection> {
    private static final String TAG = "ML_SDK_MLSceneDetectionAnalyzer";

    /**
     * Shared cache keyed by application and setting; entries are never removed, and access is
     * guarded only by the synchronized getOrCreate.
     */
    private static Map<AppSettingHolder<MLSceneDetectionAnalyzerSetting>, MLSceneDetectionAnalyzer> analyzers =
        new HashMap<>();

    private MLApplication application;

    private MLSceneDetectionAnalyzerSetting setting;

    private MLSceneDetectionAnalyzer(MLApplication app, MLSceneDetectionAnalyzerSetting settings) {
        this.application = app;
        this.setting = settings;
    }

    /**
     * Get the existing {@link MLSceneDetectionAnalyzer} if exists.,
     * or create a {@link MLSceneDetectionAnalyzer} by set.
     *
     * @param app  The apk info which run the {@link MLSceneDetectionAnalyzer}.
     * @param settings The configuration for analyzer.
     * @return Returns the created analyzer.
     */
    protected static synchronized MLSceneDetectionAnalyzer getOrCreate(MLApplication app,
        MLSceneDetectionAnalyzerSetting settings) {
        SmartLog.i(TAG, "create|Enter!");

        AppSettingHolder<MLSceneDetectionAnalyzerSetting> key =
            AppSettingHolder.create(app.getUniqueKey(), settings);
        MLSceneDetectionAnalyzer analyzer = analyzers.get(key);
        if (null == analyzer) {
            analyzer = new MLSceneDetectionAnalyzer(app, settings);
            analyzers.put(key, analyzer);
        }

        // The remote engine is prepared and initialized on every call, even when a cached analyzer
        // is returned.
        RemoteScdManager.ManagerHolder.INSTANCE.prepare(app.getAppContext());

        ScdOptionsParcel options = new ScdOptionsParcel(app.toBundle());
        long flag = RemoteScdManager.ManagerHolder.INSTANCE.initialize2(options);
        // Failure is only logged; the analyzer is still returned and later detection calls surface
        // the error.
        if (flag <= 0) {
            SmartLog.e(TAG, "create|Initial failed.");
        }

        return analyzer;
    }

    /**
     * Async analyse the {@link MLFrame} .
     *
     * @param frame The {@link MLFrame} which need to be detected.
     * @return Returns the {@link MLSceneDetection} asynchronously.
     */
    public Task<List<MLSceneDetection>> asyncAnalyseFrame(final MLFrame frame) {
        SmartLog.d(TAG, "asyncAnalyseFrame|Enter! ");
        if (frame == null) {
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        SmartLog.d(TAG, "asyncAnalyseFrame|frame is !null");
        frame.initialize();
        // The frame is captured before the task starts, so the background work uses this snapshot.
        final MLFrame frameCopy = frame.getFrame(false, true);
        Callable<List<MLSceneDetection>> callable = new Callable<List<MLSceneDetection>>() {
            @Override
            public List<MLSceneDetection> call() throws Exception {
                ScdOptionsParcel options = new ScdOptionsParcel(application.toBundle());
                List<ScdParcel> detectRes = detectScenes(frameCopy, options);
                return convertResults(detectRes);
            }
        };
        // Exceptions from detectScenes, such as an unsupported resolution, fail the returned Task
        // instead of being thrown here.
        return Tasks.callInBackground(callable);
    }

    /**
     * Analyse the {@link MLFrame} .
     *
     * @param frame The {@link MLFrame} which need to be detected.
     * @return Returns the {@link MLSceneDetection} array
     */
    @Override
    public SparseArray<MLSceneDetection> analyseFrame(MLFrame frame) {
        SmartLog.d(TAG, "analyseFrame|Enter! ");
        if (frame == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        SparseArray<MLSceneDetection> detections = new SparseArray<MLSceneDetection>();
        try {
            MLFrame frameCopy = frame.getFrame(true, false);
            ScdOptionsParcel options = new ScdOptionsParcel(application.toBundle());
            List<ScdParcel> res = detectScenes(frameCopy, options);
            List<MLSceneDetection> handledRes = convertResults(res);
            for (int i = 0; i < handledRes.size(); i++) {
                detections.put(i, handledRes.get(i));
            }
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }

        return detections;
    }

    /**
     * Free up Scene Detection resource
     */
    public void stop() {
        SmartLog.i(TAG, "stop|Enter!");
        RemoteScdManager.ManagerHolder.INSTANCE.release2(this.application.getAppContext());
    }

    /**
     * Limit the count of classes by setting configs
     *
     * @param scdResult The SCD result
     * @return Returns the {@link MLSceneDetection} after filter
     */
    private List<MLSceneDetection> convertResults(List<ScdParcel> scdResult) {
        List<MLSceneDetection> result;
        boolean isEmpty = true;
        float confidence = setting.getConfidence();

        // Only the first parcel is read; a null or empty list yields an empty result.
        if (scdResult == null || scdResult.size() == 0) {
            SmartLog.w(TAG, "convert|result is null!");
            result = new ArrayList<>();
            return result;
        }

        ScdParcel temp = scdResult.get(0);
        ArrayList<MLSceneDetection> resultList = new ArrayList<>();
        ArrayList<MLSceneDetection> singleResultList = new ArrayList<>();
        for (int i = 0; i < temp.getSceneCount(); i++) {
            // When there are multiple labels, make sure the confidence of each label is greater than the confidence threshold set by the customer.
            if (temp.getSceneInfo()[i].getConfidence() > confidence) {
                MLSceneDetection sceneDetection = new MLSceneDetection(temp.getSceneInfo()[i].getResult(),
                    temp.getSceneInfo()[i].getConfidence());
                resultList.add(sceneDetection);
            }
            // If the confidence level of all labels does not reach 0.9, then it returns labels ["other"];
            if (temp.getSceneInfo()[i].getConfidence() > 0.9f) {
                isEmpty = false;
            }
        }

        // When no label exceeds 0.9, a single "Other" entry carrying the first label's confidence
        // replaces the list. For example, confidences 0.8 and 0.5 with threshold 0.3 give [Other
        // 0.8]. This reads index 0 and assumes at least one scene info.
        if (isEmpty && temp.getSceneInfo()[0].getConfidence() > confidence) {
            MLSceneDetection sceneDetection = new MLSceneDetection("Other", temp.getSceneInfo()[0].getConfidence());
            singleResultList.add(sceneDetection);
            result = singleResultList;
        } else {
            result = resultList;
        }
        return result;
    }

    /**
     * Detect scene information
     *
     * @param frame The MLFrame.
     * @param settings The options built from the application.
     * @return Returns the {@link ScdParcel} detect result.
     * @throws Exception If the detection fails, the detection failure cause is thrown.
     */
    private List<ScdParcel> detectScenes(MLFrame frame, ScdOptionsParcel settings) throws Exception {
        int dataType = 1;
        byte[] imageInBytes = null;
        RemoteScdManager manager = RemoteScdManager.ManagerHolder.INSTANCE;
        Context appContext = this.application.getAppContext();
        MLFrame.Property property = frame.acquireProperty();

        // Image width and height must be between 224 and 4096 pixels.
        if (property.getWidth() < 224
            || property.getWidth() > 4096
            || property.getHeight() < 224
            || property.getHeight() > 4096) {
            throw new MLException("The image resolution is not supported.", 5);
        }

        if (property.getFormatType() == ImageFormat.NV21) {
            // NV21 input is rebuilt from the preview bitmap; every other format is sent as type 0
            // and relies on the bitmap set below.
            dataType = 1;
            imageInBytes = ImageConvertUtils.bitmapToNv21(frame.getPreviewBitmap(), property.getWidth(), property.getHeight());
        } else {
            dataType = 0;
        }

        int rotateDegree = 0;
        // Quadrants 1 to 3 map to 90, 180 and 270 degrees; any other value is sent as 0.
        if (property.getQuadrant() == 1) {
            rotateDegree = 90;
        } else if (property.getQuadrant() == 2) {
            rotateDegree = 180;
        } else if (property.getQuadrant() == 3) {
            rotateDegree = 270;
        }

        ScdFrameParcel frameParcel = new ScdFrameParcel();
        frameParcel.bytes = imageInBytes;
        frameParcel.width = property.getWidth();
        frameParcel.height = property.getHeight();
        frameParcel.format = dataType;
        // Stride is set to the width, so rows are treated as unpadded.
        frameParcel.stride = property.getWidth();
        frameParcel.timeStamp = System.currentTimeMillis();
        frameParcel.rotation = rotateDegree;

        ByteBuffer buffer = frame.getByteBuffer();
        if (buffer != null) {
            // A frame byte buffer overrides the converted NV21 bytes; array() requires an
            // array-backed buffer.
            frameParcel.bytes = buffer.array();
        }
        frameParcel.bitmap = frame.readBitmap();

        List<ScdParcel> result = manager.detect2(appContext, frameParcel, settings);
        // The first parcel with code 0 returns the whole list; codes 1 to 4 throw; other codes are
        // skipped, and if none match the list is returned unchanged.
        for (int i = 0; i < result.size(); i++) {
            int resultCode = result.get(i).getResultCode();
            if (resultCode == 0) {
                return result;
            } else if (resultCode == 1) {
                throw new MLException("Invalid parameter", 5);
            } else if (resultCode == 2) {
                throw new MLException("Unsupported resolution", 5);
            } else if (resultCode == 3) {
                throw new MLException("Unsupported rotation", 5);
            } else if (resultCode == 4) {
                throw new MLException("Unsupported colorformat", 5);
            }
        }

        return result;
    }
}
