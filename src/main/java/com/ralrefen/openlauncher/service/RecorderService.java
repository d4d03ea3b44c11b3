/*
 * Runs as a foreground service whose notification opens Home, and stops when started with the stop
 * action. The notification is posted in onCreate and cancelled both on the stop action and in
 * onDestroy; binding returns no interface.
 */
package com.ralrefen.openlauncher.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralrefen.openlauncher.activity.Home;
import com.launcher.launcher2022.R;

public class RecorderService extends Service {
    /**
     * Action string that onStartCommand compares against to stop the service.
     */
    public final String ACTION_STOP = "recording_action_stop";
    /**
     * Id used both to post the foreground notification and to cancel it.
     */
    public int ID_NOTIFICATION = 1337;

    @Override
    public void onCreate() {
        Intent resultIntent = new Intent(this, Home.class);
        int flags = 0;
        // FLAG_IMMUTABLE exists from API 23; older versions get only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
            flags |= PendingIntent.FLAG_UPDATE_CURRENT;

        } else {
            flags |= PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this,
                        0 /* Request code */, resultIntent,
                        flags);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_app_launcher)
                        .setContentTitle(getString(R.string.screen_recorder_service_title))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true);

        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 a notification needs an existing channel, so the channel named after the app
        // is created before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.app_name));
            mNotifyMgr.createNotificationChannel(channel);
        }

        // Going foreground in onCreate puts the notification up before the first start command is
        // handled.
        startForeground(ID_NOTIFICATION, mBuilder.build());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other or null intent leaves the service running.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_STOP)) {
            stopSelf();
            NotificationManagerCompat.from(this).cancel(ID_NOTIFICATION);
        }
        // Not sticky, so a killed process does not bring the service back.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean stopService(Intent i) {
        return super.stopService(i);
    }

    @Override
    public void onDestroy() {
        // Cancelled here as well, so the notification goes whenever the service ends, not only
        // through the stop action.
        NotificationManagerCompat.from(this).cancel(ID_NOTIFICATION);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

}
