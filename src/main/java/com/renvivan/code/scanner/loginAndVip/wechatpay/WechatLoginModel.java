package com.renvivan.code.scanner.loginAndVip.wechatpay;

/**
 * WeChat's answer to the sign-in code exchange (sns/oauth2/access_token).
 */
public class WechatLoginModel {
    public String openid;
    public String access_token;
}
