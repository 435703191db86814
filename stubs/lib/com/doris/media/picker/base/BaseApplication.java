// Stand-in for the doris media picker (com.doris.media.picker.base.BaseApplication): only the members the app calls; keeps the Application for the static getContext().
package com.doris.media.picker.base;

import android.app.Application;

public class BaseApplication extends Application {
    private static Application context;

    /** The running Application, set in onCreate. */
    public static Application getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
