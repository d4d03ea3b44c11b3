package util;

/**
 * Constants of the settings screens; SettingsAction names the screen a settings entry opens.
 */
public class WallpaperConstants {

    /**
     * One value per settings screen. A settings entry carries the value of the screen it opens.
     */
    public enum SettingsAction {
        DARKMODE, CC, NC, ASS_TOUCH, XHOMEBAR, THEME, DESKTOP, DOCK, SCROLL, FONT_STYLE, OTHER,
        WEATHER, DEFAULT_APP, WALLPAPER, APP_LOCK, HIDE_APP, LS, SYSTEM_LS, AL
    }
}
