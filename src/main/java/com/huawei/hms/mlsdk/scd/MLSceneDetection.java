package com.huawei.hms.mlsdk.scd;

import java.util.Objects;

/**
 * Structure include the result of scene detection.
 */
public class MLSceneDetection {
    /**
     * Package-private, so only code in this package, such as the analyzer, creates results.
     */
    MLSceneDetection(String result, float confidence) {
        this.result = result;
        this.confidence = confidence;
    }

    /**
     * Scene Classification
     */
    private String result;

    /**
     * Confidence for prediction, value range [0.0,1.0]
     */
    private float confidence;

    /**
     * Get result
     *
     * @return String
     */
    public String getResult() {
        return result;
    }

    /**
     * Get confidence
     *
     * @return float
     */
    public float getConfidence() {
        return confidence;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MLSceneDetection other = (MLSceneDetection) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, matching
        // Objects.hash below.
        return Float.compare(other.confidence, confidence) == 0
            && Objects.equals(result, other.result);
    }

    @Override
    public int hashCode() {
        return Objects.hash(result, confidence);
    }
}
