package com.renvivan.code.scanner.loginAndVip.model;

/**
 * Reply of api/getPolicyInfo and api/getPrivateSdkInfo: obj.pageUrl is a page served under m/.
 */
public class PolicyInfoModel {
    private int code;
    private String msg;
    private Obj obj;

    public static class Obj {
        private String pageUrl;

        public String getPageUrl() { return pageUrl; }
    }

    public int getCode() { return code; }
    public Obj getObj() { return obj; }
}
