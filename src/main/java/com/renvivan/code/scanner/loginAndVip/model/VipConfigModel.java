package com.renvivan.code.scanner.loginAndVip.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of api/queryVipPriceByKey: the goods, whether the pay sheet is open, and whether WeChat /
 * Alipay pay in the app (1) or through the web pay page.
 */
public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj = new ArrayList<>();
    private int isOpen;
    private int isWechatAppPay;
    private int isAliAppPay;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<VipGoodsModel> getObj() { return obj == null ? new ArrayList<>() : obj; }
    public int getIsOpen() { return isOpen; }
    public int getIsWechatAppPay() { return isWechatAppPay; }
    public int getIsAliAppPay() { return isAliAppPay; }
}
