// Stand-in for the attribution SDK's uninstall tracking (an ad service, not rebuilt): logs the
// push token it is handed.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class j {
    private static final j INSTANCE = new j();

    public static j a() {
        return INSTANCE;
    }

    public void b(Context context, String token) {
        Log.i("UninstallTracking", "token " + token);
    }
}
