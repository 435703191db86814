/*
 * Global click throttle: true means skip the call. One shared key and one timestamp serve the
 * whole app, so a different key always passes.
 */
package com.renvivan.code.scanner.util;

public class ThrottleUtils {

    private static long intervalMillis = 600; // 600ms
    private static long lastTimeMillis;
    private static int lastKey = -1;

    public static boolean checkDefaultThrottle() {
        int key = -1;
        return checkThrottle(key, intervalMillis);
    }

    public static boolean checkThrottle(int key, long interval) {
        long timeMillis = System.currentTimeMillis();
        long diff = timeMillis - lastTimeMillis;
        // A clock set back passes the call without updating the stored state.
        if(diff < 0) {
            return false;
        }
        // A blocked call leaves the timestamp unchanged, so the window counts from the last call
        // that passed.
        if(lastKey == key && lastTimeMillis > 0 && diff < interval) { // lastTimeMillis indicate first execute
            return true;
        }

        lastTimeMillis = timeMillis;
        lastKey = key;

        return false;
    }
}
