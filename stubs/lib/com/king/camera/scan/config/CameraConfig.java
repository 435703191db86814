// Stand-in for camera-scan (com.king.camera.scan.config.CameraConfig): the camera's settings; the stand-in camera has none to set.
package com.king.camera.scan.config;

public class CameraConfig {
}
