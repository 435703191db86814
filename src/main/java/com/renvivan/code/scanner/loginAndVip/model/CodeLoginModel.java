package com.renvivan.code.scanner.loginAndVip.model;

/**
 * Reply of the SMS sign-in service's send-code call: code 200 with the code sent in obj; desc
 * says why otherwise.
 */
public class CodeLoginModel {
    private int code;
    private String obj = "";
    private String msg = "";
    private String desc = "";

    public int getCode() { return code; }
    public String getObj() { return obj; }
    public String getMsg() { return msg; }
    public String getDesc() { return desc == null ? "" : desc; }
}
