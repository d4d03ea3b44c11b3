/*
 * Settings for the floating touch button: an on/off switch, an action choice for each of three
 * gestures, and an accessibility mode switch. Toggling the button saves its flag and asks
 * OverlayService to redraw it. Turning it on while help is enabled also asks for the second help
 * overlay.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsTouch extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppSettings settings = AppSettings.get();
        SettingsRows rows = new SettingsRows(this, R.string.ss_touch, getBackgroundColor(), getIconColor());
        rows.addSwitch(R.string.ss_touch_enabled, settings.isAssistiveTouchEnabled(), (button, on) -> {
            settings.setAssistiveTouchEnabled(on);
            OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_TOUCH);
            if (on && settings.isHelpEnabled()) OverlayService.startServiceExt(this, OverlayService.ACION_SHOW_HELP_EXT2);
        });
        // Gesture types as OverlayService reads them: 0 single click, 1 double click, 2 long press.
        CharSequence[] actions = getResources().getTextArray(R.array.ss_touch_actions);
        // Each gesture stores the index picked from ss_touch_actions; all three rows share that
        // one array.
        rows.addChoice(R.string.ss_touch_single, actions, settings.getTouchAction(0), value -> settings.setTouchAction(0, value));
        rows.addChoice(R.string.ss_touch_double, actions, settings.getTouchAction(1), value -> settings.setTouchAction(1, value));
        rows.addChoice(R.string.ss_touch_long, actions, settings.getTouchAction(2), value -> settings.setTouchAction(2, value));
        // The switch shows mode 0 as on, and it writes 0 when on and 1 when off.
        rows.addSwitch(R.string.ss_touch_accessibility, settings.getAccessibilityMode() == 0, (button, on) -> settings.setAccessibilityMode(on ? 0 : 1));
    }
}
