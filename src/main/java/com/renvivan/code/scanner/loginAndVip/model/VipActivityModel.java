package com.renvivan.code.scanner.loginAndVip.model;

import java.util.List;

/**
 * Reply of api/vip/queryActivityConfig: the coupons on offer and the activity settings.
 */
public class VipActivityModel {
    private int code;
    private List<CouponModel> couponList;
    private ActivityConfigModel obj;

    public int getCode() { return code; }
    public List<CouponModel> getCouponList() { return couponList; }
    public ActivityConfigModel getObj() { return obj; }
}
