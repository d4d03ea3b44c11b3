/*
 * Listens to the system's notifications to keep a per-package count of active notifications,
 * forward posted and removed ones to the overlay service, and track the media session shown in the
 * media panels. Each post or removal queues a background rebuild of the counts, then asks the
 * visible desktop and dock cells to redraw. Active media sessions reach updateMpController after a
 * two-second delay; it picks one controller and attaches a shared callback. Every media change
 * ends in notifyNotificationMedia, which refreshes the control centre, shows or hides the panels,
 * and runs a one-second progress timer while media is shown. Call-like notifications swap the lock
 * screen for a call alert until that notification is removed, and connecting also starts the
 * service in the foreground.
 */
package com.ralrefen.openlauncher.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import overlay.CallAlert;

import com.ralrefen.openlauncher.activity.Home;
import com.launcher.launcher2022.R;

import util.BatteryHelper;
import util.AppSettings;

import app.itemview.CellView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.Logger;
import common.BackgroundTask;

public class NotificationServiceCustom extends NotificationListenerService {
    /**
     * The connected listener, set in onListenerConnected; the static media code uses it to reach
     * checkMpController.
     */
    public static NotificationServiceCustom myService;
    /**
     * Maps a package name to its number of active notifications that pass the filter; shared by
     * every instance and guarded by its own monitor during rebuilds.
     */
    private static final HashMap<String, Integer> hashMapNotification = new HashMap<>();
    /**
     * Id of the foreground notification posted on connect.
     */
    public int ID_NOTIFICATION = 1338;
    /**
     * The one session followed for the media panels; static, so it outlives a listener instance
     * and is shared with the static notify path.
     */
    private static MediaController mediaController;
    /**
     * A single callback object, registered on whichever controller is current; closeMpController
     * nulls it, and the next initCallback or registerCallbackAgain creates a new one.
     */
    private static MediaController.Callback callback;
    /**
     * A no-op placeholder until onListenerConnected replaces it with a listener that forwards the
     * session list to updateMpController.
     */
    private MediaSessionManager.OnActiveSessionsChangedListener onActiveSessionsChangedListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
        @Override
        public void onActiveSessionsChanged(@Nullable List<MediaController> list) {

        }
    };
    /**
     * True once the sessions listener is registered; reset on disconnect, so the next connect or
     * notification event registers it again.
     */
    private boolean initOnActiveSessionsChangedListenerOK = false;
    /**
     * True from the moment a call-like notification hides the lock screen until that notification
     * is removed while the lock screen setting is on; idCuocGoiDenOTT holds its key.
     */
    public boolean coCuocGoiDenOTT = false;
    private String idCuocGoiDenOTT;
    /**
     * Guard that lets at most one rebuild be queued. Calls that arrive before the queued rebuild
     * starts are covered by it; a call during a running rebuild queues the next one.
     */
    private boolean running = false;

    /**
     * The rebuild clears the map and recounts from getActiveNotifications, counting only
     * notifications for which BatteryHelper.checkNotification returns 0. For example, two active
     * notifications from package a and one from b leave {a=2, b=1}. A failure while reading leaves
     * the map as far as it got, possibly empty, and the cells are still asked to redraw.
     */
    private void genNewHashMap() {
        if (running) return;
        running = true;
        // The guard is reset as soon as the task holds the map, before it reads the notifications.
        BackgroundTask.execute("genNewHashMap",()->{
            synchronized (hashMapNotification) {
                running = false;
                try {
                    StatusBarNotification[] notifications = getActiveNotifications();
                    hashMapNotification.clear();
                    if (notifications != null && notifications.length > 0) {
                        for (StatusBarNotification item : notifications) {
                            if (BatteryHelper.checkNotification(getApplicationContext(), item) == 0) {
                                try {
                                    if (!TextUtils.isEmpty(item.getPackageName())) {
                                        if (hashMapNotification.get(item.getPackageName()) == null) {
                                            hashMapNotification.put(item.getPackageName(), 1);
                                        } else {
                                            int count = hashMapNotification.get(item.getPackageName());
                                            hashMapNotification.put(item.getPackageName(), count + 1);
                                        }
                                    }
                                } catch (Exception ex) {
                                    Logger.error("genNewHashMap 1", ex);
                                }
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
                // The invalidations are posted to the desktop and dock views, so they run on the
                // UI thread after the rebuild and redraw only the cells on each current page.
                if (Home.instance != null) {
                    if (Home.instance.views != null) {
                        Home.instance.views.desktop.post(() -> {
                            try {
                                List<View> cells = Home.instance.views.desktop.getCurrentPage().getAllCells();
                                for (View i : cells) {
                                    if (i instanceof CellView)
                                        ((CellView) i).invalidate();
                                }
                            } catch (Exception ignore) {

                            }
                        });
                    }
                    if (Home.instance.views != null) {
                        Home.instance.views.dockNew.post(() -> {
                            try {
                                List<View> cells = Home.instance.views.dockNew.getCurrentPage().getAllCells();
                                for (View i : cells) {
                                    if (i instanceof CellView)
                                        ((CellView) i).invalidate();
                                }
                            } catch (Exception ignore) {

                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Every change reported by the registered controller ends in notifyNotificationMedia, so the
     * panels follow playback state and metadata. Creating the object does not register it;
     * updateMpController and registerCallbackAgain do that.
     */
    private void initCallback() {
        try {
            callback = new MediaController.Callback() {
                @Override
                public void onPlaybackStateChanged(@Nullable PlaybackState state) {
                    super.onPlaybackStateChanged(state);
                    // Skips the refresh once closeMpController has dropped the callback, since
                    // notifyNotificationMedia would reset isGoneMpController and show the panels
                    // again.
                    if (callback == null) return;
                    notifyNotificationMedia();
                }

                @Override
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    // When the followed session ends, the controller is dropped so
                    // checkMpController reports no media and the panels hide.
                    if (mediaController != null) {
                        if (callback != null) mediaController.unregisterCallback(callback);
                        mediaController = null;
                    }
                    notifyNotificationMedia();
                }

                @Override
                public void onMetadataChanged(@Nullable MediaMetadata metadata) {
                    super.onMetadataChanged(metadata);
                    notifyNotificationMedia();
                }
            };
        }catch (Exception ex){
            Logger.error("initCallback",ex);
        }

    }

    /**
     * Runs at most once per connection because of the flag; a failure leaves the flag false, so
     * the next posted or removed notification tries again.
     */
    private void initOnActiveSessionsChangedListener() {
        if (initOnActiveSessionsChangedListenerOK) return;
        try {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            try {
                // Removing first keeps the same listener from being registered twice.
                mediaSessionManager.removeOnActiveSessionsChangedListener(onActiveSessionsChangedListener);
            } catch (Exception ignore) {
            }
            // The sessions API is called with this listener service's own component, which is what
            // grants access to other apps' media sessions.
            mediaSessionManager.addOnActiveSessionsChangedListener(onActiveSessionsChangedListener, new ComponentName(getPackageName(), getClass().getName()));
            // The current sessions go through the same path as later changes, so media already
            // playing at connect time is picked up.
            List<MediaController> listMp = mediaSessionManager.getActiveSessions(new ComponentName(getPackageName(), getClass().getName()));
            updateMpController(listMp);
            initOnActiveSessionsChangedListenerOK = true;
        }catch (Exception ex){
            Logger.error("MediaSessionManager",ex);
        }
    }

    /**
     * Set by closeMpController to hide the panels while a controller is still held; any later
     * media event clears it.
     */
    private static boolean isGoneMpController = false;
    /**
     * Does nothing unless both the overlay service and a connected listener exist. The control
     * centre refresh is posted to its view, and the field is checked again inside because it may
     * be cleared before the post runs. Panel visibility comes from checkMpController, which also
     * starts or stops the progress timer.
     */
    private static void notifyNotificationMedia() {
        isGoneMpController = false;
        if (OverlayService.overlayService != null && myService!=null) {
            if (OverlayService.overlayService.controlCenter != null)
                OverlayService.overlayService.controlCenter.post(() -> {
                    if (OverlayService.overlayService.controlCenter != null)
                        OverlayService.overlayService.controlCenter.refreshMedia();
                });

            boolean mediaVisible = myService.checkMpController();
            if (OverlayService.overlayService.notificationCenter != null) {
                OverlayService.overlayService.notificationCenter.mediaPanel.setMediaVisible(mediaVisible);
            }
            if (OverlayService.overlayService.lockScreen != null) {
                OverlayService.overlayService.lockScreen.mediaPanel.setMediaVisible(mediaVisible);
            }
        }
    }

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Replaces any running timer with one that updates the progress of both media panels after one
     * second and then every second. The task runs on the timer's own thread, not the main thread.
     */
    private void startTimer() {
        stopTimer();
        try {
            mTimer = new Timer();
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                public void run() {
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.notificationCenter != null) {
                            OverlayService.overlayService.notificationCenter.mediaPanel.updateMediaProgress();
                        }
                        if (OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.mediaPanel.updateMediaProgress();
                        }
                    }
                }
            };
            mTimer.schedule(mTimerTask, 1000, 1000);
        }catch (Throwable ignore){
        }
    }

    /**
     * Cancels and forgets both the task and the timer, each in its own try block so a failure in
     * one still lets the other run; with nothing running it does nothing.
     */
    public void stopTimer() {
        try {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = null;
        }catch (Exception ignore){
        }
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
        }catch (Exception ignore){
        }
    }

    /**
     * Disables and then re-enables the listener component, with DONT_KILL_APP keeping the process
     * alive; onStartCommand uses this when no listener is connected.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationServiceCustom.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationServiceCustom.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Runs two seconds later on the main thread. A null or empty list drops the controller.
     * Otherwise, if no controller is held, the first session whose state is present and neither
     * NONE nor ERROR is taken; once one is held, each later session that is PLAYING replaces it.
     * For example, with nothing held and [A paused, B playing, C playing], A is taken, then B,
     * then C, so C ends as the followed session. The panels are refreshed in both cases.
     */
    private void updateMpController(List<MediaController> listMp) {
        getHandler().postDelayed(() -> {
            try {
                if (listMp == null || listMp.size() == 0) {
                    if (mediaController != null) {
                        if (callback != null) mediaController.unregisterCallback(callback);
                        mediaController = null;
                    }
                    notifyNotificationMedia();
                    return;
                }
                for (MediaController item : listMp) {
                    if (callback == null) {
                        initCallback();
                    }
                    if (mediaController == null) {
                        boolean isPlay = item.getPlaybackState() != null && item.getPlaybackState().getState() != PlaybackState.STATE_NONE && item.getPlaybackState().getState() != PlaybackState.STATE_ERROR;
                        // Sessions without a usable state are skipped, and the next one in the
                        // list is tried.
                        if (!isPlay) continue;
                        mediaController = item;
                        item.registerCallback(callback);
                    } else {
                        boolean isPlay = item.getPlaybackState() != null && item.getPlaybackState().getState() == PlaybackState.STATE_PLAYING;
                        if (isPlay) {
                            if (mediaController != null && callback != null) {
                                // The callback moves with the followed session, so only one
                                // controller reports into it at a time.
                                mediaController.unregisterCallback(callback);
                            }
                            mediaController = item;
                            item.registerCallback(callback);
                        }
                    }

                }
                notifyNotificationMedia();
            }catch (Exception ex){
                Logger.error("updateMpController",ex);
            }

        },2000);
    }

    /**
     * True only when a controller is held, the user has not closed it, and its state is present
     * and not NONE, so a paused session counts. The result also starts the progress timer when
     * true and stops it when false.
     */
    public boolean checkMpController() {
        boolean ret = false;
        try {
            if (mediaController != null && !isGoneMpController) {
                if (mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() != PlaybackState.STATE_NONE) {
                    ret = true;
                }
            }

        } catch (Exception ignore) {
        }
        if (ret) {
            startTimer();
        } else {
            stopTimer();
        }
        return ret;

    }

    public MediaController getMediaController(){
        return mediaController;
    }

    /**
     * Rebuilds the callback if closeMpController dropped it, then attaches it to the held
     * controller again.
     */
    public void registerCallbackAgain(){
        if (mediaController != null) {
            if (callback == null) {
                initCallback();
            }
            mediaController.registerCallback(callback);
        }
    }

    /**
     * Hides the media panels without dropping the controller. The callback is detached and nulled,
     * and the flag makes checkMpController return false, which also stops the timer. A later media
     * event through notifyNotificationMedia clears the flag.
     */
    public void closeMpController() {
        if (mediaController != null) {
            if (callback != null) mediaController.unregisterCallback(callback);
            callback = null;
        }
        isGoneMpController=true;
        if (OverlayService.overlayService != null) {
            if (OverlayService.overlayService.controlCenter != null) {
                OverlayService.overlayService.controlCenter.hideMedia();
            }
            boolean mediaVisible = myService.checkMpController();
            if (OverlayService.overlayService.notificationCenter != null) {
                OverlayService.overlayService.notificationCenter.mediaPanel.setMediaVisible(mediaVisible);
            }
            if (OverlayService.overlayService.lockScreen != null) {
                OverlayService.overlayService.lockScreen.mediaPanel.setMediaVisible(mediaVisible);
            }
        }
    }

    private Handler handler;
    /**
     * Created lazily on the main looper; used to delay the controller update.
     */
    public Handler getHandler() {
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Returns the live map, not a copy. The background rebuild clears and refills it while holding
     * the map's own monitor, so a reader that needs a consistent view can synchronize on the
     * returned map.
     */
    public synchronized HashMap<String, Integer> getHashMapNotification() {
        return hashMapNotification;
    }

    @Override
    public void onListenerConnected() {
        Logger.info("onListenerConnected "+this+" - "+myService);
        super.onListenerConnected();
        myService = this;
        genNewHashMap();
        initCallback();
        // The forwarding listener replaces the placeholder before registration, so session changes
        // after connect reach updateMpController.
        onActiveSessionsChangedListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
            @Override
            public void onActiveSessionsChanged(@Nullable List<MediaController> list) {
                updateMpController(list);
            }
        };
        initOnActiveSessionsChangedListener();
        try {
            Intent resultIntent = new Intent(this, Home.class);
            // FLAG_IMMUTABLE is added from API 23, where it first exists; newer Android versions
            // reject a PendingIntent that states neither mutability.
            int flags = 0;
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
            // The builder uses the app name string as its channel id, matching the channel created
            // below on API 26 and later.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, getString(R.string.app_name))
                            .setSmallIcon(R.mipmap.ic_app_launcher)
                            .setContentTitle(getString(R.string.nc_service_title))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(resultPendingIntent)
                            .setAutoCancel(true);
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(getString(R.string.app_name));
                mNotifyMgr.createNotificationChannel(channel);
            }

            // Any failure while building or posting the foreground notification is swallowed,
            // leaving the listener running without it.
            startForeground(ID_NOTIFICATION, mBuilder.build());
        }catch (Exception ignore){

        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Logger.info("onListenerDisconnected ----- "+this);
        // onListenerConnected registers the listener again and media events restart the timer.
        stopTimer();
        ((MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE)).removeOnActiveSessionsChangedListener(onActiveSessionsChangedListener);
        initOnActiveSessionsChangedListenerOK = false;
        // A newer instance may already have connected and set the field, so it is cleared only if
        // it still points here.
        if (myService == this) myService = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification item) {
        // Retries the sessions listener registration if it failed or was reset.
        initOnActiveSessionsChangedListener();
        if (OverlayService.overlayService != null) {
            // Only notifications for which BatteryHelper.checkNotification returns 0 go to the
            // overlay, the same filter the counts use.
            if (BatteryHelper.checkNotification(getApplicationContext(), item) == 0) {
                OverlayService.overlayService.addNotification(item);
            }
        }
        genNewHashMap();
        // A call is recognised by the CALL category or by any full-screen intent, but both cases
        // require a non-empty category and a lock screen held by the overlay; a full-screen
        // notification with no category is ignored here.
        if(item.getNotification()!=null && !TextUtils.isEmpty(item.getNotification().category)
        && (item.getNotification().category.equals(Notification.CATEGORY_CALL)
                || item.getNotification().fullScreenIntent!=null)
        && OverlayService.overlayService!=null
                && OverlayService.overlayService.lockScreen!=null
        ){
            coCuocGoiDenOTT = true;
            idCuocGoiDenOTT = item.getKey();
            OverlayService.overlayService.removeLS();
            CallAlert.show();
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification item) {
        initOnActiveSessionsChangedListener();
        if (OverlayService.overlayService != null) {
            if (BatteryHelper.checkNotification(getApplicationContext(), item) == 0) {
                OverlayService.overlayService.removeNotification(item);
            }
        }
        genNewHashMap();
        // Only the removal of the remembered call notification restores the lock screen; if the
        // lock screen setting is off, the flag stays set.
        if (coCuocGoiDenOTT && item.getKey().equals(idCuocGoiDenOTT)) {
            if (coCuocGoiDenOTT && AppSettings.get().isLockScreenEnabled()) {
                coCuocGoiDenOTT = false;
                if (OverlayService.overlayService != null) {
                    OverlayService.overlayService.addLockScreen();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("NotificationServiceCustom onStartCommand ----- " + flags + "  " + startId);
        // With no listener connected, the component is toggled and, from API 24, a rebind is
        // requested so the system connects it again.
        if (myService == null) {
            toggleNotificationListenerService();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requestRebind(new ComponentName(getApplicationContext(), NotificationServiceCustom.class));
            }
        }
        // Sticky, so the system restarts the service after its process is killed.
        return Service.START_STICKY;
    }

}
