// Stand-in for camera-scan (com.king.camera.scan.FrameMetadata): only the members zxing-lite calls; size and rotation of a frame.
package com.king.camera.scan;

public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
