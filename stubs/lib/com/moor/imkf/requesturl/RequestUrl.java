// Stand-in for the 7moor customer-service SDK (com.moor.imkf.requesturl RequestUrl): a plain stand-in with only the members the app calls; it only records which server line was chosen.
package com.moor.imkf.requesturl;

public final class RequestUrl {

    public static final int TENCENT_REQUEST = 1;

    private static int requestBasic;

    private RequestUrl() {
    }

    public static void setRequestBasic(int basic) {
        requestBasic = basic;
    }
}
