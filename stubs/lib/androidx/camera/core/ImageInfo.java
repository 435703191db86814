// Stand-in for CameraX (androidx.camera.core.ImageInfo): only the member zxing-lite's analyzer calls.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
