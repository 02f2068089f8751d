/*
 * Drives NotificationService through VPN state changes and checks its foreground notification
 * after each one: id 1, title and text from string resources, and a custom view whose image and
 * protect button follow the connection state. A real VpnStateService is wired in through the
 * shadow application's bind table, so setState calls reach the notification service directly. The
 * test ends by checking that the service is stopped and unbound and no longer follows the state.
 */
package com.we.vpn.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.speed.vpnmaster.R;
import com.we.vpn.VpnStateService;
import com.we.vpn.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationFollowsVpnState() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Reuses the start intent that SplashActivity sent, so the service starts as it does in
        // the app.
        Intent start = shadowOf(app).getNextStartedService();
        VpnStateService vpn = Robolectric.buildService(VpnStateService.class).create().get();
        // Any bindService to this component now receives vpn's LocalBinder, letting the test
        // change the state that the service watches.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnStateService.class),
                vpn.onBind(new Intent(app, VpnStateService.class)));

        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        // Idling the main looper delivers the pending service connection, so the first
        // notification has been posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(controller.get(), false);
        // setState calls its listeners synchronously, so the notification is already updated
        // without idling.
        vpn.setState(VpnStateService.State.CONNECTED);
        assertShows(controller.get(), true);
        vpn.setState(VpnStateService.State.DISABLED);
        assertShows(controller.get(), false);

        // stop only sends the stop request, which the shadow records; the lifecycle end comes from
        // destroy below.
        NotificationService.stop(app);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // Exactly one connection, the one to VpnStateService, must have been unbound by destroy.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // The destroyed service no longer follows the state service that outlives it.
        vpn.setState(VpnStateService.State.CONNECTED);
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    private void assertShows(NotificationService service, boolean connected) {
        ShadowService shadow = shadowOf(service);
        // Every state reuses id 1, so each update replaces the same notification.
        assertEquals(1, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        String title = app.getString(connected ? R.string.notify_connected_title : R.string.notify_disconnected_title);
        // The connected text is formatted with the fixed name "VPN Master".
        String text = connected ? app.getString(R.string.notify_connected_content, "VPN Master") : app.getString(R.string.notify_disconnected_content);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The RemoteViews are applied to a real view, so the check covers what the user sees and
        // not only the extras.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(title, ((TextView) view.findViewById(R.id.rcmd_notif_title)).getText().toString());
        assertEquals(text, ((TextView) view.findViewById(R.id.rcmd_notif_desc)).getText().toString());
        ImageView image = view.findViewById(R.id.rcmd_notif_image);
        // getCreatedFromResId names the drawable resource the image was set from.
        assertEquals(connected ? R.drawable.ic_launcher : R.drawable.logo_off, shadowOf(image.getDrawable()).getCreatedFromResId());
        Button protect = view.findViewById(R.id.call_action);
        // The protect button is shown only while disconnected.
        assertEquals(connected ? View.GONE : View.VISIBLE, protect.getVisibility());
        if (!connected) {
            assertEquals(app.getString(R.string.protect), protect.getText().toString());
            protect.performClick();
            // Clicking protect must launch SplashActivity, taken from the shadow's queue of
            // started activities.
            assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
