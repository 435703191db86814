// Stand-in for CameraX (androidx.camera.core.ImageProxy): only the members the app and zxing-lite's analyzer call; a camera frame.
package androidx.camera.core;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    @Override
    void close();
}
