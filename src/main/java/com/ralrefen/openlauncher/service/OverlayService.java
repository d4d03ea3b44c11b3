/*
 * Runs a started service that creates, attaches and removes floating overlay windows. These are a
 * lock screen, control and notification centers, a thin top strip (centerExt) with its
 * ControlCenterExt, a home bar, a touch button with its panel, and taithoView. Callers send
 * intents through startServiceExt; onStartCommand dispatches on the action, and an intent without
 * an action rebuilds every overlay. EventBus ActionEvents, delivered on the main thread, drive the
 * touch button, the touch panel and ads visibility. The draw methods build views and then attach
 * them after a delay through runnables posted on handler. Each remove method detaches or destroys
 * a view and nulls its field, so a later draw starts fresh.
 */
package com.ralrefen.openlauncher.service;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import overlay.CallAlert;
import overlay.HelpOverlayManager;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.model.App;
import com.launcher.launcher2022.R;

import util.ActionEvent;
import util.AppManager;
import util.AppSettings;
import util.CameraLauncher;
import util.DockApps;

import views.ControlCenter;
import views.ControlCenterExt;
import views.HomeBar;
import views.LockScreen;
import views.NotificationCenter;
import views.TouchButton;
import views.TouchPanel;

import listener.UnlockListener;

import org.greenrobot.eventbus.ThreadMode;

import base.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import helper.DeviceInfo;
import util.DimenUtils;
import util.Logger;

/**
 * Holds one live instance reachable through overlayService; all overlay fields are touched from
 * the main thread, either directly or through handler and View posts.
 */
