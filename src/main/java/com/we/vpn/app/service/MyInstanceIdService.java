package com.we.vpn.app.service;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        // The base onTokenRefresh() runs first; when no FirebaseInstanceId is returned, no token is
        // passed to AppsFlyerLib.
        if (instance != null) {
            String token = instance.getToken();
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        }
    }
}
