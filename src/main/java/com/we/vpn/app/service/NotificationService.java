/*
 * Keeps an ongoing foreground notification that shows whether the VPN is connected. start()
 * launches the service unless the "notification" preference is true. onCreate binds to
 * VpnStateService, and once the binding completes the service registers itself as a listener, so
 * each stateChanged() rebuilds the notification for the connected or the disconnected case.
 * onStartCommand shows the disconnected view at once, before any state callback arrives, and
 * onDestroy unregisters the listener and then unbinds.
 */
package com.we.vpn.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.speed.vpnmaster.R;
import com.we.vpn.VpnStateService;
import com.we.vpn.app.activity.SplashActivity;
import com.we.vpn.app.util.Prefs;

/**
 * VPN通知服务类
 */
public class NotificationService extends Service implements VpnStateService.VpnStateListener {
    private final String TAG = NotificationService.class.getSimpleName();

    /**
     * Every startForeground call uses this same id, so each update replaces the one notification
     * instead of adding another.
     */
    private final int notificationId = 1;

    private Handler handler;
    private Context context;
    private Intent contentIntent;
    //service绑定
    private VpnStateService vpnService;

    //RemoteViews是用于在其他进程中显示View，主要应用于桌面小部件（widget）和通知栏。
    private RemoteViews notificationView;

    public NotificationService() {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                }
            }
        };
    }

    /**
     * 绑定服务
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //VpnStateService.LocalBinder()返回的是一个VpnStateService的实例
            vpnService = ((VpnStateService.LocalBinder) service).getService();
            // Registration happens here rather than in onCreate because vpnService is only known
            // once the asynchronous binding completes.
            vpnService.registerListener(NotificationService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that onDestroy skips unregistering from a service that has already gone.
            vpnService = null;
        }
    };


    /**
     * 通知控制开始
     *
     * @param context
     */
    public static void start(Context context) {
        // The preference defaults to false, so the service starts when the preference was never
        // set; only a stored true keeps it from starting.
        if (!((boolean) Prefs.get("notification", false))) {
            context.startService(new Intent(context, NotificationService.class));
        }
    }

    /**
     * 通知控制停止
     *
     * @param context
     */
    public static void stop(Context context) {
        // onDestroy then runs, which removes the listener and unbinds from VpnStateService.
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), NotificationService.class));
    }


    @Override
    public void stateChanged() {
        // Only CONNECTED shows the connected view; every other state, including any in-between
        // state, shows the disconnected view with the protect button.
        switch (vpnService.getState()) {
            case CONNECTED:
                updateNotification(true);
                break;
            default:
                updateNotification(false);
                break;
        }
    }

    private void updateNotification(boolean isConnected) {
        // The RemoteViews is made once and reused, so each branch must set the visibility of every
        // view the other branch changes, or stale values carry over.
        if (notificationView == null) {
            //实例化RemoteViews
            notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_status);
        }
        try {
            String title;
            String content;
            if (isConnected) {
                //通知标题
                title = context.getResources().getString(R.string.notify_connected_title);
                //通知内容
                content = context.getResources().getString(R.string.notify_connected_content, "VPN Master");
                //通知标题可见
                notificationView.setViewVisibility(R.id.rcmd_notif_title, View.VISIBLE);
                //通知内容可见
                notificationView.setViewVisibility(R.id.rcmd_notif_desc, View.VISIBLE);
                //通知行为不可见
                notificationView.setViewVisibility(R.id.call_action, View.GONE);
                notificationView.setImageViewResource(R.id.rcmd_notif_image, R.drawable.ic_launcher);
            } else {
                title = context.getResources().getString(R.string.notify_disconnected_title);
                content = context.getResources().getString(R.string.notify_disconnected_content);
                notificationView.setViewVisibility(R.id.rcmd_notif_title, View.VISIBLE);
                notificationView.setViewVisibility(R.id.rcmd_notif_desc, View.VISIBLE);
                notificationView.setViewVisibility(R.id.call_action, View.VISIBLE);
                // When disconnected, the action button opens SplashActivity through the same
                // contentIntent that tapping the notification uses.
                notificationView.setTextViewText(R.id.call_action, context.getString(R.string.protect));
                //Pending Intent定义执行动作
                notificationView.setOnClickPendingIntent(R.id.call_action, PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationView.setImageViewResource(R.id.rcmd_notif_image, R.drawable.logo_off);
            }

            // Title and content go into both the custom view and the builder's standard fields.
            notificationView.setTextViewText(R.id.rcmd_notif_title, title);
            notificationView.setTextViewText(R.id.rcmd_notif_desc, content);

            // 点击通知时打开启动页
            Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_sb_vpn)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContent(notificationView)
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(false)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();
            //以前台服务方式运行并显示通知
            startForeground(notificationId, notification);
        } catch (Exception e) {
            // Any failure while building or posting, such as a missing resource, is only printed,
            // and the previous notification stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means other components can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // updateNotification reads context and contentIntent, so both must be set here; Android
        // always runs onCreate before onStartCommand.
        context = this;
        contentIntent = new Intent(context, SplashActivity.class);
        // BIND_AUTO_CREATE creates VpnStateService if it isn't running; the connection callback
        // arrives later, not during this call.
        bindService(new Intent(this, VpnStateService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清空所有消息，保持消息队列为空
        this.handler.removeCallbacksAndMessages(null);
        // The state service may outlive this one, so stop listening before the binding goes.
        if (vpnService != null) {
            vpnService.unregisterListener(this);
        }
        // Unbinding is unconditional because onCreate always called bindService.
        unbindService(this.serviceConnection);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This puts the service in the foreground right away; after each restart the disconnected
        // view shows, even while connected, until the next stateChanged.
        this.updateNotification(false);
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }
}
