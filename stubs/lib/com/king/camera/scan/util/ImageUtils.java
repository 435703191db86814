// Stand-in for camera-scan (com.king.camera.scan.util.ImageUtils): only the member zxing-lite's analyzer calls; copies a stand-in frame's NV21 bytes.
package com.king.camera.scan.util;

import androidx.camera.core.ImageProxy;

import com.king.camera.scan.BaseCameraScan;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static void yuv_420_888toNv21(ImageProxy image, byte[] nv21) {
        byte[] data = ((BaseCameraScan.Frame) image).nv21;
        System.arraycopy(data, 0, nv21, 0, Math.min(data.length, nv21.length));
    }
}
