/*
 * Robolectric tests that launching SplashActivity shows the spinner and starts
 * NotificationService, and that a stored "notification" value of true stops that start.
 */
package com.we.vpn.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.we.vpn.app.service.NotificationService;
import com.we.vpn.app.view.ProgressBarCircularIndeterminate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchShowsSplashAndStartsNotificationService() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout root is the content frame's first child and the spinner is the root's first
        // child, so reordering activity_splash breaks this check.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBarCircularIndeterminate);
        // getNextStartedService pops the earliest start intent that the shadow application
        // recorded, so that intent must be NotificationService's.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationPreferenceKeepsServiceFromStarting() {
        // commit, not apply, so the value is stored before setup runs onCreate.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", true).commit();

        Robolectric.buildActivity(SplashActivity.class).setup();

        // Null means no start request was recorded at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
