package com.we.vpn.app.service;

import com.appsflyer.j;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void a() {
        super.a();
        FirebaseInstanceId instance = FirebaseInstanceId.a();
        // The base a() runs first; when no FirebaseInstanceId is returned, no token is passed to
        // j.
        if (instance != null) {
            String token = instance.d();
            j.a().b(getApplicationContext(), token);
        }
    }
}
