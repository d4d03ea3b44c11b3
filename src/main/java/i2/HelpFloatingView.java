/*
 * Draws a dark panel split at two thirds of its width, with a downward-arrow label centred in each
 * part and a got-it line near the bottom. Lifting a finger anywhere on it turns the help setting
 * off and asks the running accessibility service to take the view away.
 */
package i2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.AccessibilityServiceExt;

import util.AppSettings;
import util.DimenUtils;

/**
 * Help under the accessibility strip: shows which part of the top edge opens the notification
 * center and which the control center. A tap dismisses it for good.
 */
public class HelpFloatingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HelpFloatingView(Context context) {
        super(context);
        paint.setTextSize(DimenUtils.dpToPx(context, 14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On a 900 px wide view the divider sits at x 600, the notification label is centred at
        // 300 and the control-center label at 750.
        float split = getWidth() * 2 / 3f, y = getHeight() / 2f;
        canvas.drawColor(0xCC000000);
        paint.setColor(0xFF8E8E93);
        canvas.drawLine(split, 0, split, getHeight(), paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText("\u2193 " + getContext().getString(R.string.overlays_nc), split / 2, y, paint);
        canvas.drawText("\u2193 " + getContext().getString(R.string.overlays_cc), (split + getWidth()) / 2, y, paint);
        canvas.drawText(getContext().getString(R.string.overlays_got_it), getWidth() / 2f, getHeight() - paint.getTextSize(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            AppSettings.get().setHelpEnabled(false);
            if (AccessibilityServiceExt.instance != null) {
                AccessibilityServiceExt.instance.removeHelp();
            }
        }
        // Every event is consumed, DOWN included, so the rest of the gesture keeps coming here and
        // the UP arrives.
        return true;
    }
}
