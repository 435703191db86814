// Stand-in for the Pangle/CSJ ad SDK (TTAdSdk): a plain stand-in with only the members the app calls; init succeeds when the config carries an app id, start then reports success, and no ad is ever shown (every load reports a load failure).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Rule of this stand-in: {@link #init} returns true when the config has a non-empty app id and
 * false otherwise; {@link #start} calls {@code success()} after a successful init and
 * {@code fail(..)} before one. Callbacks run at once on the caller's thread.
 */
public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static boolean ready;
    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }
    };

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
            return false;
        }
        config = adConfig;
        return true;
    }

    public static void start(Callback callback) {
        if (config == null) {
            if (callback != null) {
                callback.fail(4000, "ad sdk not initialised: no app id");
            }
            return;
        }
        ready = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /**
     * Only the data string is taken over, as the app pushes only the personalisation setting.
     */
    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config != null && adConfig != null) {
            config.setData(adConfig.getData());
        }
    }
}
