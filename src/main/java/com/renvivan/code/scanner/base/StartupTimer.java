package com.renvivan.code.scanner.base;

/**
 * Start-up timestamps in milliseconds; the launcher resets both to 0 when it starts.
 */
public class StartupTimer {
    public static long startTime = 0;
    public static long stopTime = 0;
}
