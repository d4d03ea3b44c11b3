/*
 * Drives the app's overlay services through Robolectric the way the system would, then reads the
 * resulting windows from the shadow window manager. OverlayService, NotificationServiceCustom,
 * AccessibilityServiceExt and RecorderService are built and started here. Each test changes
 * AppSettings before starting a service and then advances the main looper, because many overlays
 * are attached, hidden or removed only after a delay. The helpers find windows by exact class or
 * by the text they show, fake swipes, and pass queued service intents back in. Every controller
 * goes into a shared list, and tearDown destroys each one and clears the static singletons so no
 * test sees another's overlays.
 */
package com.ralrefen.openlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadata;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.HomeStartTest;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsControlCenter;
import com.ralrefen.openlauncher.activity.settings.SettingsHomeBar;
import com.ralrefen.openlauncher.activity.settings.SettingsNotificationCenter;
import com.ralrefen.openlauncher.activity.settings.SettingsTouch;
import com.ralrefen.openlauncher.theme.ImageTheme;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import g2.CenterFloatingView;
import i2.HelpFloatingView;
import overlay.CallAlert;
import overlay.HelpOverlayManager;
import util.ActionEvent;
import util.AppSettings;
import views.ControlCenter;
import views.ControlCenterExt;
import views.HomeBar;
import views.LockScreen;
import views.NotificationCenter;
import views.TouchButton;
import views.TouchPanel;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;

