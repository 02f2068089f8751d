/*
 * Counts from boot, sleep included, and truncates: 119 minutes gives 1 hour.
 */
package com.we.vpn.app.util;

import android.os.SystemClock;
import android.text.format.DateUtils;

public class Uptime {
    /**
     * Whole hours since the device booted.
     */
    public static long hours() {
        return SystemClock.elapsedRealtime() / DateUtils.HOUR_IN_MILLIS;
    }
}
