/*
 * Application subclass that on startup stores itself as the process-wide instance, then
 * initialises the HTTP client, the LitePal database, the analytics pre-init, the update helper,
 * the router and the customer-service SDK. Each path helper builds a directory path, asks
 * FileUtils to create it, logs or prints the outcome, and returns the path as built, whatever
 * creation reported. A per-key use counter, kept in PreferenceHelper's "UseCount" store, lets
 * screens count how often a feature ran. getInstance returns null, and the counter is unset, until
 * onCreate has run.
 */
package com.renvivan.code.scanner;

import android.os.Environment;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.doris.media.picker.base.BaseApplication;
import com.moor.imkf.utils.YKFUtils;
import com.therouter.TheRouter;
import com.therouter.TheRouterTrojan;
import com.renvivan.code.scanner.common.AccountErrorMessages;
import com.renvivan.code.scanner.util.FileUtils;
import com.renvivan.code.scanner.util.PreferenceHelper;
import com.renvivan.code.scanner.util.RxHttpInitializer;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;
import org.litepal.R;

import update.UpdateAppUtils;

public class App extends BaseApplication {
    private static App sInstance;
    private PreferenceHelper useCounter;
    private static final String TAG = App.class.getSimpleName();

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that the path helpers, which read sInstance, and
        // later App.getInstance callers see this object.
        sInstance = this;
        RxHttpInitializer.init(this);
        LitePal.initialize(this);
        UMConfigure.preInit(this, AccountErrorMessages.appKey, getString(com.renvivan.code.scanner.R.string.UMENG_CHANNEL));
        UpdateAppUtils.init(sInstance);
        // The router's context holder and utilcodex's initialiser (for ActivityUtils.getTopActivity)
        // are ContentProviders of the libraries' manifests, which this build does not merge: both
        // are handed the application here.
        TheRouterTrojan.setContext(this);
        Utils.init(this);
        TheRouter.init(this);
        // Created last in the startup sequence, so getUseCount and setUseCount need onCreate to
        // have run first.
        useCounter = new PreferenceHelper(this, "UseCount");
        YKFUtils.init(this);
    }


    private void logPaths(String... paths) {
        // Joins the parts with no separator; null or no arguments log an empty line.
        StringBuilder path = new StringBuilder();
        if (paths != null && paths.length > 0) {
            for (String s : paths) {
                path.append(s);
            }
        }
        Log.d(TAG, path.toString());
    }

    public String getCacheTempPath2() {
        // Private app directory built from the package name, e.g. /data/data/<package>/cache/temp.
        String path = "/data/data/" + sInstance.getPackageName() + "/cache/temp";
        String temp = FileUtils.createDirectory(path);
        logPaths("getCacheTempPath(): ", path, temp);
        return path;
    }

    public String getDocumentsPath2() {
        // R here is the imported org.litepal.R, so the folder name comes from that class's
        // app_name string.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getText(R.string.app_name);
        String temp = FileUtils.createDirectory(path);
        logPaths("getDocumentsPath(): ", path, temp);
        return path;
    }

    public String getDownloadsPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        // The creation result goes to standard output instead of the log.
        System.out.println(FileUtils.createDirectory(path));
        return path;
    }

    public String getGenerateImagePath() {
        String path = "/data/data/" + sInstance.getPackageName() + "/" + "generateImage";
        String temp = FileUtils.createDirectory(path);
        logPaths("getCacheTempPath(): ", path, temp);
        return path;
    }

    public String getGeneratePdfPath() {
        String path = "/data/data/" + sInstance.getPackageName() + "/" + "generatePDF";
        String temp = FileUtils.createDirectory(path);
        logPaths("getCacheTempPath(): ", path, temp);
        return path;
    }

    public String getImgPath2() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        String temp = FileUtils.createDirectory(path);
        logPaths("getImgPath(): ", path, temp);
        return path;
    }

    public String getLocationPath2() {
        String expo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Drops the last segment, so "/storage/emulated/0/Pictures" becomes "/storage/emulated/0";
        // a path with no "/" makes substring throw.
        String path = expo.substring(0, expo.lastIndexOf("/"));
        String temp = FileUtils.createDirectory(path);
        logPaths("getLocationPath(): ", path, temp);
        return path;
    }

    public String getScanImagePath() {
        String path = "/data/data/" + sInstance.getPackageName() + "/" + "scanImage";
        String temp = FileUtils.createDirectory(path);
        logPaths("getCacheTempPath(): ", path, temp);
        return path;
    }

    public int getUseCount(String key) {
        // Keys that were never stored read as 0.
        return useCounter.getInt2(key, 0);
    }

    public void setUseCount(String key, int count) {
        useCounter.putInt2(key, count);
    }
}
