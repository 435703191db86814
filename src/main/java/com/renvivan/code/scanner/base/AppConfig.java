package com.renvivan.code.scanner.base;

import android.text.TextUtils;

import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;

public class AppConfig {

    /**
     * 是否启用广告
     */
    public static boolean adEnabled = true;

    /**
     * 是否隐藏广告
     */
    public static boolean adHidden = false;

    /**
     * With the value 5, BaseActivity.loadBannerAd requests no banner.
     */
    public static int adType = 1;

    public static boolean adPreload = true;

    /**
     * The launcher asks the backend for the ad config (api/queryAdIdByPackage) when this is on.
     */
    public static boolean useRemoteConfig = true;

    /**
     * Set from the ad config: whether the launcher may show a splash ad.
     */
    public static boolean showSplash = true;

    /**
     * AdSdkHelper reads the ad IDs only when it builds its config, so call setAppId before
     * AdSdkHelper.init.
     */
    private static String appId = "YOUR_PANGLE_APP_ID";


    private static String codeId = "YOUR_PANGLE_CODE_ID";

    private static String bannerCodeId = "YOUR_PANGLE_BANNER_CODE_ID";

    private static String videoCodeId = "";

    private static String dialogCodeId = "";

    public static void setVideoCodeId(String videoCodeId) {
        AppConfig.videoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        AppConfig.dialogCodeId = dialogCodeId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static void setCodeId(String codeId) {
        AppConfig.codeId = codeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AppConfig.bannerCodeId = bannerCodeId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getCodeId() {
        return codeId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getDialogCodeId() {
        return dialogCodeId;
    }

    public static void setTag(String tag) {

    }

    public static void reportEvent(String tag) {

    }

    /**
     * 是否是华为渠道
     **/
    public static boolean isHuawei() {
        // Exact, case-sensitive match against the channel resource.
        boolean isHuawei = false;

        String channel = App.getInstance().getString(R.string.UMENG_CHANNEL);
        if (TextUtils.equals(channel, "huawei")) {
            isHuawei = true;
        }

        return isHuawei;
    }

    /**
     * Coupons on the VIP pages for every user (otherwise only after one was granted); no config
     * turns this on.
     */
    public static boolean isCouponOpen() {
        return false;
    }
}
