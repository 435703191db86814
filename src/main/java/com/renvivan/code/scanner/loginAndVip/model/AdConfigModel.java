/*
 * Holds one ad-config reply for reading: the fields are private, there are only getters, and
 * nothing in the class writes the fields.
 */
package com.renvivan.code.scanner.loginAndVip.model;

/**
 * Reply of api/queryAdIdByPackage: ad ids, the app version per channel for which ads are closed,
 * and the ad switches. status 1 with code 200 means the package is known.
 */
public class AdConfigModel {
    /**
     * No field has an initializer, so a string the reply leaves out reads as null and a number
     * reads as 0. Unlike VipConfigModel.getObj, these getters put no default in place of null.
     */
    private int code;
    private String msg;
    private int status;
    /**
     * adAppId and the four code ids are plain strings, and nothing here checks their form.
     */
    private String adAppId;
    private String splashCodeId;
    private String videoCodeId;
    private String dialogCodeId;
    private String bannerCodeId;
    private String three;
    private String xiaomi;
    private String huawei;
    private String tencent;
    private String oppo;
    private String vivo;
    private String baidu;
    private String honor;
    /**
     * The switches are ints rather than booleans, so callers compare them with numbers, and an
     * absent switch reads as 0.
     */
    private int closeAd;
    private int vacationNormal;
    private int adGeneralMode;
    private int isShowSplashAd;
    private String umengId;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public int getStatus() { return status; }
    public String getAdAppId() { return adAppId; }
    public String getSplashCodeId() { return splashCodeId; }
    public String getVideoCodeId() { return videoCodeId; }
    public String getDialogCodeId() { return dialogCodeId; }
    public String getBannerCodeId() { return bannerCodeId; }
    public String getThree() { return three; }
    public String getXiaomi() { return xiaomi; }
    public String getHuawei() { return huawei; }
    public String getTencent() { return tencent; }
    public String getOppo() { return oppo; }
    public String getVivo() { return vivo; }
    public String getBaidu() { return baidu; }
    public String getHonor() { return honor; }
    public int getCloseAd() { return closeAd; }
    public int getVacationNormal() { return vacationNormal; }
    public int getAdGeneralMode() { return adGeneralMode; }
    public int getIsShowSplashAd() { return isShowSplashAd; }
    public String getUmengId() { return umengId; }
}
