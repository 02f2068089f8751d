/*
 * Sets up Prefs and DeviceInfo, shows the splash layout with its spinner, then asks
 * NotificationService to start.
 */
package com.we.vpn.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.speed.vpnmaster.R;
import com.we.vpn.app.service.NotificationService;
import com.we.vpn.app.util.DeviceInfo;
import com.we.vpn.app.util.Prefs;

/**
 * 启动页: the app's start.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run first because Prefs.get throws until init has stored the preferences.
        Prefs.init(this);
        DeviceInfo.init(this);
        setContentView(R.layout.activity_splash);
        NotificationService.start(this);
    }
}
