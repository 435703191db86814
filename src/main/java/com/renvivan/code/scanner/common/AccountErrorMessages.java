package com.renvivan.code.scanner.common;

/**
 * App-wide account and service settings held statically: the Umeng keys (umengId may be replaced
 * by the launcher's ad config), the reset flag the launcher checks at start, and the customer
 * service contact shown on the About page.
 */
public class AccountErrorMessages {
    public static String appKey = "";
    public static String umengId = "";
    public static boolean resetNeeded = false;
    public static boolean showCustomerService = false;
    public static String customerServiceQq = "";

    /**
     * Puts the start-up state back to its defaults; the launcher calls it when resetNeeded is set.
     */
    public static void resetState() {
        resetNeeded = false;
        umengId = appKey;
    }
}
