package com.renvivan.code.scanner.loginAndVip.wechatpay;

/**
 * WeChat's answer to sns/userinfo; errcode is set when it failed.
 */
public class WechatUserInfo {
    public String errcode;
    public String openid;
    public String nickname;
}
