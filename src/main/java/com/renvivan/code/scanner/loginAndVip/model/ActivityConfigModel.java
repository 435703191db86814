package com.renvivan.code.scanner.loginAndVip.model;

/**
 * The VIP activity's settings: whether the activity's start time is kept on the device.
 */
public class ActivityConfigModel {
    private boolean isNeedSaveStartTime;

    public boolean isNeedSaveStartTime() { return isNeedSaveStartTime; }
}
