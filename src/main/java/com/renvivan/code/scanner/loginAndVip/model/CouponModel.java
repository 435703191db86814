package com.renvivan.code.scanner.loginAndVip.model;

import org.litepal.crud.LitePalSupport;

/**
 * A coupon of the VIP activity, one stored row per VIP type (column viptype): couponStartTime is
 * when its countdown began (0 for not yet).
 */
public class CouponModel extends LitePalSupport {
    private String vipType = "";
    private long couponStartTime;

    public String getVipType() { return vipType; }
    public void setVipType(String vipType) { this.vipType = vipType; }
    public long getCouponStartTime() { return couponStartTime; }
    public void setCouponStartTime(long couponStartTime) { this.couponStartTime = couponStartTime; }
}
