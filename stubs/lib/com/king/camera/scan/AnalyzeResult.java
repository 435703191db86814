// Stand-in for camera-scan (com.king.camera.scan.AnalyzeResult): only the members the app and zxing-lite call; a decoded frame (NV21) and what was found in it.
package com.king.camera.scan;

import android.graphics.Bitmap;

public class AnalyzeResult<T> {
    private final byte[] imageData;
    private final FrameMetadata frameMetadata;
    private final T result;
    private Bitmap bitmap;

    /**
     * This stub ignores imageFormat, so getBitmap always decodes the bytes as NV21; the
     * camera-scan class keeps the format and returns it from getImageFormat.
     */
    public AnalyzeResult(byte[] imageData, int imageFormat, FrameMetadata frameMetadata, T result) {
        this.imageData = imageData;
        this.frameMetadata = frameMetadata;
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    /** The frame as an ARGB bitmap (NV21 converted, turned by the frame's rotation). */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            int w = frameMetadata.getWidth();
            int h = frameMetadata.getHeight();
            int[] argb = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int luma = (imageData[y * w + x] & 0xff) - 16;
                    int uv = w * h + (y / 2) * w + (x & ~1);
                    int v = (imageData[uv] & 0xff) - 128;
                    int u = (imageData[uv + 1] & 0xff) - 128;
                    float c = 1.164f * Math.max(0, luma);
                    argb[y * w + x] = 0xff000000 | clamp(c + 1.596f * v) << 16
                            | clamp(c - 0.392f * u - 0.813f * v) << 8 | clamp(c + 2.017f * u);
                }
            }
            bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
            if (frameMetadata.getRotation() != 0) {
                android.graphics.Matrix m = new android.graphics.Matrix();
                m.postRotate(frameMetadata.getRotation());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
            }
        }
        return bitmap;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
