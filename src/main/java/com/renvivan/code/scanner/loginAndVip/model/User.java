/*
 * Carries the signed-in account between the backend reply and the app. It is Serializable, so a
 * User can travel whole, for example in an Intent extra. Every string field starts non-null, so
 * the string getters return non-null until a setter or a reply writes null.
 */
package com.renvivan.code.scanner.loginAndVip.model;

import java.io.Serializable;

/**
 * The signed-in account as the backend returns it in ApiModel.obj. loginType: "1" account,
 * "2" WeChat, "3" QQ, "4" Huawei, "5" phone, "6" SMS code. isVip 1 is a VIP; vipType "0" is
 * permanent.
 */
public class User implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
     * changing a field makes copies serialized before the change unreadable.
     */
    private String id = "";
    private String username = "";
    private String nickName = "";
    private String password = "";
    private String loginType = "";
    /**
     * Stays 0, meaning not a VIP, unless it is set.
     */
    private int isVip;
    private String vipType = "";
    private String vipDay = "";
    private String orderNo = "";
    private boolean openVipFaild;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getLoginType() { return loginType; }
    public void setLoginType(String loginType) { this.loginType = loginType; }
    public int getIsVip() { return isVip; }
    public void setIsVip(int isVip) { this.isVip = isVip; }
    public String getVipType() { return vipType; }
    public void setVipType(String vipType) { this.vipType = vipType; }
    public String getVipDay() { return vipDay; }
    public void setVipDay(String vipDay) { this.vipDay = vipDay; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public boolean getOpenVipFaild() { return openVipFaild; }
    public void setOpenVipFaild(boolean openVipFaild) { this.openVipFaild = openVipFaild; }
}
