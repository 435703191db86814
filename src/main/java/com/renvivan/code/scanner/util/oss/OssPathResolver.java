package com.renvivan.code.scanner.util.oss;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

/**
 * Uploads local files to the backend's file store (endpoint oss/upload, multipart objectName +
 * file), which answers the stored file's URL. Uploads run off the main thread; callbacks come back
 * on it.
 */
public class OssPathResolver {
    private static final OssPathResolver INSTANCE = new OssPathResolver();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OssPathResolver getInstance() {
        return INSTANCE;
    }

    /**
     * objectName is the file's path in the store ("" lets the store pick a unique one).
     */
    public void upload(String objectName, String localPath, OssUploadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            String url = put(objectName, localPath);
            main.post(() -> {
                if (url != null) {
                    callback.onCallBack(url);
                } else {
                    callback.onFailure(localPath);
                }
            });
        });
    }

    public void uploadImage(String localPath, OssUploadCallback callback) {
        upload("", localPath, callback);
    }

    /**
     * The URLs in the order of the paths; null for a file that did not go up.
     */
    public void uploadImages(List<String> localPaths, UploadListCallback<List<String>> callback) {
        Schedulers.io().scheduleDirect(() -> {
            List<String> urls = new ArrayList<>();
            for (String path : localPaths) {
                urls.add(put("", path));
            }
            main.post(() -> callback.onCallBack(urls));
        });
    }

    /**
     * The URL of an uploaded file: the store already answers URLs.
     */
    public String resolve(String key) {
        return key;
    }

    private String put(String objectName, String localPath) {
        File file = new File(localPath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("objectName", objectName)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        Request request = new Request.Builder()
                .url(App.getInstance().getString(R.string.base_url) + "oss/upload").post(body).build();
        try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return reply.get("code").getAsInt() == 200 ? reply.get("data").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
