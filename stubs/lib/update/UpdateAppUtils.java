// Stand-in for UpdateAppUtils (update.UpdateAppUtils): a plain stand-in with only the members the app calls; update() shows an AlertDialog over the resumed activity and its button downloads the apk with OkHttp into the app's external files dir (nothing is installed).
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import model.UpdateConfig;
import model.UpdateInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.GlobalContextProvider;

public final class UpdateAppUtils {

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();

    private String apkUrl;
    private CharSequence updateTitle;
    private CharSequence updateContent;
    private UpdateConfig updateConfig = new UpdateConfig();
    private Activity resumedActivity;

    private UpdateAppUtils() {
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and follows the resumed activity, which hosts the dialog.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GlobalContextProvider.setContext(app);
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        }
    }

    public UpdateInfo getUpdateInfo() {
        return new UpdateInfo(updateConfig);
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence title) {
        this.updateTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence content) {
        this.updateContent = content;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        this.updateConfig = config;
        return this;
    }

    /**
     * Shows the dialog over the resumed activity; without one there is nothing to show it on.
     */
    public void update() {
        // Unlike UpdateAppUtils, which opens its own dialog activity, this stub needs an activity
        // that is already resumed and tracked through init. With none, or before init, the call
        // does nothing and only logs, and only when debug is on.
        Activity activity = resumedActivity;
        if (activity == null || activity.isFinishing()) {
            log("no resumed activity for the update dialog");
            return;
        }
        final boolean force = updateConfig.getForce();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(updateTitle)
                .setMessage(updateContent)
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) -> download(activity.getApplicationContext()));
        if (!force) {
            builder.setNegativeButton("暂不更新", null);
        }
        builder.show();
    }

    private void download(Context context) {
        final String url = apkUrl;
        if (url == null || url.isEmpty()) {
            log("no apk url");
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.contains("?")) {
            name = "update.apk";
        }
        final File target = new File(dir, name);
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        // The download runs on a plain thread, with no progress or notification. The library
        // installs the apk afterwards, but nothing here does. A failure is only logged, and only
        // when debug is on.
        new Thread(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    log("download failed: HTTP " + response.code());
                    return;
                }
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                log("downloaded " + target.getAbsolutePath());
            } catch (Exception e) {
                log("download failed: " + e);
            }
        }, "UpdateAppUtils-download").start();
    }

    private void log(String msg) {
        if (updateConfig.isDebug()) {
            Log.e("[UpdateAppUtils]", msg);
        }
    }

    private static class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            INSTANCE.resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (INSTANCE.resumedActivity == activity) {
                INSTANCE.resumedActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