/** The overlays of OverlayService and the three other services, started as the system starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OverlaysTest {
    /**
     * The application singleton, fetched again in every setUp; its sent broadcasts, started
     * activities and started services are read back through its shadow.
     */
    private Application app;
    /**
     * Holds every service controller a test builds so tearDown can destroy it. A test that
     * destroys a controller early removes it from this list first, so it is not destroyed twice.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * Starts each test from cleared settings with overlay permission granted; the permission test
     * turns that permission off itself.
     */
    @Before
    public void setUp() {
        app = Application.getInstance();
        AppSettings.get().clear();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Tears down in a set order: services first, then the static fields they left behind, then a
     * short idle, then settings.
     */
    @After
    public void tearDown() {
        // Destroying the services first lets them detach their windows before the static
        // references to those windows are dropped.
        for (ServiceController<?> s : services) s.destroy();
        // The listener instance is static, so its timer is stopped and the field nulled; otherwise
        // the next test would find a stale instance.
        if (NotificationServiceCustom.myService != null) NotificationServiceCustom.myService.stopTimer();
        NotificationServiceCustom.myService = null;
        // Both accessibility statics are cleared so a later test sees no connected accessibility
        // service and no strip from an earlier test.
        AccessibilityServiceExt.instance = null;
        AccessibilityServiceExt.centerExtAcc = null;
        // Help cards are hidden while the old manager still tracks them. The singleton field is
        // then nulled by reflection, so the next getInstance builds a new manager.
        HelpOverlayManager.getInstance(app).hideAll();
        ReflectionHelpers.setStaticField(HelpOverlayManager.class, "instance", null);
        CallAlert.dismiss();
        // Runs the removals that destroy and hideAll posted, before the settings are cleared
        // underneath them.
        idle(10);
        AppSettings.get().clear();
    }

    /**
     * Builds OverlayService with an intent carrying the given action (null gives an intent with no
     * action), runs onCreate and then onStartCommand with flags 0 and startId 1, and records the
     * controller for tearDown.
     */
    private OverlayService start(String action) {
        ServiceController<OverlayService> c = Robolectric.buildService(OverlayService.class, new Intent(action)).create().startCommand(0, 1);
        services.add(c);
        return c.get();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due. This is
     * how the tests get past the services' postDelayed attach and hide steps.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every view the shadow window manager currently holds, attached or not, from all services in
     * this process.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Matches the exact class, not subclasses. So window(View.class) finds only a plain View
     * window, the touch strip, and never a CenterFloatingView or other subclass. Returns null when
     * no window matches.
     */
    private View window(Class<?> type) {
        for (View v : windows()) if (v.getClass() == type) return v;
        return null;
    }

    /**
     * Returns the first view under root, root included, whose text contains the string ignoring
     * case (the platform's FIND_VIEWS_WITH_TEXT rule), or null if none does.
     */
    private static View text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Idles 10 ms first so a window posted for attach is in place. A window must also be attached
     * to count, so a view the manager still lists after removal is never returned.
     */
    private View windowWithText(String s) {
        idle(10);
        for (View v : windows()) if (v.isAttachedToWindow() && text(v, s) != null) return v;
        return null;
    }

    /**
     * Fakes a straight vertical drag at fixed x: down at fromY, a move at the midpoint 50 ms
     * later, and up at toY after 100 ms. For example, 0 to 300 moves through 150.
     */
    private static void swipe(View v, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * Depth-first in layout order, parent before children. Tests rely on this order when they pick
     * results by index, such as the third ImageTheme being the Wi-Fi toggle.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /**
     * Registers one activity that answers the still-image camera intent with the default category
     * so it can be resolved, and grants the camera permission.
     */
    private void installCamera() {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Still");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Marks the device non-interactive before broadcasting, so any receiver that checks
     * PowerManager sees the screen as off, then lets the posted work settle.
     */
    private void screenOff() throws InterruptedException {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        HomeStartTest.settle();
    }

    @Test
    public void screenOffLocksUnlessInCallAndUnlockRunsTheCameraAskedWhileLocked() throws Exception {
        AppSettings.get().setLockScreenEnabled(true);
        OverlayService service = start(null);
        // The application is initialized before any screen broadcast is sent.
        app.initialize();
        app.inCall = true;
        screenOff();
        assertNull(service.lockScreen);

        app.inCall = false;
        screenOff();
        LockScreen lock = service.lockScreen;
        // The lock must be attached, visible and showing the same time, date and battery strings
        // that the settings and application expose.
        assertTrue(lock.isAttachedToWindow());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertNotNull(text(lock, AppSettings.get().getTimeText()));
        assertNotNull(text(lock, AppSettings.get().getDateText()));
        assertNotNull(text(lock, app.batteryLevel + "%"));

        // The camera is installed only after locking, so the intent can resolve when the label is
        // tapped.
        installCamera();
        text(lock, app.getString(R.string.overlays_camera)).performClick();
        // 500 ms covers the unlock delay; after it the service has dropped its lock reference, the
        // view is detached and the waiting-for-camera flag is cleared.
        idle(500);
        assertNull(service.lockScreen);
        assertFalse(lock.isAttachedToWindow());
        assertFalse(service.isWaittingCamera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void topStripOpensBothCentersAndTheControlCenterShowsAndTogglesItsSwitches() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        OverlayService service = start(OverlayService.ACION_DRAW_CENTER);
        // Both centers and the strip are attached only after a delay; 1300 ms gets past it, and
        // the final block checks the same delay.
        idle(1300);
        ControlCenter cc = service.controlCenter;
        NotificationCenter nc = service.notificationCenter;
        assertTrue(cc.isAttachedToWindow() && nc.isAttachedToWindow());
        assertEquals(View.GONE, cc.getVisibility());
        // The strip is the only window whose class is exactly View, and it stays visible while
        // both centers are gone.
        View strip = window(View.class);
        assertEquals(View.VISIBLE, strip.getVisibility());

        // A downward drag near the strip's right edge opens the control center, while one near the
        // left edge (x = 5, below) opens the notification center.
        swipe(strip, strip.getWidth() - 5, 0, 300);
        assertEquals(View.VISIBLE, cc.getVisibility());
        assertEquals(View.GONE, nc.getVisibility());
        List<View> toggles = new ArrayList<>();
        // In layout order, toggle 0 carries the Bluetooth background and toggle 2 the enabled
        // Wi-Fi background, so comparing constant states checks which drawable each toggle was
        // given.
        collect(cc, ImageTheme.class, toggles);
        assertEquals(app.getDrawable(R.drawable.cc_bg_wifi_enable).getConstantState(), toggles.get(2).getBackground().getConstantState());
        assertEquals(app.getDrawable(R.drawable.cc_bg_bt_circle).getConstantState(), toggles.get(0).getBackground().getConstantState());
        // Tapping Wi-Fi opens the system Wi-Fi panel, and the control center collapses within 300
        // ms.
        toggles.get(2).performClick();
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(app).getNextStartedActivity().getAction());
        idle(300);
        assertEquals(View.GONE, cc.getVisibility());

        // A tap on the separate ControlCenterExt corner window also opens the control center.
        View corner = window(ControlCenterExt.class);
        corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        corner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, cc.getVisibility());
        // The control center is collapsed directly so the next swipe starts with both centers
        // closed.
        cc.setExpanded(false);
        idle(300);

        swipe(strip, 5, 0, 300);
        assertEquals(View.VISIBLE, nc.getVisibility());
        // A back key release handled by the notification center closes it within 300 ms.
        nc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertEquals(View.GONE, nc.getVisibility());

        // A service stopped before its delayed attach leaves no overlay behind.
        services.remove(0).destroy();
        // Lets the first service's window removals run, then counts the windows that are left as
        // the baseline.
        idle(10);
        int left = windows().size();
        // Destroying the service before its 1300 ms attach delay has passed must add no window
        // once that time has gone by.
        start(OverlayService.ACION_DRAW_CENTER);
        services.remove(0).destroy();
        idle(1300);
        assertEquals(left, windows().size());
    }

    @Test
    public void homeBarIsDrawnAtTheBottomAndHiddenPerHideMode() {
        // With hide mode 2, the bar is still visible 10 s after start (1000 + 9000 ms) and gone
        // 1.5 s after that.
        AppSettings.get().setHomeBarEnabled(true);
        AppSettings.get().setHomeBarHideMode(2);
        OverlayService service = start(OverlayService.ACION_DRAW_HOME_BAR);
        idle(1000);
        HomeBar bar = service.homeBar;
        assertTrue(bar.isAttachedToWindow());
        // Only the vertical bits of the gravity are compared, so a horizontal setting does not
        // affect the check.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) bar.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        idle(9000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(1500);
        assertEquals(View.GONE, bar.getVisibility());

        // Starting again with mode 0 and startId 2 detaches the bar within 1100 ms and leaves the
        // still-referenced view gone.
        AppSettings.get().setHomeBarHideMode(0);
        service.onStartCommand(new Intent(OverlayService.ACION_DRAW_HOME_BAR), 0, 2);
        idle(1100);
        assertFalse(bar.isAttachedToWindow());
        assertEquals(View.GONE, service.homeBar.getVisibility());
    }

    @Test
    public void touchButtonGesturesRunTheirStoredActionsAndThePanelShowsAndHides() {
        AppSettings.get().setAssistiveTouchEnabled(true);
        // These stored slots drive the checks below: the double tap is expected to open the camera
        // and the long press the recorder.
        AppSettings.get().setTouchAction(1, 2);
        AppSettings.get().setTouchAction(2, 8);
        OverlayService service = start(OverlayService.ACION_DRAW_TOUCH);
        TouchButton button = service.touchButton;
        assertTrue(button.isAttachedToWindow());

        long t = SystemClock.uptimeMillis();
        // A quick down/up counts as a single tap. By 400 ms the panel exists, and by 700 ms it is
        // attached, opaque, and has taken the button's place.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(400);
        assertNotNull(service.touchPanel);
        idle(300);
        assertTrue(service.touchPanel.isAttachedToWindow());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(1f, service.touchPanel.getAlpha(), 0.01);
        View panel = service.touchPanel;
        // After another 5.5 s the panel detaches on its own and the button becomes visible again.
        idle(5500);
        assertFalse(panel.isAttachedToWindow());
        assertEquals(View.VISIBLE, button.getVisibility());
        // A panel asked for twice is attached once.
        EventBus.getDefault().post(new ActionEvent("action_show_touch_panel"));
        EventBus.getDefault().post(new ActionEvent("action_show_touch_panel"));
        idle(10);
        // Only attached TouchPanel windows are counted; the two posts above must leave exactly
        // one.
        assertEquals(1, windows().stream().filter(v -> v instanceof TouchPanel && v.isAttachedToWindow()).count());

        installCamera();
        t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each 50 ms long, form the double tap. The 400 ms idle then lets
        // the double-tap decision and the camera launch run.
        for (int i = 0; i < 2; i++) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        idle(400);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());

        t = SystemClock.uptimeMillis();
        // The press is held across 1000 ms of looper time before it is released at the current
        // uptime, which makes it a long press that starts ScreenRecorderActivity.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(ScreenRecorderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notchDialogAndWatermarkComeAndGo() {
        AppSettings.get().setTaiThoEnabled(true);
        OverlayService service = start(OverlayService.ACION_DRAW_TAI_THO);
        // The notch adds exactly one window after about 900 ms, and it is the last in the list.
        int before = windows().size();
        idle(900);
        assertEquals(before + 1, windows().size());
        View notch = windows().get(windows().size() - 1);
        // The width is the screen width in pixels divided by an integer resource. Under the
        // configured qualifiers, 411 dp at xxhdpi (3x) gives 1233 px before the division.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / app.getResources().getInteger(R.integer.valueTaiTho),
                notch.getLayoutParams().width);

        // startServiceExt only queues a service intent on the application's shadow, so the test
        // reads that intent back and hands it to the running service itself.
        OverlayService.startServiceExt(app, OverlayService.ACION_DRAW_DIALOG, 2, new String[][]{{"title", "T1"}, {"msg", "M1"}});
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 4);
        View dialog = windowWithText("M1");
        // The dialog's open-settings button closes the dialog and opens the system accessibility
        // settings.
        text(dialog, app.getString(R.string.overlays_open_settings)).performClick();
        idle(10);
        assertFalse(dialog.isAttachedToWindow());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The watermark shows the app name and detaches once the remove action is delivered.
        service.onStartCommand(new Intent(OverlayService.ACTION_DRAW_WATERMARK), 0, 6);
        View watermark = windowWithText(app.getString(R.string.app_name));
        service.onStartCommand(new Intent(OverlayService.ACTION_REMOVE_WATERMARK), 0, 7);
        idle(10);
        assertFalse(watermark.isAttachedToWindow());
    }

    /** Hands the service each intent the program sent it, as the system would. */
    private void deliver(OverlayService service) {
        // Drains the shadow's queue of started-service intents until it returns null, passing each
        // intent in order with startId 9.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(sent, 0, 9);
    }

    @Test
    public void turningAnOverlayOnInItsSettingsShowsItsHelpCardWhileHelpIsOn() {
        OverlayService service = start(OverlayService.ACION_REMOVE_ALL_EXT);
        // Each row gives a settings screen, the index of its overlay switch among the screen's
        // Switch views in layout order, and the help text that turning the switch on should show.
        Object[][] screens = {{SettingsControlCenter.class, 0, R.string.overlays_help_center},
                {SettingsControlCenter.class, 1, R.string.overlays_help_cc_ext}, {SettingsNotificationCenter.class, 0, R.string.overlays_help_center},
                {SettingsHomeBar.class, 0, R.string.overlays_help_home_bar}, {SettingsTouch.class, 0, R.string.overlays_help_touch}};
        // Runs every screen with help on and then with help off, so the card must appear only in
        // the first pass.
        for (boolean helpOn : new boolean[]{true, false}) {
            AppSettings.get().setHelpEnabled(helpOn);
            for (Object[] screen : screens) {
                Activity settings = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
                List<View> switches = new ArrayList<>();
                collect(settings.getWindow().getDecorView(), Switch.class, switches);
                Switch on = (Switch) switches.get((Integer) screen[1]);
                // A switch that is already on is first turned off, so the next click is always an
                // off-to-on change.
                if (on.isChecked()) on.performClick();
                on.performClick();
                // The switch sends its request as a service intent, so it only reaches the overlay
                // service through deliver.
                deliver(service);
                View help = windowWithText(app.getString((Integer) screen[2]));
                assertEquals(helpOn, help != null);
                // With help off there is no card to dismiss; with help on, tapping got-it must
                // detach it.
                if (help == null) continue;
                text(help, app.getString(R.string.overlays_got_it)).performClick();
                idle(10);
                assertFalse(help.isAttachedToWindow());
            }
        }
    }

    @Test
    public void homeAsksToBeTheDefaultHomeAppOnlyWhenItIsNot() throws Exception {
        OverlayService service = start(OverlayService.ACION_REMOVE_ALL_EXT);
        String title = app.getString(R.string.overlays_default_launcher_title);
        // In the first pass no other home activity is registered. In the second, one with a
        // higher-priority home filter is added, and only then may the default-launcher dialog
        // appear.
        for (boolean isDefault : new boolean[]{true, false}) {
            if (!isDefault) {
                // Another home app that the system prefers.
                ComponentName other = new ComponentName("com.example.home", "com.example.home.Main");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
                IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addCategory(Intent.CATEGORY_DEFAULT);
                home.setPriority(1);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, home);
            }
            // Cards from the previous pass are hidden so the text search sees only this pass's
            // dialog.
            HelpOverlayManager.getInstance(app).hideAll();
            HomeStartTest.startHome();
            deliver(service);
            assertEquals(!isDefault, windowWithText(title) != null);
        }
    }

    @Test
    public void listenerCountsForwardsTracksMediaAndStepsTheLockScreenAsideForACall() throws Exception {
        // The lock screen is enabled so the addLockScreen call further down builds one.
        AppSettings.get().setLockScreenEnabled(true);
        OverlayService overlay = start(OverlayService.ACION_DRAW_CENTER);
        idle(1300);
        // A playing session titled Song is registered with the session manager; the notification
        // center's media panel is checked for it after 2.1 s.
        MediaSession session = new MediaSession(app, "player");
        MediaController controller = session.getController();
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        ServiceController<NotificationServiceCustom> c = Robolectric.buildService(NotificationServiceCustom.class).create();
        services.add(c);
        NotificationServiceCustom listener = c.get();
        // The listener's connect callback is invoked directly, the way the system would invoke it.
        listener.onListenerConnected();

        // Ids 0 and 1 come from com.a and id 2 from com.b, so the per-package counts must come out
        // as 2 and 1.
        for (int i = 0; i < 3; i++) {
            Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("Title" + i).setContentText("Text" + i).build();
            shadowOf(listener).addActiveNotification(i < 2 ? "com.a" : "com.b", i, n);
        }
        for (StatusBarNotification sbn : listener.getActiveNotifications()) listener.onNotificationPosted(sbn);
        HomeStartTest.settle();
        assertEquals(Integer.valueOf(2), listener.getHashMapNotification().get("com.a"));
        assertEquals(Integer.valueOf(1), listener.getHashMapNotification().get("com.b"));
        assertNotNull(text(overlay.notificationCenter, "Title1"));
        // Removing the second active notification (Title1) must drop its row from the notification
        // center at once.
        listener.onNotificationRemoved(listener.getActiveNotifications()[1]);
        assertNull(text(overlay.notificationCenter, "Title1"));

        idle(2100);
        assertEquals(View.VISIBLE, overlay.notificationCenter.mediaPanel.getVisibility());
        assertNotNull(text(overlay.notificationCenter.mediaPanel, "Song"));
        // The media panel's close button hides the panel.
        text(overlay.notificationCenter.mediaPanel, app.getString(R.string.overlays_media_close)).performClick();
        idle(10);
        assertEquals(View.GONE, overlay.notificationCenter.mediaPanel.getVisibility());

        overlay.addLockScreen();
        idle(100);
        assertNotNull(text(overlay.lockScreen, "Title0"));
        // A call-category notification must remove the lock screen and show the call alert, and
        // removing that notification must bring the lock screen back.
        Notification call = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setCategory(Notification.CATEGORY_CALL).setContentTitle("Call").build();
        shadowOf(listener).addActiveNotification("com.voip", 9, call);
        StatusBarNotification callSbn = null;
        // Picks the call notification out of the active list by its id, 9.
        for (StatusBarNotification sbn : listener.getActiveNotifications()) if (sbn.getId() == 9) callSbn = sbn;
        listener.onNotificationPosted(callSbn);
        idle(100);
        assertNull(overlay.lockScreen);
        assertNotNull(windowWithText(app.getString(R.string.call_alert_return)));
        listener.onNotificationRemoved(callSbn);
        idle(100);
        assertNotNull(overlay.lockScreen);
    }

    @Test
    public void accessibilityDrawsTheStripWithItsHelpAndRunsTouchGlobalActions() {
        AppSettings.get().setAccessibilityCenterEnabled(true);
        ServiceController<AccessibilityServiceExt> c = Robolectric.buildService(AccessibilityServiceExt.class).create();
        services.add(c);
        AccessibilityServiceExt acc = c.get();
        // The connect callback is invoked directly; it stores the strip in the static centerExtAcc
        // and attaches it.
        acc.onServiceConnected();
        idle(10);
        CenterFloatingView strip = AccessibilityServiceExt.centerExtAcc;
        assertTrue(strip.isAttachedToWindow());

        OverlayService overlay = start(OverlayService.ACION_DRAW_CENTER);
        idle(1300);
        // A system UI visibility change of 0 is dispatched on the overlay service's plain strip.
        // After it, the accessibility strip is visible and its help view is attached.
        window(View.class).dispatchSystemUiVisibilityChanged(0);
        idle(10);
        assertEquals(View.VISIBLE, strip.getVisibility());
        View help = window(HelpFloatingView.class);
        assertTrue(help.isAttachedToWindow());
        // A single up event on the help view detaches it and turns the help setting off.
        help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(10);
        assertFalse(help.isAttachedToWindow());
        assertFalse(AppSettings.get().isHelpEnabled());
        idle(100);
        // A right-edge drag on the accessibility strip opens the overlay service's control center.
        swipe(strip, strip.getWidth() - 5, 0, 300);
        assertEquals(View.VISIBLE, overlay.controlCenter.getVisibility());

        int[] actions = {3, 4, 7, 9, 5, 6};
        // Each stored slot-0 action runs through a single-click event. Four of the six show up as
        // global actions in the asserted order, and both centers end up open.
        for (int action : actions) {
            AppSettings.get().setTouchAction(0, action);
            EventBus.getDefault().post(new ActionEvent("action_single_click_touch_button"));
        }
        idle(300);
        assertEquals(View.VISIBLE, overlay.notificationCenter.getVisibility());
        assertEquals(View.VISIBLE, overlay.controlCenter.getVisibility());
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(acc).getGlobalActionsPerformed());

        // Once the service is turned off, a touch action asks for it again.
        acc.onUnbind(new Intent());
        // With no accessibility service connected, the action is sent as a service intent, which
        // deliver turns into the accessibility request dialog.
        AppSettings.get().setTouchAction(0, 3);
        EventBus.getDefault().post(new ActionEvent("action_single_click_touch_button"));
        deliver(overlay);
        assertNotNull(windowWithText(app.getString(R.string.request_accessibility_title)));
    }

    @Test
    public void recorderAsksForCaptureThenRunsRecorderServiceInForegroundUntilStopped() {
        // On setup, the activity asks for the screen capture intent; comparing components checks
        // that the right intent was asked for.
        ScreenRecorderActivity activity = Robolectric.buildActivity(ScreenRecorderActivity.class).setup().get();
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(capture.getComponent(), asked.getComponent());
        // An OK capture result makes the activity start RecorderService.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ServiceController<RecorderService> c = Robolectric.buildService(RecorderService.class).create();
        RecorderService recorder = c.get();
        // RecorderService goes to the foreground in onCreate with notification id 1337, and its
        // stop action makes it stop itself.
        assertEquals(1337, shadowOf(recorder).getLastForegroundNotificationId());
        c.withIntent(new Intent(recorder.ACTION_STOP)).startCommand(0, 1);
        assertTrue(shadowOf(recorder).isStoppedBySelf());
        c.destroy();

        // A recording under way (its projection needs a device) ends with a banner naming its file.
        OverlayService service = start(OverlayService.ACION_REMOVE_ALL_EXT);
        // The activity's static output file and recorder are set by reflection so a new activity
        // sees a recording under way.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "record_1.mp4");
        ReflectionHelpers.setStaticField(ScreenRecorderActivity.class, "output", file);
        ReflectionHelpers.setStaticField(ScreenRecorderActivity.class, "recorder", new MediaRecorder());
        Robolectric.buildActivity(ScreenRecorderActivity.class).setup();
        deliver(service);
        View banner = windowWithText(file.getName());
        // The banner naming the file detaches by itself within 3.1 s.
        idle(3100);
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void applicationReceiversUpdateOverlaysStatusBarAndWidgets() throws Exception {
        // The phone-state permission is granted before startup so the SIM and call-state readings
        // below can be taken.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Home home = HomeStartTest.startHome();
        AppSettings.get().setLockScreenEnabled(true);
        OverlayService overlay = start(OverlayService.ACION_DRAW_CENTER);
        idle(1300);
        // A Battery11Provider widget is registered with its provider info so the battery broadcast
        // can reach it and set its percentage text.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Battery11Provider.class, R.layout.widget_view_battery11);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, Battery11Provider.class);
        shadowOf(AppWidgetManager.getInstance(app)).putWidgetInfo(widget, info);
        app.initialize();
        // Level 42 while discharging must show as 42% in both centers, the home status bar and the
        // widget.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        HomeStartTest.settle();
        assertNotNull(text(overlay.controlCenter, "42%"));
        assertNotNull(text(overlay.notificationCenter, "42%"));
        assertNotNull(text(overlay.notificationCenter, AppSettings.get().getDateText()));
        assertNotNull(text(home.views.statusBar, "\u260A 42%"));
        View widgetView = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        assertEquals("42%", ((TextView) widgetView.findViewById(R.id.widget_view_battery_tvPercent)).getText().toString());

        // Two SIMs are listed. Subscription id 2 in slot 1 gets its own TelephonyManager reporting
        // Carrier2, and the control center must show that name.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(List.of(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo()));
        TelephonyManager sim2 = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(sim2).setNetworkOperatorName("Carrier2");
        shadowOf(app.getSystemService(TelephonyManager.class)).setTelephonyManagerForSubscriptionId(2, sim2);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(new SignalStrength());
        HomeStartTest.settle();
        assertNotNull(text(overlay.controlCenter, "Carrier2"));

        // A ringing call removes the lock screen and sets inCall. Returning to idle rebuilds the
        // lock screen and clears inCall.
        screenOff();
        assertNotNull(overlay.lockScreen);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(100);
        assertNull(overlay.lockScreen);
        assertTrue(app.inCall);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(100);
        assertNotNull(overlay.lockScreen);
        assertFalse(app.inCall);
    }

    @Test
    public void lockScreenUnlocksOnlyOnALongSwipeUpFromItsLowerThirdAndHidesItsContentUntilScreenOn() throws Exception {
        AppSettings.get().setLockScreenEnabled(true);
        OverlayService service = start(null);
        app.initialize();
        screenOff();
        LockScreen lock = service.lockScreen;
        // Swipes are given as fractions of the lock's own height, and the lower third starts at
        // two thirds of h.
        int h = lock.getHeight();
        // From 95% to 85% the swipe starts in the lower third but travels only 10% of h, so it
        // does not unlock.
        swipe(lock, 5, h * 0.95f, h * 0.85f);
        idle(300);
        assertSame(lock, service.lockScreen);
        // From 50% to the top the swipe is long but starts above the lower third, so it does not
        // unlock.
        swipe(lock, 5, h * 0.5f, 0);
        idle(300);
        assertSame(lock, service.lockScreen);

        // A screen-off while already locked hides the lock's first child, and screen-on shows it
        // again.
        screenOff();
        View content = ((ViewGroup) lock).getChildAt(0);
        assertEquals(View.INVISIBLE, content.getVisibility());
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        HomeStartTest.settle();
        assertEquals(View.VISIBLE, content.getVisibility());

        // From 95% to 40% the swipe starts in the lower third and travels 55% of h, so it unlocks.
        swipe(lock, 5, h * 0.95f, h * 0.4f);
        idle(300);
        assertNull(service.lockScreen);
    }

    @Test
    public void withoutOverlayPermissionNothingIsDrawnAndWithoutAccessibilityTouchActionsAskForIt() {
        // Without overlay permission, the service created here builds no touch button and stops
        // itself.
        ShadowSettings.setCanDrawOverlays(false);
        AppSettings.get().setAssistiveTouchEnabled(true);
        ServiceController<OverlayService> c = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        services.add(c);
        assertNull(c.get().touchButton);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());

        ShadowSettings.setCanDrawOverlays(true);
        OverlayService service = start(null);
        // A single-click action in slot 0 with no accessibility service connected queues an intent
        // that the running service turns into the accessibility request dialog.
        AppSettings.get().setTouchAction(0, 3);
        EventBus.getDefault().post(new ActionEvent("action_single_click_touch_button"));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertNotNull(windowWithText(app.getString(R.string.request_accessibility_title)));
    }
}
