package com.renvivan.code.scanner.util.oss;

/**
 * Result of OssPathResolver.uploadImages, on the main thread.
 */
public interface UploadListCallback<T> {
    void onCallBack(T result);
}
