/*
 * Drives SettingsActivity and the screens it starts under Robolectric. Each test clears settings
 * and premium state before and after, starts Settings, clicks rows by id and checks the intents
 * they start, then builds the started screens from those same intents to check that they come up
 * and act. Several tests run Home beside Settings and pause and resume it to see the reload that
 * Apply and reset ask for. Helpers click a view and fetch the next started intent, find the first
 * view of a type, and register a handler for an action and scheme.
 */
package com.ralrefen.openlauncher.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.HomeStartTest;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ProAdsActivity;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivityV3;
import com.ralrefen.openlauncher.widget.CellContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import billing.BillingManager;
import util.AppSettings;
import util.DatabaseHelper;

/** Settings and the screens it opens, driven as the program joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingsTest {

    @Before
    public void setUp() {
        AppSettings.get().clear();
        // Premium is static state; resetting it keeps one test's upgrade from changing the
        // sections the next test sees.
        BillingManager.setPremium(false);
    }

    @After
    public void tearDown() {
        // Cleared after too, so later tests in the same JVM start from defaults.
        AppSettings.get().clear();
        BillingManager.setPremium(false);
    }

    private static SettingsActivity startSettings() throws InterruptedException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        HomeStartTest.settle();
        return settings;
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing; each call takes one intent off the started queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in pre-order, the root included; returns the first match or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Registers a DEFAULT-category activity for the action and data scheme, so intents with both
     * resolve to it.
     */
    private static void addHandler(String pkg, String action, String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, filter);
    }

    /** Job 1: the page comes up past the ad wait, its sections as the config and premium say. */
    @Test
    public void settingsShowsSectionsFromConfigAndPremium() throws Exception {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        HomeStartTest.settle();
        SettingsActivity settings = controller.get();
        // The ad-wait splash is gone once settle has run.
        assertEquals(View.GONE, settings.findViewById(R.id.ads_loading_splash_openapp).getVisibility());
        // One entry each in the app, tool and game lists, filled from the config.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.moreAppsItemLayout)).getChildCount());
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.moreToolsItemLayout)).getChildCount());
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.igGamesItemLayout)).getChildCount());
        // The first banner's title comes from the config.
        assertEquals("Follow us on TikTok", ((TextView) settings.findViewById(R.id.tiktok0TitleText)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.youtubeLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.upToProLayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.morePreLayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.applyText).getVisibility());
        // The only home activity here is this launcher's: it is the default, so no prompt.
        assertEquals(View.GONE, settings.findViewById(R.id.defaultLayout).getVisibility());
        // The battery row is shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.batteryLayout).getVisibility());

        // Closing the TikTok banner sticks; premium hides the promotion lists and offers the tools.
        settings.findViewById(R.id.tiktok0CloseIcon).performClick();
        BillingManager.setPremium(true);
        // Pause and resume make Settings read premium and the closed banner again.
        controller.pause().resume();
        HomeStartTest.settle();
        assertEquals(View.GONE, settings.findViewById(R.id.tikTok0Layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.upToProLayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.moreAppsLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.morePreLayout).getVisibility());
        // The list keeps its one child; only its parent layout is hidden.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.moreAppsItemLayout)).getChildCount());
    }

    /** Jobs 1 and 3: each row opens its screen, and each screen comes up. */
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        // Two apps are installed first so the screens built below see a non-empty app list.
        HomeStartTest.installApps("com.android.dialer", "com.android.camera");
        SettingsActivity settings = startSettings();
        // Each row pairs a view id with the activity class its click must start.
        Object[][] rows = {
                {R.id.activity_settings_al, SettingsAL.class},
                {R.id.activity_settings_darkmode, SettingsDarkMode.class},
                {R.id.desktopLayout, SettingsDesktop.class},
                {R.id.transformerLayout, SettingsTransformer.class},
                {R.id.dockLayout, SettingsDock.class},
                {R.id.activity_settings_fonts, SettingsFonts.class},
                {R.id.notificationCenterLayout, SettingsNotificationCenter.class},
                {R.id.controlCenterLayout, SettingsControlCenter.class},
                {R.id.othersLayout, SettingsOthers.class},
                {R.id.activity_settings_home_bar, SettingsHomeBar.class},
                {R.id.activity_settings_theme, SelectThemeActivityV3.class},
                {R.id.touchLayout, SettingsTouch.class},
                {R.id.activity_settings_weather, SettingsWeather.class},
                {R.id.wallpaperLayout, WallpaperActivity.class},
                {R.id.appLockLayout, SettingsAppLock.class},
                {R.id.hideAppsLayout, SettingsHideApps.class},
                {R.id.systemLockLayout, SettingsHelpDisableLS.class},
                {R.id.lockScreenLayout, SettingsLockScreen.class},
                {R.id.activity_settings_app_default, SettingsAppDefault.class},
                {R.id.morePreLayout, SettingsUsefulTools.class},
        };
        for (Object[] row : rows) {
            Intent intent = click(settings, (Integer) row[0]);
            assertNotNull("row of " + row[1], intent);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], intent).setup().get();
            HomeStartTest.settle();
            ViewGroup content = screen.findViewById(android.R.id.content);
            // A screen passes if it shows content or is finishing itself after start.
            assertTrue("screen " + row[1], screen.isFinishing() || content.getChildCount() > 0);
        }
    }

    /** Job 2: reset clears the database, icons, wallpapers and preferences and reloads the launcher. */
    @Test
    public void resetClearsAllDataAndReloads() throws Exception {
        HomeStartTest.installApps("com.android.dialer", "com.android.chrome");
        // Home is set up and settled so its first layout writes items to the database, then paused
        // as it is when Settings is in front.
        ActivityController<Home> homeController = Robolectric.buildActivity(Home.class).setup();
        HomeStartTest.settle();
        Home home = homeController.pause().get();
        assertFalse(DatabaseHelper.getInstance().getAllDesktopItems().isEmpty());
        // An icon file and a shuffle wallpaper file under the files directory, so reset has files
        // to delete.
        File icon = new File(home.getFilesDir(), "icons/a.png");
        File shuffle = new File(home.getFilesDir(), "wallpaper/shuffle/b.jpg");
        assertTrue(icon.getParentFile().mkdirs() && icon.createNewFile());
        assertTrue(shuffle.getParentFile().mkdirs() && shuffle.createNewFile());
        // A row count other than the default, so the return to 6 shows.
        AppSettings.get().setDesktopRowCount(5);

        SettingsActivity settings = startSettings();
        settings.findViewById(R.id.resetLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button confirms the reset in this dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HomeStartTest.settle();
        assertTrue(DatabaseHelper.getInstance().getAllDesktopItems().isEmpty());
        assertFalse(icon.exists());
        // The whole shuffle folder is gone, not just its file.
        assertFalse(shuffle.getParentFile().exists());
        assertEquals(6, AppSettings.get().getDesktopRowCount());
        // Reset sets the reload flag and finishes Settings; Home's resume then clears the flag and
        // fills the desktop again.
        assertTrue(AppSettings.get().isNeedReload());
        assertTrue(settings.isFinishing());

        homeController.resume();
        HomeStartTest.settle();
        assertFalse(AppSettings.get().isNeedReload());
        assertFalse(DatabaseHelper.getInstance().getAllDesktopItems().isEmpty());
    }

    /** Job 2: share, support mail, rate, default launcher, battery and subscriptions start what they say. */
    @Test
    public void actionRowsStartTheirIntents() throws Exception {
        // Handlers for mailto and the battery request so those intents resolve.
        addHandler("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        addHandler("com.android.settings", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, "package");
        SettingsActivity settings = startSettings();

        Intent share = click(settings, R.id.shareLayout);
        // Share starts a chooser; the ACTION_SEND intent it wraps is in EXTRA_INTENT.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text ends with the store id of this package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + settings.getPackageName()));

        Intent mail = click(settings, R.id.supportLayout);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@home-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent launcher = click(settings, R.id.selectDefaultLayout);
        // Either the home settings action or the general settings action is accepted.
        assertTrue(launcher.getAction().equals(Settings.ACTION_HOME_SETTINGS) || launcher.getAction().equals(Settings.ACTION_SETTINGS));

        Intent battery = click(settings, R.id.battery_tvAgree);
        // The battery request names this package in a package URI.
        assertEquals("package:" + settings.getPackageName(), battery.getDataString());

        Intent subs = click(settings, R.id.activity_settings_manager_subs);
        assertEquals("https://play.google.com/store/account/subscriptions", subs.getDataString());

        settings.findViewById(R.id.rateFeedbackLayout).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The rating dialog's positive button opens the market details page for this package.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeStartTest.settle();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /** Job 3: a row count chosen on the desktop screen, then Apply, and Home comes back with it. */
    @Test
    public void desktopRowsApplyReloadsHome() throws Exception {
        HomeStartTest.installApps("com.android.dialer", "com.android.chrome", "com.android.camera");
        ActivityController<Home> homeController = Robolectric.buildActivity(Home.class).setup();
        HomeStartTest.settle();
        Home home = homeController.get();
        CellContainer page = home.views.desktop.getPages().get(0);
        // With the default 6 rows each cell is a sixth of the page height by integer division: an
        // 1800 px page gives 300.
        assertEquals(page.getHeight() / 6, page.cellHeight);
        // Paused, as Home is while Settings is in front.
        homeController.pause();

        ActivityController<SettingsActivity> settingsController = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = settingsController.get();
        Intent intent = click(settings, R.id.desktopLayout);
        SettingsDesktop desktop = Robolectric.buildActivity(SettingsDesktop.class, intent).setup().get();
        desktop.findViewById(R.id.llRows).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the row list picks 5 rows, saved at once and shown on the screen.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(5, AppSettings.get().getDesktopRowCount());
        assertEquals("5", ((TextView) desktop.findViewById(R.id.tvRowsExt)).getText().toString());
        desktop.finish();

        // Pause and resume make Settings see the changed setting and show Apply.
        settingsController.pause().resume();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.applyText).getVisibility());
        settings.findViewById(R.id.applyText).performClick();
        // Apply finishes Settings; Home's resume then rebuilds and clears the reload flag.
        assertTrue(settings.isFinishing());

        homeController.resume();
        HomeStartTest.settle();
        assertFalse(AppSettings.get().isNeedReload());
        page = Home.instance.views.desktop.getPages().get(0);
        // After the reload an 1800 px page gives 360 px cells, a fifth.
        assertEquals(page.getHeight() / 5, page.cellHeight);
    }

    /** Job 4: a lock type without password goes to setup; the first entry sets the password; later only the right one opens. */
    @Test
    public void appLockAsksPasswordBeforeOpening() throws Exception {
        // A lock type is set but no password exists yet.
        AppSettings.get().setAppLockType(1);
        SettingsActivity settings = startSettings();
        Intent lock = click(settings, R.id.appLockLayout);
        assertEquals(SettingsAppLock.class.getName(), lock.getComponent().getClassName());
        // With no password the row resets the type to -1 and still starts the lock screen.
        assertEquals(-1, AppSettings.get().getAppLockType());
        Activity lockScreen = Robolectric.buildActivity(SettingsAppLock.class, lock).setup().get();
        // The lock screen then starts the password screen to set a password.
        Intent pass = shadowOf(lockScreen).getNextStartedActivity();
        assertEquals(AppLockPassActivity.class.getName(), pass.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(AppLockPassActivity.class, pass).setup().get();
        // The first entry saves 2468 as the password and returns to the lock screen.
        find(first.getWindow().getDecorView(), EditText.class).setText("2468");
        find(first.getWindow().getDecorView(), Button.class).performClick();
        assertEquals("2468", AppSettings.get().getAppLockPassword());
        assertEquals(SettingsAppLock.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // With a password set, the row now starts the password screen first.
        pass = click(settings, R.id.appLockLayout);
        assertEquals(AppLockPassActivity.class.getName(), pass.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(AppLockPassActivity.class, pass).setup().get();
        EditText edit = find(check.getWindow().getDecorView(), EditText.class);
        Button ok = find(check.getWindow().getDecorView(), Button.class);
        edit.setText("1111");
        ok.performClick();
        // The wrong 1111 starts nothing and the screen stays open.
        assertNull(shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());
        edit.setText("2468");
        ok.performClick();
        // The right password starts the lock settings screen in this package.
        Intent target = shadowOf(check).getNextStartedActivity();
        assertEquals(settings.getPackageName(), target.getComponent().getPackageName());
        assertEquals(SettingsAppLock.class.getName(), target.getComponent().getClassName());
    }

    /** Job 5: from settings the theme screen is SelectThemeBinding's; the choice reaches Home and the screens. */
    @Test
    public void themeChoiceIsApplied() throws Exception {
        HomeStartTest.installApps("com.android.dialer");
        // Home is set up, then paused under Settings.
        ActivityController<Home> homeController = Robolectric.buildActivity(Home.class).setup().pause();
        SettingsActivity settings = startSettings();
        Intent intent = click(settings, R.id.activity_settings_theme);
        SelectThemeActivityV3 theme = Robolectric.buildActivity(SelectThemeActivityV3.class, intent).setup().get();
        // Opened from Settings, the screen has a title and no first-run indicator.
        assertNotNull(theme.findViewById(R.id.tvTitle));
        assertNull(theme.findViewById(R.id.select_theme_v2_indicator));
        // Settles, then taps the second theme page, the fullscreen box and start.
        HomeStartTest.settle();
        ((ViewGroup) theme.findViewById(R.id.vp)).getChildAt(1).performClick();
        theme.findViewById(R.id.cbFullscreen).performClick();
        theme.findViewById(R.id.tvStart).performClick();
        // The second page is the dark theme.
        assertTrue(AppSettings.get().isDarkTheme());
        assertTrue(theme.isFinishing());
        // From Settings, start only finishes; Home is not launched.
        assertNull(shadowOf(theme).getNextStartedActivity());

        homeController.resume();
        HomeStartTest.settle();
        // Fullscreen reaches Home as the hide-navigation flag on its decor view.
        assertTrue((homeController.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        View decor = startSettings().getWindow().getDecorView();
        // A new Settings draws the dark background colour.
        assertEquals(settings.getColor(R.color.sm_background_dark), ((ColorDrawable) decor.getBackground()).getColor());
        SelectThemeActivityV3 dark = Robolectric.buildActivity(SelectThemeActivityV3.class, intent).setup().get();
        // Theme names on the screen use the dark icon colour.
        TextView name = ((ViewGroup) dark.findViewById(R.id.vp)).getChildAt(1).findViewById(R.id.tvStyle);
        assertEquals(settings.getColor(R.color.sm_icon_dark), name.getCurrentTextColor());

        // Built with no intent, the screen acts as first start: the indicator shows and start
        // opens Home.
        SelectThemeActivityV3 start = Robolectric.buildActivity(SelectThemeActivityV3.class).setup().get();
        assertNotNull(start.findViewById(R.id.select_theme_v2_indicator));
        start.findViewById(R.id.tvStart).performClick();
        assertEquals(Home.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 6: the upgrade goes through billing, which answers unpaid; the screen stays. */
    @Test
    public void proOfferAnswersUnpaid() throws Exception {
        SettingsActivity settings = startSettings();
        Intent intent = click(settings, R.id.upToProLayout);
        ProAdsActivity pro = Robolectric.buildActivity(ProAdsActivity.class, intent).setup().get();
        // The screen's button goes through billing, which answers unpaid here, so the unpaid text
        // shows and the screen does not finish.
        find(pro.getWindow().getDecorView(), Button.class).performClick();
        assertFalse(pro.isFinishing());
        assertNotNull(find(pro.findViewById(android.R.id.content), TextView.class));
        assertEquals(pro.getString(R.string.sm_pro_unpaid), find(pro.findViewById(android.R.id.content), TextView.class).getText().toString());
    }
}
