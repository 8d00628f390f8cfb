package com.obvanix.utils.PDUtils;

/**
 * The delay, in milliseconds, before a guarded button takes another press.
 */
public class MyTimer {
    private static final long CLICK_GUARD_MS = 1000L;

    public static long getTimer() {
        return CLICK_GUARD_MS;
    }
}
