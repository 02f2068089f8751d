/*
 * Checks that the manifest sends Firebase's INSTANCE_ID_EVENT to MyInstanceIdService, and that
 * starting the service with that event stores the current instance-id token within AppsFlyer's
 * uninstall token property.
 */
package com.we.vpn.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyInstanceIdServiceTest {
    @Test
    public void refreshedTokenReachesUninstallTracking() {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // resolveService reads the app's manifest, so a missing or wrong intent filter fails here
        // before the service runs.
        assertEquals(MyInstanceIdService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);

        // startCommand hands the event intent to onStartCommand, which in the Firebase stub calls
        // onTokenRefresh.
        Robolectric.buildService(MyInstanceIdService.class, event).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        // contains, not equals, so the stored value may hold more than the bare token.
        assertTrue(AppsFlyerProperties.getInstance().getString("afUninstallToken").contains(token));
    }
}
