/*
 * Sets up the TTAdSdk advertising SDK and keeps the user's personalised-ads choice in the
 * "ADNotice" preferences. init calls TTAdSdk.init on each call until one succeeds, then starts the
 * SDK and forwards success or failure to the caller's callback. If the SDK is already ready, it
 * reports success at once. The stored choice, on by default, is encoded into the config's data
 * JSON at init and again whenever setAdOpen changes it. isReady needs both a successful init and a
 * ready SDK.
 */
package com.renvivan.code.scanner.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkHelper {
    /**
     * 广告SDK是否初始化
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        boolean open = AdSdkHelper.isAdOpen();

        return new TTAdConfig.Builder()
                .appId(AppConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildData(open))
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)//是否支持多进程，true支持
                .customController(new TTCustomController() {

                    // Each permission query is answered false, so the SDK is told not to read
                    // phone state, write external storage or use the Android ID.
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                })
                .build();
    }

    private static void initSdk(TTAdSdk.Callback callback) {
        if (!initialized) {
            // A false return leaves the flag unset, so the next init call tries again.
            initialized = TTAdSdk.init(App.getInstance(), buildConfig());
        }
        // Start is attempted whether or not init succeeded in this call.
        startSdk(callback);
    }

    private static void startSdk(TTAdSdk.Callback callback) {
        // When the SDK is already ready, success is reported synchronously and start is skipped.
        if (TTAdSdk.isSdkReady()) {
            if (callback != null) {
                callback.success();
            }
            return;
        }
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (callback != null) {
                    callback.fail(code, msg);
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    private static String buildData(boolean open) {
        try {
            JSONArray array = new JSONArray();

            JSONObject type0 = new JSONObject();
            type0.put("name", "personal_ads_type");
            // For example, open true yields [{"name":"personal_ads_type","value":"1"}]; on a JSON
            // error the data is an empty string.
            type0.put("value", open ? "1" : "0");
            array.put(type0);// personal_ads_type

            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAdOpen() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // Defaults to true when the user never chose.
        boolean open = preferences.getBoolean("isOpen", true);
        return open;
    }

    public static void init(TTAdSdk.Callback callback) {
        initSdk(callback);
    }

    public static boolean isReady() {
        return initialized && TTAdSdk.isSdkReady();
    }

    public static Boolean isSpecialChannel() {
        String channel = App.getInstance().getString(R.string.UMENG_CHANNEL);
        // Exact, case-sensitive match against the channel resource.
        return "vivo".equals(channel) || "xiaomi".equals(channel) || "baidu".equals(channel);
    }

    public static void setAdOpen(boolean open) {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // apply writes asynchronously; the SDK is updated right after with a config that holds
        // only the new data entry.
        preferences.edit().putBoolean("isOpen", open).apply();

        TTAdConfig config = new TTAdConfig.Builder()
                .data(buildData(open))
                .build();

        TTAdSdk.updateAdConfig(config);
    }
}
