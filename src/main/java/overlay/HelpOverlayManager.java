/*
 * Keeps one window manager on the application context and at most one view of each kind (help
 * card, dialog, banner, watermark) in its fields. Each show call first removes the previous view
 * of its kind, builds the new one from card, text and button, stores it, and adds it as an overlay
 * window. The static windowParams, text and roundBg build the pieces without an instance. Adding
 * and removing go through add and remove, which swallow window-manager errors, so callers can show
 * or hide in any order.
 */
package overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;

import org.greenrobot.eventbus.EventBus;

import util.ActionEvent;
import util.DimenUtils;

/**
 * Small overlay windows of the service: help cards, dialogs, the notification banner and the
 * watermark. Also holds the window and view helpers the overlay views share.
 */
public class HelpOverlayManager {
    private static HelpOverlayManager instance;
    private final Context context;
    private final WindowManager windowManager;
    private View help, dialog, banner, watermark;

    private HelpOverlayManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The instance is built once on the application context, so the context passed on later calls
     * is ignored and this class holds no activity.
     */
    public static HelpOverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new HelpOverlayManager(context.getApplicationContext());
        }
        return instance;
    }

    public static WindowManager.LayoutParams windowParams(int width, int height, int flags) {
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; earlier systems take
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(width, height, type, flags, PixelFormat.TRANSLUCENT);
    }

    public static TextView text(Context context, CharSequence text, float sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // The size is read as sp, so it follows the user's font scale.
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    public static GradientDrawable roundBg(int color, float radius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(radius);
        return bg;
    }

    public void showHelp() {
        showHelpCard(R.string.overlays_help_center, Gravity.TOP);
    }

    /**
     * 1 the control center corner, 2 the home bar, 3 the assistive touch button.
     */
    public void showHelpExt(int type) {
        // Any other type shows nothing.
        switch (type) {
            case 1:
                showHelpCard(R.string.overlays_help_cc_ext, Gravity.TOP | Gravity.END);
                break;
            case 2:
                showHelpCard(R.string.overlays_help_home_bar, Gravity.BOTTOM);
                break;
            case 3:
                showHelpCard(R.string.overlays_help_touch, Gravity.CENTER_VERTICAL | Gravity.END);
                break;
        }
    }

    private void showHelpCard(int textId, int gravity) {
        remove(help);
        LinearLayout card = card();
        card.addView(text(context, context.getString(textId), 15, Color.WHITE));
        // The button removes whatever card the help field holds when it is tapped. The card is
        // stored there just below, before it is shown.
        card.addView(button(R.string.overlays_got_it, v -> remove(help)));
        help = card;
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.gravity = gravity;
        // The y value moves the card 40 dp away from the edge its gravity picks: down from the
        // top, or up from the bottom. For the vertically centred touch card it moves the card 40
        // dp down from centre.
        params.y = DimenUtils.dpToPx(context, 40);
        add(help, params);
    }

    public void requestDefaultLauncher() {
        showDialog(context.getString(R.string.overlays_default_launcher_title),
                context.getString(R.string.overlays_default_launcher_msg), 3);
    }

    /**
     * Style 1 has only OK; style 2 opens the accessibility settings, style 3 the default home app
     * settings.
     */
    public void showDialog(String title, String msg, int style) {
        remove(dialog);
        LinearLayout card = card();
        TextView tvTitle = text(context, title, 18, Color.WHITE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(tvTitle);
        card.addView(text(context, msg, 15, Color.WHITE));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (style == 1) {
            buttons.addView(button(R.string.overlays_ok, v -> remove(dialog)));
        } else {
            buttons.addView(button(R.string.overlays_cancel, v -> remove(dialog)));
            buttons.addView(button(R.string.overlays_open_settings, v -> {
                remove(dialog);
                // Style 2 opens the accessibility settings, and any other style but 1, 3 included,
                // opens the home app settings. FLAG_ACTIVITY_NEW_TASK is required because the
                // context is not an activity.
                Intent intent = new Intent(style == 2 ? Settings.ACTION_ACCESSIBILITY_SETTINGS : Settings.ACTION_HOME_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }));
        }
        card.addView(buttons);
        FrameLayout dim = new FrameLayout(context);
        dim.setBackgroundColor(0x66000000);
        // Tapping the dimmed area outside the card closes the dialog. Taps on the card itself do
        // not reach this listener because card() makes the card clickable.
        dim.setOnClickListener(v -> remove(dialog));
        int margin = DimenUtils.dpToPx(context, 32);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(margin, 0, margin, 0);
        dim.addView(card, lp);
        dialog = dim;
        // The dim covers the whole screen and is not focusable, so the back key does not reach it.
        // The dialog closes only through its buttons or a tap on the dim.
        add(dialog, windowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN));
    }

    /**
     * A banner at the top that goes away after 3 s or when tapped.
     */
    public void showNotification(int icon, String title, String msg) {
        remove(banner);
        LinearLayout card = card();
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        ImageView ivIcon = new ImageView(context);
        ivIcon.setImageResource(icon);
        int size = DimenUtils.dpToPx(context, 32);
        card.addView(ivIcon, new LinearLayout.LayoutParams(size, size));
        TextView tv = text(context, title + "\n" + msg, 14, Color.WHITE);
        tv.setPadding(DimenUtils.dpToPx(context, 12), 0, 0, 0);
        card.addView(tv);
        // The local view, not the banner field, is captured, so the tap and the 3 s timer remove
        // this banner even after a newer one has replaced it. A second removal of the same view is
        // ignored by remove.
        View view = card;
        view.setOnClickListener(v -> remove(view));
        view.postDelayed(() -> remove(view), 3000);
        banner = view;
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.gravity = Gravity.TOP;
        add(banner, params);
    }

    public void showWatermark() {
        remove(watermark);
        TextView tv = text(context, context.getString(R.string.app_name), 14, 0xB3FFFFFF);
        tv.setShadowLayer(4, 0, 0, Color.BLACK);
        int padding = DimenUtils.dpToPx(context, 16);
        tv.setPadding(padding, padding, padding, padding);
        watermark = tv;
        // Not touchable, so touches pass through the watermark to whatever lies beneath.
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        add(watermark, params);
    }

    public void removeWatermark() {
        remove(watermark);
        watermark = null;
    }

    public void hideAll() {
        remove(help);
        remove(dialog);
        remove(banner);
        removeWatermark();
        // The fields are cleared so later remove calls on them are no-ops.
        help = dialog = banner = null;
    }

    /**
     * The ad system has nothing on screen here; telling the bus the ads are hidden brings back
     * what they covered.
     */
    public void hideAds() {
        EventBus.getDefault().post(new ActionEvent("action_hide_ads"));
    }

    private LinearLayout card() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtils.dpToPx(context, 16);
        card.setPadding(padding, padding, padding, padding);
        // The 16 dp padding is reused as the corner radius, under a nearly opaque dark fill.
        card.setBackground(roundBg(0xEE222222, padding));
        // Clickable, so taps on the card are consumed here instead of falling through to a
        // parent's listener; the dialog's dim relies on this.
        card.setClickable(true);
        return card;
    }

    private TextView button(int textId, View.OnClickListener listener) {
        TextView tv = text(context, context.getString(textId), 16, 0xFF4DA3FF);
        int padding = DimenUtils.dpToPx(context, 12);
        // No bottom padding, so a row of buttons sits flush with the card's own padding.
        tv.setPadding(padding, padding, padding, 0);
        tv.setOnClickListener(listener);
        return tv;
    }

    private void add(View view, WindowManager.LayoutParams params) {
        // Any exception from addView is dropped, for example when the overlay permission is
        // missing. The show call then leaves nothing on screen while its field still holds the
        // view.
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
        }
    }

    private void remove(View view) {
        if (view == null) {
            return;
        }
        // A view that is not attached makes removeView throw. Catching that lets a view be removed
        // twice, as a timed banner or a tapped card may be.
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
        }
    }
}
