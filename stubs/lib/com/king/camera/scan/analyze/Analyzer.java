// Stand-in for camera-scan (com.king.camera.scan.analyze.Analyzer): the analyzer interface zxing-lite implements.
package com.king.camera.scan.analyze;

import androidx.camera.core.ImageProxy;

import com.king.camera.scan.AnalyzeResult;

public interface Analyzer<T> {
    void analyze(ImageProxy imageProxy, OnAnalyzeListener<T> listener);

    interface OnAnalyzeListener<T> {
        void onSuccess(AnalyzeResult<T> result);

        void onFailure(Exception e);
    }
}
