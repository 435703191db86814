// Stand-in for camera-scan (com.king.camera.scan.BaseCameraScan): the camera is a device, so frames come from image files: while the screen is started and analysing, each new image file in the frame folder (setFrameFolder; default: the app's external files folder "camera") is shown to the camera once, as an NV21 frame, to the app's analyzer on one background thread; a hit goes to the OnScanResultCallback on the main thread.
package com.king.camera.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BaseCameraScan<T> extends CameraScan<T> {
    /** Size of the stand-in camera's frames; the picture fills the middle of the viewfinder. */
    static final int FRAME_WIDTH = 960;
    static final int FRAME_HEIGHT = 720;

    private static volatile File frameFolder;

    private final LifecycleOwner lifecycleOwner;
    private final File folder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> seen = new HashSet<>();
    private volatile Analyzer<T> analyzer;
    private volatile OnScanResultCallback<T> callback;
    private volatile boolean analyze = true;
    private volatile boolean torch;
    private volatile boolean released;
    private Thread thread;

    /** Where the stand-in camera takes its frames from (null: the default folder). */
    public static void setFrameFolder(File folder) {
        frameFolder = folder;
    }

    /**
     * The previewView argument is not used, so no picture appears in it, unlike camera-scan, where
     * CameraX shows the live camera preview in that view.
     */
    public BaseCameraScan(ComponentActivity activity, PreviewView previewView) {
        lifecycleOwner = activity;
        folder = frameFolder != null ? frameFolder : new File(activity.getExternalFilesDir(null), "camera");
    }

    /**
     * The config is ignored in this stub, unlike camera-scan, which uses it to choose and set up
     * the CameraX camera.
     */
    @Override
    public CameraScan<T> setCameraConfig(CameraConfig cameraConfig) {
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        this.analyze = analyze;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    /**
     * This setting and setPlayBeep below are ignored in this stub, while camera-scan vibrates and
     * plays a beep on a scan result when they are on.
     */
    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        return this;
    }

    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Files already in the folder when the camera starts count as seen: only new ones are shown. */
    @Override
    public synchronized void startCamera() {
        if (thread != null || released) {
            return;
        }
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            seen.add(key(f));
        }
        thread = new Thread(this::run, "camera-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    @Override
    public void release() {
        released = true;
        Thread t = thread;
        if (t != null) {
            t.interrupt();
        }
    }

    private static String key(File f) {
        return f.getName() + "@" + f.lastModified();
    }

    private void run() {
        while (!released) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            Lifecycle.State state = lifecycleOwner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                return;
            }
            Analyzer<T> a = analyzer;
            if (!analyze || a == null || !state.isAtLeast(Lifecycle.State.STARTED)) {
                continue;
            }
            File next = nextFile();
            if (next == null) {
                continue;
            }
            Bitmap picture = BitmapFactory.decodeFile(next.getAbsolutePath());
            if (picture == null) {
                continue;
            }
            a.analyze(new Frame(picture), new Analyzer.OnAnalyzeListener<T>() {
                @Override
                public void onSuccess(AnalyzeResult<T> result) {
                    main.post(() -> {
                        OnScanResultCallback<T> cb = callback;
                        if (!released && analyze && cb != null) {
                            cb.onScanResultCallback(result);
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    private File nextFile() {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (seen.add(key(f))) {
                return f;
            }
        }
        return null;
    }

    /** One frame: the picture, fitted into the middle of the viewfinder on white, as NV21. */
    public static final class Frame implements ImageProxy, ImageInfo {
        public final byte[] nv21;

        Frame(Bitmap picture) {
            int w = FRAME_WIDTH;
            int h = FRAME_HEIGHT;
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.WHITE);
            float box = Math.min(w, h) * 0.7f;
            float scale = Math.min(box / picture.getWidth(), box / picture.getHeight());
            float pw = picture.getWidth() * scale;
            float ph = picture.getHeight() * scale;
            canvas.drawBitmap(picture, null, new RectF((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            int[] argb = new int[w * h];
            frame.getPixels(argb, 0, w, 0, 0, w, h);
            nv21 = new byte[w * h * 3 / 2];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = argb[y * w + x];
                    int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                    nv21[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((y & 1) == 0 && (x & 1) == 0) {
                        int uv = w * h + (y / 2) * w + x;
                        nv21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                        nv21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    }
                }
            }
        }

        @Override
        public int getWidth() {
            return FRAME_WIDTH;
        }

        @Override
        public int getHeight() {
            return FRAME_HEIGHT;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public void close() {
        }
    }
}
