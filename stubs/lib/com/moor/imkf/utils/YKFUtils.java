// Stand-in for the 7moor customer-service SDK (com.moor.imkf YKFUtils): a plain stand-in with only the members the app calls; it keeps the Application for the other stand-in classes.
package com.moor.imkf.utils;

import android.app.Application;

public final class YKFUtils {

    private static final YKFUtils INSTANCE = new YKFUtils();

    private Application application;

    private YKFUtils() {
    }

    public static YKFUtils getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
