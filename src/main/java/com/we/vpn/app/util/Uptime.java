package com.we.vpn.app.util;

import android.os.SystemClock;

public class Uptime {
    /**
     * Whole hours since the device booted.
     */
    public static long hours() {
        return SystemClock.elapsedRealtime() / 3600000L;
    }
}