public class OverlayService extends Service {
    /**
     * onStartCommand compares against these constants, and several values differ from their names
     * (ACTION_NOTIFICATION holds "ACION_NOTIFICATION"), so senders must pass the constant, never a
     * retyped literal.
     */
    public static final String ACION_DRAW_TAI_THO = "ACTION_DRAW_TAI_THO";
    public static final String ACION_DRAW_CENTER = "ACTION_DRAW_CENTER";
    public static final String ACION_DRAW_HOME_BAR = "ACTION_DRAW_HOME_BAR";
    public static final String ACION_REQUEST_DEFAULT_LAUNCHER = "ACTION_REQUEST_DEFAULT_LAUNCHER";
    public static final String ACION_DRAW_DIALOG = "ACION_DRAW_DIALOG";
    public static final String ACTION_NOTIFICATION = "ACION_NOTIFICATION";
    public static final String ACION_DRAW_TOUCH = "ACTION_DRAW_TOUCH";
    public static final String ACION_SHOW_HELP = "ACION_SHOW_HELP";
    public static final String ACION_SHOW_HELP_EXT = "ACION_SHOW_HELP_EXT";
    public static final String ACION_SHOW_HELP_EXT1 = "ACION_SHOW_HELP_EXT1";
    public static final String ACION_SHOW_HELP_EXT2 = "ACION_SHOW_HELP_EXT2";
    public static final String ACTION_DRAW_WATERMARK = "ACION_DRAW_WATERMARK";
    public static final String ACTION_REMOVE_WATERMARK = "ACTION_REMOVE_WATERMARK";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACION_REMOVE_ALL_EXT = "ACION_REMOVE_ALL_EXT";
    @SuppressLint("StaticFieldLeak")
    public static OverlayService overlayService = null;
    /**
     * Created when the service is constructed, which is on the main thread, so every delayed
     * attach runs there; onDestroy cancels the three attach runnables on this handler.
     */
    public Handler handler = new Handler();
    public TouchPanel touchPanel;
    public ControlCenter controlCenter;
    public NotificationCenter notificationCenter;
    public LockScreen lockScreen = null;
    public HomeBar homeBar;
    public TouchButton touchButton;
    /**
     * Kept current by the system UI visibility listener on centerExt: false while the status bar
     * is showing, true while the fullscreen flag is set.
     */
    public boolean isFullScreen = true;
    private WindowManager windowManager;
    /**
     * Built in drawTaiTho, attached by runnableAddTaiThoView, and detached and nulled in
     * removeTaiTho.
     */
    private View taithoView = null;
    private ControlCenterExt ccExt;
    /**
     * Read in the lock screen unlock callback; when true at unlock it is cleared and openCamera
     * runs right after the lock screen is removed.
     */
    public boolean isWaittingCamera = false;
    /**
     * Set by the action_show_ads and action_hide_ads events; while true, drawCenter and onStop
     * leave ccExt hidden.
     */
    private boolean adsVisible = false;
    /**
     * Transparent full-width strip 12 dp high at the top of the screen; it swallows touches into
     * CallAlert.handleTouch and reports fullscreen changes.
     */
    private View centerExt;
    /**
     * Posts an event instead of calling show directly, so the delayed show goes through the same
     * checks in onMessageEvent; every hide or show first cancels it on touchButton.
     */
    private Runnable runnableShowTouchButton = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new ActionEvent("action_show_touch_button"));
        }
    };
    /**
     * One shared instance so onStop can cancel a pending hide with removeCallbacks before it
     * schedules a new one.
     */
    private Runnable runnableHideHomeBar = new Runnable() {
        @Override
        public void run() {
            if (homeBar != null)
                homeBar.hide();
        }
    };

    private Runnable runnableAddTaiThoView = new Runnable() {
        @Override
        public void run() {
            if (taithoView == null) {
                return;
            }
            if (windowManager == null) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            }
            // Removing first keeps WindowManager from rejecting a second add of a view already
            // attached; the remove fails harmlessly when the view is not attached yet, and a
            // failed add is ignored.
            try {
                windowManager.removeView(taithoView);
            } catch (Exception e) {
            }
            try {
                windowManager.addView(taithoView, taithoView.getLayoutParams());
            } catch (Exception e) {
            }
        }
    };
    /**
     * Attaches centerExt, then ccExt, each with the remove-then-add pattern, and then shows the
     * control and notification centers built by drawCenter; a failed add is logged but does not
     * stop the later steps.
     */
    private Runnable runnableAddCenter = new Runnable() {
        @Override
        public void run() {
            if (windowManager == null) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            }
            if (centerExt != null) {
                try {
                    windowManager.removeView(centerExt);
                } catch (Exception e) {
                }

                try {
                    windowManager.addView(centerExt, centerExt.getLayoutParams());
                } catch (Exception e) {
                    Logger.error("windowManager centerExt", e);
                }
            }
            if (ccExt != null) {
                try {
                    windowManager.removeView(ccExt);
                } catch (Exception e) {
                }
                try {
                    windowManager.addView(ccExt, ccExt.getLayoutParams());
                } catch (Exception e) {
                    Logger.error("windowManager ccExt", e);
                }
            }
            if (controlCenter != null) {
                // Passing null means no completion callback is run after showing.
                controlCenter.show(null);
            }

            if (notificationCenter != null) {
                notificationCenter.show(null);
            }
        }
    };
    /**
     * Chooses how long the home bar stays after prepare. Landscape always hides it after 3 s. In
     * portrait, the one-shot delayed flag gives a single 6 s hide that fires only while centerExt
     * is gone. Otherwise the hide mode decides: 0 hides at once, 4 shows it and keeps it, and
     * other values show it and then hide it after a delay.
     */
    private Runnable runnableAddHomeBar = new Runnable() {
        @Override
        public void run() {
            if (homeBar == null) {
                return;
            }
            homeBar.prepare();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                homeBar.postDelayed(() -> {
                    if (homeBar != null)
                        homeBar.hide();
                }, 3000);
            } else {
                if (AppSettings.get().isHomeBarDelayed()) {
                    homeBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If centerExt has been removed and nulled by the time this fires, the
                            // exception is swallowed and the bar is left as it is.
                            try {
                                if (centerExt.getVisibility() == View.GONE) {
                                    homeBar.hide();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 6000);
                    // Clearing the flag makes the 6 s path run only once; later attaches use the
                    // hide mode branch.
                    AppSettings.get().setHomeBarDelayed(false);
                } else {
                    if (AppSettings.get().getHomeBarHideMode() != 0) {
                        homeBar.showAnimated();
                        if (AppSettings.get().getHomeBarHideMode() != 4) {
                            // the hide mode selects how long the bar stays before hiding
                            int time = 3000;
                            // Example: mode 2 schedules runnableHideHomeBar after 10000 ms and
                            // mode 3 after 15000 ms; mode 1, or any other value besides 0 and 4,
                            // keeps the 3000 ms default.
                            switch (AppSettings.get().getHomeBarHideMode()) {
                                case 2:
                                    time = 10000;
                                    break;
                                case 3:
                                    time = 15000;
                                    break;
                            }
                            homeBar.postDelayed(runnableHideHomeBar, time);
                        }
                    } else {
                        homeBar.hide();
                    }
                }
            }
        }
    };

    /**
     * Reports false both when PowerManager is unavailable and when the call throws, so callers
     * treat any failure as screen off.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (manager == null) {
                return false;
            }
            return manager.isInteractive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the service with no action, which makes onStartCommand tear down and redraw every
     * overlay; if the system refuses the start, the exception is swallowed and nothing happens.
     */
    public static void resetService() {
        try {
            Intent intent = new Intent(AppContext.getInstance(), OverlayService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * These overloads all funnel into the four-argument form, with style 1 and iconId -1 as
     * defaults; -1 means no "icon" extra is added.
     */
    public static void startServiceExt(Context context, String action) {
        startServiceExt(context, action, 1, -1, new String[][]{});
    }

    public static void startServiceExt(Context context, String action, String[]... params) {
        startServiceExt(context, action, 1, -1, params);
    }

    public static void startServiceExt(Context context, String action, int style, String[]... params) {
        startServiceExt(context, action, style, -1, params);
    }

    /**
     * Each extras entry is a key/value pair read from element[0] and element[1], and "style" is
     * always added. Example: ACION_DRAW_DIALOG with style 2 and {{"title", t}, {"msg", m}} yields
     * extras title=t, msg=m and style=2, with no icon. An entry with fewer than two strings
     * throws, and the catch drops the whole start silently.
     */
    public static void startServiceExt(Context context, String action, int style, int iconId, String[]... extras) {
        try {
            if (action == null) {
                if (overlayService == null) {
                    Intent intent = new Intent(context, OverlayService.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(intent);
                }
            } else {
                Intent intent = new Intent(context, OverlayService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(action);
                if (iconId != -1) {
                    intent.putExtra("icon", iconId);
                }
                if (extras != null) {
                    for (String[] element : extras) {
                        intent.putExtra(element[0], element[1]);
                    }
                }
                intent.putExtra("style", style);
                context.startService(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always removes the current centers first, so repeated calls never stack windows. The
     * ControlCenter and NotificationCenter objects are built here, but all window attaching waits
     * 1200 ms for runnableAddCenter. ccExt exists only when both the control center and its
     * extension are enabled. centerExt is created whenever at least one center is enabled.
     */
    private void drawCenter(boolean show) {
        try {
            removeCenter();
            if (!AppSettings.get().isControlCenterEnabled() && !AppSettings.get().isNotificationCenterEnabled()) {
                return;
            }
            if (AppSettings.get().isControlCenterEnabled()) {
                controlCenter = new ControlCenter(getApplicationContext());
                if (AppSettings.get().isControlCenterExtEnabled()) {
                    ccExt = new ControlCenterExt(this);
                }
            }
            if (AppSettings.get().isNotificationCenterEnabled()) {
                notificationCenter = new NotificationCenter(getApplicationContext());
            }
            centerExt = new View(this);
            WindowManager.LayoutParams params;
            // TYPE_APPLICATION_OVERLAY is the overlay window type required from Android O on;
            // earlier releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input with the app
            // underneath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        DimenUtils.dpToPx(this, 12),
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        DimenUtils.dpToPx(this, 12),
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            }
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            centerExt.setBackgroundColor(Color.TRANSPARENT);
            centerExt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CallAlert.handleTouch(v, event);
                    // Returning true consumes every touch on the strip, so nothing below it
                    // receives the gesture.
                    return true;
                }
            });
            // When the fullscreen flag is clear the status bar is showing, so the accessibility
            // service's strip is made visible and, if both settings allow it, its help overlay is
            // drawn; in fullscreen that strip is hidden instead.
            centerExt.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    try {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            isFullScreen = false;
                            if (AccessibilityServiceExt.centerExtAcc != null) {
                                AccessibilityServiceExt.centerExtAcc.setVisibility(View.VISIBLE);
                                if (AppSettings.get().isAccessibilityCenterEnabled() && AppSettings.get().isHelpEnabled()) {
                                    if (AccessibilityServiceExt.instance != null)
                                        AccessibilityServiceExt.instance.drawHelpCenterExtAcc();
                                }
                            }
                        } else {
                            isFullScreen = true;
                            if (AccessibilityServiceExt.centerExtAcc != null)
                                AccessibilityServiceExt.centerExtAcc.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            centerExt.setLayoutParams(params);
            // The default startup path passes false, while ACION_DRAW_CENTER and a portrait
            // configuration change pass true.
            if (show) {
                centerExt.setVisibility(View.VISIBLE);
            } else {
                centerExt.setVisibility(View.GONE);
            }
            // With the always-visible setting, ccExt is shown whatever show is, unless ads are
            // visible; without it, ccExt follows show, and ads only block making it visible, never
            // hiding it.
            if (AppSettings.get().isControlCenterAlwaysVisible()) {
                if (ccExt != null && !adsVisible) {
                    ccExt.setVisibility(View.VISIBLE);
                }
            } else {
                if (show) {
                    if (ccExt != null && !adsVisible) {
                        ccExt.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ccExt != null) {
                        ccExt.setVisibility(View.GONE);
                    }
                }
            }
            // Cancelling before posting means rapid repeated calls leave only one attach pending,
            // which runs 1200 ms after the last call.
            handler.removeCallbacks(runnableAddCenter);
            handler.postDelayed(runnableAddCenter, 1200);
        } catch (Exception e) {
            Logger.error("draw CC NC", e);
        }
    }

    /**
     * Builds a new HomeBar only when the setting is enabled; prepare, showing and hiding happen
     * 800 ms later in runnableAddHomeBar.
     */
    private void drawHomeBar() {
        try {
            removeHomeBar();
            if (!AppSettings.get().isHomeBarEnabled()) {
                return;
            }
            homeBar = new HomeBar(this);
            handler.removeCallbacks(runnableAddHomeBar);
            handler.postDelayed(runnableAddHomeBar, 800);
        } catch (Exception e) {
        }
    }

    /**
     * Drawn only in portrait and only when enabled. The width is the screen width divided by the
     * valueTaiTho integer resource; for example, 1080 px divided by a value of 4 gives 270 px.
     * Both the float-then-cast and the integer division truncate, so they give the same width for
     * positive values.
     */
    private void drawTaiTho() {
        try {
            removeTaiTho();
            if (!AppSettings.get().isTaiThoEnabled()) {
                return;
            }
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            taithoView = View.inflate(getApplicationContext(), R.layout.ip_ox11, null);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it,
                // and FLAG_LAYOUT_IN_SCREEN lets it be placed against the top edge of the screen.
                params = new WindowManager.LayoutParams(
                        (int) ((float) AppContext.getInstance().getScreenWidth() / getResources().getInteger(R.integer.valueTaiTho)),
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(
                        AppContext.getInstance().getScreenWidth() / getResources().getInteger(R.integer.valueTaiTho),
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            }
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // SHORT_EDGES, available from Android P, lets the window extend into the display
                // cutout area.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                taithoView.setLayoutParams(params);
            } else {
                taithoView.setLayoutParams(params);
            }
            // Like the other draws, the actual add waits 800 ms, and any attach still pending is
            // cancelled first.
            handler.removeCallbacks(runnableAddTaiThoView);
            handler.postDelayed(runnableAddTaiThoView, 800);
        } catch (Exception e) {
            Logger.warn("draw tai tho: " + e.getMessage());
        }
    }

    /**
     * Only constructs a TouchButton when the device reports touch support; no WindowManager call
     * is made here.
     */
    private void drawTouch() {
        try {
            removeTouch();
            if (!DeviceInfo.getInstance().isTouchSupported()) {
                return;
            }
            touchButton = new TouchButton(this);
        } catch (Exception e) {
            Logger.warn("draw touch: " + e.getMessage());
        }
    }

    /**
     * type is 0 for a single click, 1 for a double click and 2 for a long press, and the setting
     * maps it to an action code; codes outside 1 to 9 do nothing. Actions that need the
     * accessibility service show a style 2 dialog asking for it when the service is not running.
     */
    private void processAction(int type) {
        switch (AppSettings.get().getTouchAction(type)) {
            case 1:
                EventBus.getDefault().post(new ActionEvent("action_show_touch_panel"));
                break;
            case 2:
                CameraLauncher.launch(this);
                break;
            case 3:
                if (AccessibilityServiceExt.instance != null) {
                    // The global action runs only in accessibility mode 0, but both centers are
                    // collapsed in every mode once the service is running.
                    if (AppSettings.get().getAccessibilityMode() == 0) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    }
                    if (overlayService != null) {
                        if (overlayService.controlCenter != null) {
                            overlayService.controlCenter.setExpanded(false);
                        }
                        if (overlayService.notificationCenter != null) {
                            overlayService.notificationCenter.setExpanded(false);
                        }
                    }
                } else {
                    OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_DIALOG, 2,
                            new String[][]{{"title", getString(R.string.request_accessibility_title)}, {"msg", getString(R.string.request_accessibility_asstouch)}});
                }
                break;
            case 4:
                if (AccessibilityServiceExt.instance != null) {
                    if (AppSettings.get().getAccessibilityMode() == 0) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    }
                    if (overlayService != null) {
                        if (overlayService.controlCenter != null) {
                            overlayService.controlCenter.setExpanded(false);
                        }
                        if (overlayService.notificationCenter != null) {
                            overlayService.notificationCenter.setExpanded(false);
                        }
                    }
                } else {
                    OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_DIALOG, 2,
                            new String[][]{{"title", getString(R.string.request_accessibility_title)}, {"msg", getString(R.string.request_accessibility_asstouch)}});
                }
                break;
            // Prefers the app's own notification center; the break inside the if skips the system
            // notification shade fallback.
            case 5:
                if (overlayService != null) {
                    if (overlayService.notificationCenter != null) {
                        overlayService.notificationCenter.setVisibility(View.VISIBLE);
                        overlayService.notificationCenter.setExpanded(true);
                        break;
                    }
                }
                if (AccessibilityServiceExt.instance != null) {
                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                } else {
                    OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_DIALOG, 2,
                            new String[][]{{"title", getString(R.string.request_accessibility_title)}, {"msg", getString(R.string.request_accessibility_asstouch)}});
                }
                break;
            // Opens only the app's own control center and has no fallback, so nothing happens when
            // it is disabled.
            case 6:
                if (overlayService != null) {
                    if (overlayService.controlCenter != null) {
                        overlayService.controlCenter.setVisibility(View.VISIBLE);
                        overlayService.controlCenter.setExpanded(true);
                    }
                }
                break;
            case 7:
                if (AccessibilityServiceExt.instance != null) {
                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                } else {
                    OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_DIALOG, 2,
                            new String[][]{{"title", getString(R.string.request_accessibility_title)}, {"msg", getString(R.string.request_accessibility_asstouch)}});
                }
                break;
            case 8:
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                Intent intent = new Intent(this, ScreenRecorderActivity.class);
                intent.putExtra("type", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 9:
                // GLOBAL_ACTION_LOCK_SCREEN exists only from Android P, so older releases get a
                // toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (AccessibilityServiceExt.instance != null) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                    } else {
                        OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_DIALOG, 2,
                                new String[][]{{"title", getString(R.string.request_accessibility_title)}, {"msg", getString(R.string.request_accessibility_asstouch)}});
                    }
                } else {
                    Toast.makeText(this, getString(R.string.touch_not_support_action), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * includeTouch true also removes the touch button and panel; on phones the lock screen and
     * centers are removed regardless of includeTouch, while tablets keep them when it is false.
     */
    private void removeAll(boolean includeTouch) {
        if (includeTouch) {
            removeTouch();
            removeLS();
            removeCenter();
        }
        if (!getResources().getBoolean(R.bool.isTablet)) {
            removeLS();
            removeCenter();
        }
        // taithoView, the home bar and the help overlays are removed in every case; the second
        // removeLS and removeCenter calls do nothing because the first calls null the fields.
        removeTaiTho();
        removeHomeBar();
        HelpOverlayManager.getInstance(this).hideAll();
    }

    /**
     * Destroys the control and notification centers before detaching the strip windows; each view
     * is set to GONE before removeView and is nulled afterwards, so the next drawCenter builds new
     * ones.
     */
    private void removeCenter() {
        try {
            removeCC();
            removeNC();
            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (centerExt != null) {
                centerExt.setVisibility(View.GONE);
                windowManager.removeView(centerExt);
                centerExt = null;
            }
            if (ccExt != null) {
                ccExt.setVisibility(View.GONE);
                windowManager.removeView(ccExt);
                ccExt = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * HomeBar manages its own window through destroy, so WindowManager is not called here.
     */
    private void removeHomeBar() {
        try {
            if (homeBar != null) {
                homeBar.setVisibility(View.GONE);
                homeBar.destroy();
                homeBar = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the WindowManager lazily because this can run before onStartCommand has set it.
     */
    private void removeTaiTho() {
        try {
            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (taithoView != null) {
                taithoView.setVisibility(View.GONE);
                windowManager.removeView(taithoView);
                taithoView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Also removes the touch panel, so removing the button never leaves its panel behind.
     */
    private void removeTouch() {
        try {
            if (touchButton != null) {
                touchButton.setVisibility(View.GONE);
                touchButton.destroy();
                touchButton = null;
            }
        } catch (Exception e) {
        }
        removeTouchPanel();
    }


    /**
     * On phones the lock screen is shown only in portrait; tablets show it in any orientation. The
     * work is posted to handler and stops the service if overlay permission is gone. The first
     * call builds, attaches and shows a locked screen. When one already exists, it is reset and
     * shown unlocked with its content hidden instead.
     */
    public void addLockScreen() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
        }
        handler.post(() -> {
            try {
                if (!DimenUtils.hasOverlayPermission(OverlayService.this)) {
                    stopSelf();
                    return;
                }
                if (lockScreen == null) {
                    lockScreen = new LockScreen(getApplicationContext(), new UnlockListener() {
                        @Override
                        public void unLock() {
                            // The overlay is removed first, and the camera opens only if
                            // isWaittingCamera was set.
                            unLockScreen();
                            if (isWaittingCamera) {
                                isWaittingCamera = false;
                                openCamera();
                            }
                        }
                    });
                    WindowManager.LayoutParams params;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                PixelFormat.TRANSLUCENT);
                    } else {
                        // TYPE_SYSTEM_ERROR places the full-screen window above other apps on
                        // releases before O.
                        params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                PixelFormat.TRANSLUCENT);
                    }
                    // Both branches remove, then add, the same view; the only difference is the
                    // cutout mode set from Android P.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        if (windowManager == null) {
                            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        }
                        lockScreen.setLayoutParams(params);
                        try {
                            windowManager.removeView(lockScreen);
                        } catch (Exception e) {
                        }
                        try {
                            windowManager.addView(lockScreen, lockScreen.getLayoutParams());
                        } catch (Exception e) {
                        }
                    } else {
                        if (windowManager == null) {
                            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        }
                        lockScreen.setLayoutParams(params);
                        try {
                            windowManager.removeView(lockScreen);
                        } catch (Exception e) {
                        }
                        try {
                            windowManager.addView(lockScreen, lockScreen.getLayoutParams());
                        } catch (Exception e) {
                        }
                    }
                    lockScreen.setLocked(true);
                    lockScreen.reset();
                    lockScreen.show();
                } else {
                    lockScreen.setLocked(false);
                    lockScreen.reset();
                    lockScreen.show();
                    lockScreen.setContentVisible(false);
                }
                // Home is told after each show, whether the lock screen was just created or
                // reused.
                if (Home.instance != null)
                    Home.instance.onLockScreenShown();
            } catch (Exception e) {
            }
        });
    }

    /**
     * The lock screen gets the notification only while it is visible; the notification center gets
     * it whenever it exists.
     */
    public void addNotification(StatusBarNotification notification) {
        try {
            if (lockScreen != null && lockScreen.getVisibility() == View.VISIBLE) {
                lockScreen.addNotification(notification);
            }
            if (notificationCenter != null) {
                notificationCenter.addNotification(notification);
            }
        } catch (Exception e) {
            Logger.warn("addNotification: " + e.getMessage());
        }
    }

    /**
     * Replaces any current control center; when the setting is disabled it returns early and
     * onComplete is never run.
     */
    public void drawCC(Runnable onComplete) {
        try {
            removeCC();
            if (!AppSettings.get().isControlCenterEnabled()) {
                return;
            }
            controlCenter = new ControlCenter(getApplicationContext());
            controlCenter.show(onComplete);
        } catch (Exception e) {
            Logger.error("draw NC", e);
        }
    }

    /**
     * Same flow as drawCC: the old center is always removed, and onComplete is skipped when the
     * notification center is disabled.
     */
    public void drawNC(Runnable onComplete) {
        try {
            removeNC();
            if (!AppSettings.get().isNotificationCenterEnabled()) {
                return;
            }
            notificationCenter = new NotificationCenter(getApplicationContext());
            notificationCenter.show(onComplete);
        } catch (Exception e) {
            Logger.error("draw NC", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        removeAll(false);
        drawHomeBar();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawTaiTho();
            if (!getResources().getBoolean(R.bool.isTablet)) {
                drawCenter(true);
            }
        } else {
            if (AccessibilityServiceExt.centerExtAcc != null) {
                AccessibilityServiceExt.centerExtAcc.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayService = this;
        try {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger.error("register eventBus", e);
        }
    }

    /**
     * Cancels pending attaches and removes all overlays before unregistering and clearing the
     * static reference so no event reaches a half-destroyed service.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnableAddCenter);
        handler.removeCallbacks(runnableAddHomeBar);
        handler.removeCallbacks(runnableAddTaiThoView);
        removeAll(true);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        overlayService = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        switch (event.getAction()) {
            case "action_hide_ads":
                adsVisible = false;
                if (touchButton != null) {
                    // Shows the button only when it is not already visible, cancelling any delayed
                    // show first so it does not fire a second time.
                    if (touchButton.getVisibility() != View.VISIBLE) {
                        touchButton.removeCallbacks(runnableShowTouchButton);
                        touchButton.show();
                    }
                }
                break;
            case "action_show_ads":
                // While ads are visible, the touch button, both strip windows and all help
                // overlays are hidden.
                adsVisible = true;
                if (touchButton != null) {
                    touchButton.removeCallbacks(runnableShowTouchButton);
                    touchButton.hide();
                }
                if (centerExt != null)
                    centerExt.setVisibility(View.GONE);
                if (ccExt != null)
                    ccExt.setVisibility(View.GONE);
                HelpOverlayManager.getInstance(this).hideAll();
                break;
            case "action_show_touch_button":
                if (touchButton != null) {
                    if (touchButton.getVisibility() != View.VISIBLE) {
                        touchButton.removeCallbacks(runnableShowTouchButton);
                        touchButton.show();
                    }
                }
                break;
            case "action_hide_touch_button":
                if (touchButton != null) {
                    touchButton.removeCallbacks(runnableShowTouchButton);
                    touchButton.hide();
                }
                break;
            case "action_hide_touch_button_delay":
                // Hides at once and schedules a show after event.getDelay() ms; for example, 2000
                // hides the button and re-posts the show event 2 s later, unless another hide or
                // show cancels it first.
                if (touchButton != null) {
                    touchButton.removeCallbacks(runnableShowTouchButton);
                    touchButton.hide();
                    touchButton.postDelayed(runnableShowTouchButton, event.getDelay());
                }
                break;
            case "action_show_touch_panel":
                Logger.info("ACTION_SHOW_TOUCH_PANEL ---- " + touchPanel);
                // A new panel is created on every request; the old one is destroyed first.
                removeTouchPanel();
                touchPanel = new TouchPanel(this);
                // The lambda reads the touchPanel field when it fires, so a delayed show acts on
                // whatever panel is current then, and does nothing if the panel was removed.
                touchPanel.post(() -> {
                    try {
                        if (event.getDelay() == 0) {
                            touchPanel.showPanel(event.isVisible());
                        } else {
                            touchPanel.postDelayed(() -> {
                                if (touchPanel != null)
                                    touchPanel.showPanel(event.isVisible());
                            }, event.getDelay());
                        }
                    } catch (Exception e) {
                    }
                });
                break;
            case "action_single_click_touch_button":
                processAction(0);
                break;
            case "action_double_click_touch_button":
                Logger.debug("double click");
                processAction(1);
                break;
            case "action_long_press_touch_button":
                Logger.debug("long press");
                processAction(2);
                break;
            case "action_touch_panel_remove_runnable_gone":
                if (touchPanel != null) {
                    touchPanel.removeRunnables();
                }
                break;
            case "action_resume_touch_panel":
                if (touchPanel != null) {
                    touchPanel.resume();
                }
                break;
            case "action_change_darkmode":
                // The notification center is rebuilt and the lock screen is discarded, so the next
                // addLockScreen creates a new one.
                drawNC(null);
                removeLS();
                break;
            case "action_visible_or_gone_ccext":
                // Both strip windows follow event.isVisible(), and unlike drawCenter this ignores
                // adsVisible.
                if (centerExt != null) {
                    if (event.isVisible()) {
                        centerExt.setVisibility(View.VISIBLE);
                    } else {
                        centerExt.setVisibility(View.GONE);
                    }
                }
                if (ccExt != null) {
                    if (event.isVisible()) {
                        ccExt.setVisibility(View.VISIBLE);
                    } else {
                        ccExt.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Hides both strips and the home bar, and hides ccExt unless it is set to stay visible; onStop
     * reverses these steps.
     */
    public void onResume() {
        if (centerExt != null && centerExt.getVisibility() != View.GONE) {
            centerExt.setVisibility(View.GONE);
        }
        if (AccessibilityServiceExt.centerExtAcc != null) {
            if (AccessibilityServiceExt.centerExtAcc.getVisibility() != View.GONE) {
                AccessibilityServiceExt.centerExtAcc.setVisibility(View.GONE);
            }
        }
        if (!AppSettings.get().isControlCenterAlwaysVisible()) {
            if (ccExt != null && ccExt.getVisibility() != View.GONE) {
                ccExt.setVisibility(View.GONE);
            }
        }
        if (homeBar != null) {
            homeBar.hide();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without overlay permission the service stops before doing anything, and START_NOT_STICKY
        // keeps the system from restarting it.
        if (!DimenUtils.hasOverlayPermission(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            Logger.debug("onStartCommand OverlayService " + intent.getAction());
        } catch (Exception e) {
        }
        overlayService = this;
        // Fetched again on every command so the remove and attach helpers always have a
        // WindowManager.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_STOP)) {
                removeAll(true);
                // stopForeground(true) also removes any foreground notification before the service
                // stops itself.
                stopForeground(true);
                stopSelf();
            } else if (intent.getAction().equals(ACION_REMOVE_ALL_EXT)) {
                HelpOverlayManager.getInstance(this).hideAll();
                if (Home.instance != null)
                    Home.instance.onOverlaysRemoved();
            } else if (intent.getAction().equals(ACION_SHOW_HELP)) {
                HelpOverlayManager.getInstance(this).showHelp();
            } else if (intent.getAction().equals(ACION_SHOW_HELP_EXT)) {
                HelpOverlayManager.getInstance(this).showHelpExt(1);
            } else if (intent.getAction().equals(ACION_SHOW_HELP_EXT1)) {
                HelpOverlayManager.getInstance(this).showHelpExt(2);
            } else if (intent.getAction().equals(ACION_SHOW_HELP_EXT2)) {
                HelpOverlayManager.getInstance(this).showHelpExt(3);
            } else if (intent.getAction().equals(ACION_DRAW_TAI_THO)) {
                drawTaiTho();
            } else if (intent.getAction().equals(ACION_DRAW_CENTER)) {
                drawCenter(true);
            } else if (intent.getAction().equals(ACION_DRAW_HOME_BAR)) {
                drawHomeBar();
            } else if (intent.getAction().equals(ACION_REQUEST_DEFAULT_LAUNCHER)) {
                HelpOverlayManager.getInstance(this).requestDefaultLauncher();
            } else if (intent.getAction().equals(ACION_DRAW_DIALOG)) {
                // startServiceExt always adds "style", so extras are present for intents sent
                // through it; style falls back to 1 when missing.
                HelpOverlayManager.getInstance(this).showDialog(intent.getExtras().getString("title"), intent.getExtras().getString("msg"), intent.getExtras().getInt("style", 1));
            } else if (intent.getAction().equals(ACION_DRAW_TOUCH)) {
                drawTouch();
            } else if (intent.getAction().equals(ACTION_NOTIFICATION)) {
                // Without an "icon" extra, the screen capture notification drawable is used.
                HelpOverlayManager.getInstance(this).showNotification(intent.getExtras().getInt("icon", R.drawable.screen_capture_ic_notification), intent.getExtras().getString("title"), intent.getExtras().getString("msg"));
            } else if (intent.getAction().equals(ACTION_DRAW_WATERMARK)) {
                HelpOverlayManager.getInstance(this).showWatermark();
            } else if (intent.getAction().equals(ACTION_REMOVE_WATERMARK)) {
                HelpOverlayManager.getInstance(this).removeWatermark();
            }
        } else {
            // An intent without an action, including a system redelivery with a null intent,
            // rebuilds everything: all overlays are removed, then the touch button, taithoView, a
            // hidden center strip and the home bar are drawn.
            removeAll(true);
            drawTouch();
            drawTaiTho();
            drawCenter(false);
            drawHomeBar();
        }
        return START_NOT_STICKY;
    }

    /**
     * Shows the strip again and shows ccExt unless ads are visible, hiding help ads first when
     * auto-hide on stop is enabled. It then reapplies the home bar hide mode exactly as
     * runnableAddHomeBar does, cancelling any pending hide first. Both centers are collapsed.
     */
    public void onStop() {
        if (centerExt != null && centerExt.getVisibility() != View.VISIBLE) {
            centerExt.setVisibility(View.VISIBLE);
        }
        if (ccExt != null && !adsVisible) {
            if (AppSettings.get().isAutoHideCenterOnStop()) {
                HelpOverlayManager.getInstance(this).hideAds();
            }
            ccExt.setVisibility(View.VISIBLE);
        }
        if (homeBar != null) {
            homeBar.removeCallbacks(runnableHideHomeBar);
            if (AppSettings.get().getHomeBarHideMode() != 0) {
                homeBar.showAnimated();
                if (AppSettings.get().getHomeBarHideMode() != 4) {
                    int time = 3000;
                    switch (AppSettings.get().getHomeBarHideMode()) {
                        case 2:
                            time = 10000;
                            break;
                        case 3:
                            time = 15000;
                            break;
                    }
                    homeBar.postDelayed(runnableHideHomeBar, time);
                }
            } else {
                homeBar.hide();
            }
        }
        if (controlCenter != null) {
            controlCenter.setExpanded(false);
        }
        if (notificationCenter != null) {
            notificationCenter.setExpanded(false);
        }
    }

    public void openCamera() {
        // The size check guarantees index 7 exists; when that package resolves to an installed
        // app, it is launched by explicit class and the method returns.
        if (DockApps.defaultPackages.size() > 7) {
            App app = AppManager.getInstance(this).findApp(DockApps.defaultPackages.get(7));
            if (app != null) {
                Intent startAppIntent = new Intent(Intent.ACTION_MAIN);
                startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startAppIntent.setClassName(app.getPackageName(), app.getClassName());
                startActivity(startAppIntent);
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The runtime permission request needs an activity, so it goes through Home.instance
            // with request code 1255, and nothing happens when Home is not running.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (Home.instance == null)
                    return;
                ActivityCompat.requestPermissions(Home.instance, new String[]{Manifest.permission.CAMERA}, 1255);
                return;
            }
        }
        Intent openCameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // The intent is started only if some activity resolves it, which avoids
        // ActivityNotFoundException.
        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openCameraIntent);
        }
    }

    /**
     * runFinalization and gc only ask the runtime to reclaim the destroyed view; neither is
     * guaranteed to run at once.
     */
    public void removeCC() {
        try {
            if (controlCenter != null) {
                controlCenter.setVisibility(View.GONE);
                controlCenter.destroy();
                controlCenter = null;
                System.runFinalization();
                System.gc();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The lock screen is reset before it is detached, and the field is nulled so addLockScreen
     * builds a new one next time.
     */
    public void removeLS() {
        try {
            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (lockScreen != null) {
                lockScreen.reset();
                lockScreen.setVisibility(View.GONE);
                windowManager.removeView(lockScreen);
                lockScreen = null;
                System.runFinalization();
                System.gc();
            }
        } catch (Exception e) {
        }
    }

    public void removeNC() {
        try {
            if (notificationCenter != null) {
                notificationCenter.setVisibility(View.GONE);
                notificationCenter.destroy();
                notificationCenter = null;
                System.runFinalization();
                System.gc();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike addNotification, the lock screen is updated even while it is hidden.
     */
    public void removeNotification(StatusBarNotification notification) {
        try {
            if (lockScreen != null) {
                lockScreen.removeNotification(notification);
            }
            if (notificationCenter != null) {
                notificationCenter.removeNotification(notification);
            }
        } catch (Exception e) {
            Logger.warn("removeNotification: " + e.getMessage());
        }
    }

    public void removeTouchPanel() {
        try {
            if (touchPanel != null) {
                touchPanel.setVisibility(View.GONE);
                touchPanel.destroy();
                touchPanel = null;
                System.runFinalization();
                System.gc();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The removal and flag updates are posted to handler, but CallAlert.dismiss runs at once on
     * the calling thread, before them.
     */
    public void unLockScreen() {
        handler.post(() -> {
            removeLS();
            Application.getInstance().inCall = false;
            if (NotificationServiceCustom.myService != null)
                NotificationServiceCustom.myService.coCuocGoiDenOTT = false;
            if (Home.instance != null) {
                Home.instance.onOverlaysRemoved();
            }
        });
        CallAlert.dismiss();
    }
}
