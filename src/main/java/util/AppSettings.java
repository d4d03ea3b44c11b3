/*
 * Keeps the launcher's preferences in one private SharedPreferences file, reached through a lazily
 * built process-wide instance. Each getter reads one key with a hard-coded default, and that
 * default is returned until the key is first written or again after clear(). Each setter writes
 * through its own editor with apply(), which updates the in-memory values at once and stores them
 * to disk in the background. Sizes are stored in dp or sp and turned into pixels on read. Some
 * keys are built per widget id, per package, per slot or per touch type, so each of those gets its
 * own entry.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateFormat;

import base.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AppSettings {
    /**
     * Created on the first get() and then shared by every caller for the life of the process.
     */
    private static AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        // The file name must stay the same, or every stored setting reads back as its default.
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances over the same
     * file. The first call must come after AppContext can supply a context, because the
     * constructor calls getSharedPreferences on it.
     */
    public static synchronized AppSettings get() {
        if (instance == null) instance = new AppSettings(AppContext.getInstance());
        return instance;
    }

    /**
     * Uses the system display metrics rather than an activity's, rounding to the nearest pixel;
     * for example, 56 dp at density 2.75 gives 154 px.
     */
    private static int dp(float value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Each helper opens and applies its own editor, so two calls in a row are two separate writes,
     * not one atomic change.
     */
    private void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    private void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    private void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    /**
     * Removes every key at once, so every getter falls back to its default, including first_run,
     * which reads true again.
     */
    public void clear() { prefs.edit().clear().apply(); }

    // app state
    public boolean isLoaded() { return prefs.getBoolean("loaded", false); }
    public void setLoaded(boolean value) { putBoolean("loaded", value); }
    /**
     * Defaults to true, so a fresh install or a cleared file counts as a first run until something
     * sets it to false.
     */
    public boolean isFirstRun() { return prefs.getBoolean("first_run", true); }
    public void setFirstRun(boolean value) { putBoolean("first_run", value); }
    public boolean isFirstLoad() { return prefs.getBoolean("first_load", true); }
    public void setFirstLoad(boolean value) { putBoolean("first_load", value); }
    public boolean isNeedSavePositions() { return prefs.getBoolean("need_save_positions", false); }
    public void setNeedSavePositions(boolean value) { putBoolean("need_save_positions", value); }
    public boolean isNeedReload() { return prefs.getBoolean("need_reload", false); }
    public void setNeedReload(boolean value) { putBoolean("need_reload", value); }
    /**
     * Reads the same key as isNeedReload, so the apply option shows exactly while a reload is
     * pending.
     */
    public boolean isShowApply() { return isNeedReload(); }
    public int getLongPressCount() { return prefs.getInt("long_press_count", 0); }
    public void setLongPressCount(int value) { putInt("long_press_count", value); }
    public boolean isShowShareBanner() { return prefs.getBoolean("show_share_banner", true); }
    /**
     * Can only set the flag to false; reopening the banner takes clear().
     */
    public void closeShareBanner() { putBoolean("show_share_banner", false); }
    public boolean isTiktokBannerClosed() { return prefs.getBoolean("tiktok_banner_closed", false); }
    public void setTiktokBannerClosed(boolean value) { putBoolean("tiktok_banner_closed", value); }
    public boolean isShowMoreEnabled() { return prefs.getBoolean("show_more", false); }
    public void setShowMoreEnabled(boolean value) { putBoolean("show_more", value); }
    public boolean isKeyguardLocked() { return prefs.getBoolean("keyguard_locked", false); }
    public void setKeyguardLocked(boolean value) { putBoolean("keyguard_locked", value); }

    // theme and icons
    public boolean isDarkTheme() { return prefs.getBoolean("dark_theme", false); }
    public void setDarkTheme(boolean value) { putBoolean("dark_theme", value); }
    /**
     * Defaults to this app's own package name when no pack has been chosen.
     */
    public String getIconPack() { return prefs.getString("icon_pack", AppContext.getInstance().getPackageName()); }
    public void setIconPack(String value) { putString("icon_pack", value); }
    public int getIconStyle() { return prefs.getInt("icon_style", 0); }
    public void setIconStyle(int value) { putInt("icon_style", value); }
    /**
     * Each widget has its own key; -1 means no photo has been stored for that widget.
     */
    public long getPhotoId(int widgetId) { return prefs.getLong("photo_id_" + widgetId, -1); }
    /**
     * Writes through a direct editor because there is no long-valued helper.
     */
    public void setPhotoId(int widgetId, long value) { prefs.edit().putLong("photo_id_" + widgetId, value).apply(); }
    public String getPhotoData(int widgetId) { return prefs.getString("photo_data_" + widgetId, ""); }
    public void setPhotoData(int widgetId, String value) { putString("photo_data_" + widgetId, value); }

    /**
     * Builds a new formatter on every call, giving the full weekday, the day number and the full
     * month name in the default locale.
     */
    public String getDateText() { return new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(new Date()); }
    /**
     * Follows the system 24-hour setting on every call. The 12-hour pattern has no AM/PM marker,
     * so 14:05 shows as "2:05".
     */
    public String getTimeText() { return new SimpleDateFormat(DateFormat.is24HourFormat(AppContext.getInstance()) ? "HH:mm" : "h:mm", Locale.getDefault()).format(new Date()); }

    // desktop
    public int getDesktopColumnCount() { return prefs.getInt("desktop_columns", 4); }
    public void setDesktopColumnCount(int value) { putInt("desktop_columns", value); }
    public int getDesktopRowCount() { return prefs.getInt("desktop_rows", 6); }
    public void setDesktopRowCount(int value) { putInt("desktop_rows", value); }
    public int getIconSizeDp() { return prefs.getInt("icon_size", 56); }
    public void setIconSizeDp(int value) { putInt("icon_size", value); }
    /**
     * Pixel size of the stored dp value; a 56 dp icon at density 3 gives 168 px.
     */
    public int getIconSize() { return dp(getIconSizeDp()); }
    /**
     * The padding key is only read here and falls back to 4 dp before conversion to pixels.
     */
    public int getIconPadding() { return dp(prefs.getInt("icon_padding", 4)); }
    public boolean isDesktopShowLabel() { return prefs.getBoolean("desktop_show_label", true); }
    public void setDesktopShowLabel(boolean value) { putBoolean("desktop_show_label", value); }
    public boolean isDesktopShowIndicator() { return prefs.getBoolean("desktop_show_indicator", true); }
    public void setDesktopShowIndicator(boolean value) { putBoolean("desktop_show_indicator", value); }
    public boolean isAutoArrange() { return prefs.getBoolean("auto_arrange", false); }
    public void setAutoArrange(boolean value) { putBoolean("auto_arrange", value); }
    public int getDesktopPageTransition() { return prefs.getInt("page_transition", 0); }
    public void setDesktopPageTransition(int value) { putInt("page_transition", value); }
    public boolean isDesktopShowStatusBar() { return prefs.getBoolean("desktop_show_status_bar", true); }
    public void setDesktopShowStatusBar(boolean value) { putBoolean("desktop_show_status_bar", value); }
    public boolean isFullscreen() { return prefs.getBoolean("fullscreen", false); }
    public void setFullscreen(boolean value) { putBoolean("fullscreen", value); }
    public boolean isSearchContacts() { return prefs.getBoolean("search_contacts", false); }
    public void setSearchContacts(boolean value) { putBoolean("search_contacts", value); }
    /**
     * Transparent by default, so no tint is drawn over the wallpaper unless a color is set.
     */
    public int getDesktopBackgroundColor() { return prefs.getInt("desktop_background_color", Color.TRANSPARENT); }
    public void setDesktopBackgroundColor(int value) { putInt("desktop_background_color", value); }
    public int getLabelColor() { return prefs.getInt("label_color", Color.WHITE); }
    public void setLabelColor(int value) { putInt("label_color", value); }
    public int getLabelTextSizeSp() { return prefs.getInt("label_text_size", 12); }
    public void setLabelTextSizeSp(int value) { putInt("label_text_size", value); }
    /**
     * Multiplies by scaledDensity, so the user's font scale is included; 12 sp at scaledDensity 3
     * gives 36 px.
     */
    public float getLabelTextSize() { return getLabelTextSizeSp() * Resources.getSystem().getDisplayMetrics().scaledDensity; }
    /**
     * Adds room for the text box around the glyphs: 36 px text gives round(57.6), which is 58 px
     * of label height.
     */
    public int getLabelHeight() { return Math.round(getLabelTextSize() * 1.6f); }

    // dock
    public int getDockColumns() { return prefs.getInt("dock_columns", 4); }
    public void setDockColumns(int value) { putInt("dock_columns", value); }
    public boolean isDockMultiPage() { return prefs.getBoolean("dock_multi_page", false); }
    public void setDockMultiPage(boolean value) { putBoolean("dock_multi_page", value); }
    public int getDockMarginDp() { return prefs.getInt("dock_margin", 8); }
    public void setDockMarginDp(int value) { putInt("dock_margin", value); }
    /**
     * Pixel form of the stored dp margin; the default 8 dp at density 2 gives 16 px.
     */
    public int getDockMargin() { return dp(getDockMarginDp()); }
    public boolean useLargeDockBottomMargin() { return prefs.getBoolean("dock_large_bottom_margin", false); }
    public void setLargeDockBottomMargin(boolean value) { putBoolean("dock_large_bottom_margin", value); }

    // overlays
    public boolean isControlCenterEnabled() { return prefs.getBoolean("cc_enabled", true); }
    public void setControlCenterEnabled(boolean value) { putBoolean("cc_enabled", value); }
    public boolean isControlCenterExtEnabled() { return prefs.getBoolean("cc_ext_enabled", true); }
    public void setControlCenterExtEnabled(boolean value) { putBoolean("cc_ext_enabled", value); }
    public boolean isControlCenterAlwaysVisible() { return prefs.getBoolean("cc_always_visible", false); }
    public void setControlCenterAlwaysVisible(boolean value) { putBoolean("cc_always_visible", value); }
    public boolean isAutoHideCenterOnStop() { return prefs.getBoolean("auto_hide_center_on_stop", false); }
    public void setAutoHideCenterOnStop(boolean value) { putBoolean("auto_hide_center_on_stop", value); }
    public boolean isAccessibilityCenterEnabled() { return prefs.getBoolean("acc_center_enabled", false); }
    public void setAccessibilityCenterEnabled(boolean value) { putBoolean("acc_center_enabled", value); }
    public boolean isNotificationCenterEnabled() { return prefs.getBoolean("nc_enabled", true); }
    public void setNotificationCenterEnabled(boolean value) { putBoolean("nc_enabled", value); }
    public boolean isHelpEnabled() { return prefs.getBoolean("help_enabled", true); }
    public void setHelpEnabled(boolean value) { putBoolean("help_enabled", value); }
    public boolean isTaiThoEnabled() { return prefs.getBoolean("tai_tho_enabled", false); }
    public void setTaiThoEnabled(boolean value) { putBoolean("tai_tho_enabled", value); }
    public boolean isHomeBarEnabled() { return prefs.getBoolean("home_bar_enabled", false); }
    public void setHomeBarEnabled(boolean value) { putBoolean("home_bar_enabled", value); }
    /**
     * Unlike most numeric settings here, this one defaults to 1 rather than 0.
     */
    public int getHomeBarHideMode() { return prefs.getInt("home_bar_hide_mode", 1); }
    public void setHomeBarHideMode(int value) { putInt("home_bar_hide_mode", value); }
    public boolean isHomeBarDelayed() { return prefs.getBoolean("home_bar_delayed", false); }
    public void setHomeBarDelayed(boolean value) { putBoolean("home_bar_delayed", value); }
    public boolean isAssistiveTouchEnabled() { return prefs.getBoolean("touch_enabled", false); }
    public void setAssistiveTouchEnabled(boolean value) { putBoolean("touch_enabled", value); }
    /**
     * Each touch type has its own key. Type 0 defaults to action 1 and every other type defaults
     * to action 0.
     */
    public int getTouchAction(int type) { return prefs.getInt("touch_action_" + type, type == 0 ? 1 : 0); }
    public void setTouchAction(int type, int action) { putInt("touch_action_" + type, action); }
    public int getAccessibilityMode() { return prefs.getInt("accessibility_mode", 0); }
    public void setAccessibilityMode(int value) { putInt("accessibility_mode", value); }
    public boolean isLockScreenEnabled() { return prefs.getBoolean("lock_screen_enabled", false); }
    public void setLockScreenEnabled(boolean value) { putBoolean("lock_screen_enabled", value); }

    // app lock
    public int getAppLockType() { return prefs.getInt("app_lock_type", -1); }
    public void setAppLockType(int value) { putInt("app_lock_type", value); }
    /**
     * Stored as one boolean key per package name, so an unknown package reads as unlocked.
     */
    public boolean isAppLocked(String packageName) { return prefs.getBoolean("app_locked_" + packageName, false); }
    public void setAppLocked(String packageName, boolean value) { putBoolean("app_locked_" + packageName, value); }
    public String getAppLockPassword() { return prefs.getString("app_lock_password", ""); }
    public void setAppLockPassword(String value) { putString("app_lock_password", value); }

    // apps
    public Set<String> getHiddenApps() { return new HashSet<>(prefs.getStringSet("hidden_apps", new HashSet<String>())); }
    public boolean isAppHidden(String packageName) { return getHiddenApps().contains(packageName); }
    /**
     * Reads a fresh copy, adds or removes the package and writes the whole set back. Adding a
     * package that is already there, or removing one that is absent, leaves the set unchanged.
     */
    public void setAppHidden(String packageName, boolean hidden) {
        Set<String> apps = getHiddenApps();
        if (hidden) apps.add(packageName); else apps.remove(packageName);
        prefs.edit().putStringSet("hidden_apps", apps).apply();
    }
    /**
     * Null when no app has been chosen for that slot.
     */
    public String getDefaultApp(int slot) { return prefs.getString("default_app_" + slot, null); }
    public void setDefaultApp(int slot, String packageName) { putString("default_app_" + slot, packageName); }
    public boolean isAppLibraryEnabled() { return prefs.getBoolean("app_library_enabled", true); }
    public void setAppLibraryEnabled(boolean value) { putBoolean("app_library_enabled", value); }

    // weather
    public String getWeatherUrl() { return prefs.getString("weather_url", "http://127.0.0.1:8765/"); }
    public void setWeatherUrl(String value) { putString("weather_url", value); }
    /**
     * Defaults to the text "[]", an empty list.
     */
    public String getWeatherLocations() { return prefs.getString("weather_locations", "[]"); }
    public void setWeatherLocations(String value) { putString("weather_locations", value); }
}
