/*
 * Holds a server reply: numeric status code, message, and a nested object carrying privacy text,
 * plus status-code constants.
 */
package com.renvivan.code.scanner.loginAndVip.model;

public class PolicyModel {

    public int code;

    public Obj obj;

    public String msg;

    public static class Obj {
        public String privContent;
    }

    public static final int ERRORCODE = 0;
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
}
