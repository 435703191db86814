package com.renvivan.code.scanner.loginAndVip.model;

/**
 * Reply of the account endpoints: code 200 is success, 1 means the account exists.
 */
public class ApiModel {
    public int code;
    public String msg;
    public User obj;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public User getObj() { return obj; }
}
