package com.renvivan.code.scanner.util.oss;

/**
 * Result of one OssPathResolver upload, on the main thread: the file's URL, or the local path of a
 * file that did not go up.
 */
public interface OssUploadCallback {
    void onCallBack(String url);

    void onFailure(String errorPath);
}
