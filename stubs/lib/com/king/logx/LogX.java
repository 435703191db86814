// Stand-in for ZXingLite's logger LogX (com.king.logx, not served): a plain stand-in with only the members zxing-lite 3.2.0 and camera-scan 1.2.0 call; it writes to android.util.Log.
package com.king.logx;

import android.util.Log;

public final class LogX {

    private static final String TAG = "LogX";

    private LogX() {
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(Throwable t, String msg, Object... args) {
        Log.e(TAG, format(msg, args), t);
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }
}
