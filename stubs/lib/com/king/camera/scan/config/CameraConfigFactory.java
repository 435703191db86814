// Stand-in for camera-scan (com.king.camera.scan.config.CameraConfigFactory): only the member the app calls.
package com.king.camera.scan.config;

import android.content.Context;

public final class CameraConfigFactory {
    private CameraConfigFactory() {
    }

    public static CameraConfig createDefaultCameraConfig(Context context, int lensFacing) {
        return new CameraConfig();
    }
}
