/*
 * A frame that hosts one home-screen item, drawing its label under the content for desktop items
 * and an uninstall badge at the top-left in edit mode. It runs its own long-press detection from
 * onInterceptTouchEvent. ACTION_DOWN records the point and posts a LongPressChecker after the
 * system long-press timeout, while movement of 36 px or more, UP or CANCEL removes it. Once the
 * check fires, the next event is intercepted. setOnLongClickListener only stores the listener, so
 * the checker is what invokes it. setItem must run before drawing or padding, because onDraw and
 * setPadding read the item's position.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import util.AppSettings;
import util.DockApps;

import view.CellChildView;
import app.itemview.CellView;

public class WidgetContainer extends FrameLayout {
    /**
     * Both badge drawables are static, so every instance shares them. They are loaded on the first
     * edit-mode draw.
     */
    private static Drawable uninstallIconDark;
    private static Drawable uninstallIcon;
    private String label = "";
    private TextPaint textPaint = null;

    private float downX;
    private float downY;
    private View.OnLongClickListener longClickListener;
    private Item item;
    private LongPressChecker longPressChecker;
    private boolean longPressFired;

    public WidgetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void drawLabel(Canvas canvas) {
        if (TextUtils.isEmpty(label)) return;
        if (textPaint == null) initPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        if (bounds.width() <= 0 || label.length() == 0) return;
        // An 8 px margin is kept on each side. A wider label is ellipsized and drawn from x = 8,
        // while a narrower one is centred.
        int maxWidth = getWidth() - 16;
        if (bounds.width() > maxWidth) {
            // The baseline sits CellView.offsetY above the bottom edge, then moves down by the
            // label top margin.
            canvas.drawText(TextUtils.ellipsize(label, textPaint, maxWidth, TextUtils.TruncateAt.END).toString(), 8, getHeight() - CellView.offsetY + getResources().getDimension(R.dimen.app_item_view_label_margin_top), textPaint);
        } else {
            canvas.drawText(label, (getWidth() - bounds.width()) / 2f, getHeight() - CellView.offsetY + getResources().getDimension(R.dimen.app_item_view_label_margin_top), textPaint);
        }
    }

    private void initPaint() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AppSettings.get().getLabelTextSize());
        textPaint.setColor(AppSettings.get().getLabelColor());
        textPaint.setTypeface(BaseTypeface.getMedium());
        textPaint.setLetterSpacing(Application.getInstance().getLetterSpacing());
        // This goes through the override below, so consumeLongClick becomes the default stored
        // listener. With no other listener, the checker's call returns true and marks the press as
        // fired.
        setOnLongClickListener(WidgetContainer::consumeLongClick);
    }

    private static boolean consumeLongClick(View v) {
        return true;
    }

    private boolean notifyLongClick() {
        // With no stored listener, the press counts as handled.
        return longClickListener != null ? longClickListener.onLongClick(this) : true;
    }

    private void startLongPressCheck() {
        longPressFired = false;
        if (longPressChecker == null) {
            longPressChecker = new LongPressChecker();
        }
        // The attach count is recorded so the checker does nothing if the view was detached and
        // reattached before it runs.
        longPressChecker.recordWindowCount();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // Clearing the flag and removing the pending checker makes a press that ends early never
        // fire.
        longPressFired = false;
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The badge is drawn after the children, so it appears on top of them.
        super.dispatchDraw(canvas);
        if (Home.instance != null && Home.instance.editMode) {
            if (uninstallIcon == null) {
                uninstallIcon = getContext().getResources().getDrawable(R.drawable.ic_uninstall_new, null);
            }
            if (uninstallIconDark == null) {
                uninstallIconDark = getContext().getResources().getDrawable(R.drawable.ic_uninstall_new_dark, null);
            }
            // The badge is the icon size divided by 2.2, offset up and left of the padding corner
            // by size/2.4. An icon size of 110 gives a 50 px badge shifted about 20.8 px.
            float size = AppSettings.get().getIconSize() / 2.2f;

            canvas.save();
            canvas.translate(Application.getInstance().paddingLeft - size / 2.4f, Application.getInstance().paddingTop - size / 2.4f);

            if (AppSettings.get().isDarkTheme()) {
                uninstallIconDark.setBounds(0, 0, (int) size, (int) size);
                uninstallIconDark.draw(canvas);
            } else {
                uninstallIcon.setBounds(0, 0, (int) size, (int) size);
                uninstallIcon.draw(canvas);
            }
            canvas.restore();
        }
    }


    public void clearState() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (item.getItemPosition() == DockApps.ItemPosition.Desktop)
            drawLabel(canvas);
    }

    private long lastClickTime = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Handle uninstall click
            if (Home.instance != null && Home.instance.editMode) {
                float size = AppSettings.get().getIconSize() / 2.2f;
                // Only the badge's right and bottom edges are tested, so any touch above or to the
                // left of them also counts.
                if (ev.getX() <= Application.getInstance().paddingLeft - size / 2.4f + size
                        && ev.getY() <= Application.getInstance().paddingTop - size / 2.4f + size) {
                    // Taps within 1000 ms of the last accepted one are ignored.
                    if (getTag() != null && getTag() instanceof Item && System.currentTimeMillis() - lastClickTime >= 1000) {
                        lastClickTime = System.currentTimeMillis();
                        Home.instance.showItemPopup(this, (Item) getTag());
                    }
                    // The down is intercepted even when the tap was ignored, so the children never
                    // see it.
                    return true;
                }
            }
        }
        // If Home.instance or its views are null, the exception is swallowed and normal handling
        // continues. A non-zero Home state or a dock that is not ready intercepts the event and
        // drops any pending long press.
        try {
            if (Home.instance.state != 0 || !Home.instance.views.dockNew.isDockReady()) {
                longPressFired = false;

                if (longPressChecker != null) {
                    removeCallbacks(longPressChecker);
                }
                return true;
            }
        } catch (Exception e) {

        }
        // After a long press fires, exactly one following event is intercepted and the flag is
        // reset.
        if (longPressFired) {
            longPressFired = false;
            return true;
        }


        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(downX - ev.getX());
                float moveY = Math.abs(downY - ev.getY());
                // The threshold is in raw pixels and is not scaled by density.
                float threshold = 36;
                if (moveX >= threshold || moveY >= threshold) {
                    cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startLongPressCheck();
                break;
        }
        // Coordinates are relative to this view and are stored in shared static fields on Home.
        Home.touchX = (int) ev.getX();
        Home.touchY = (int) ev.getY();
        // Returning false lets the children keep receiving the gesture.
        return false;
    }

    public void setItem(Item item) {
        this.item = item;
        label = item.getLabel();
        // The arguments are ignored by the override, which recomputes the padding from the cell
        // padding.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The padding of a CellChildView child is subtracted from the cell padding applied to this container
        if (Application.getInstance().cellWidth == 0 || Application.getInstance().cellHeight == 0) return;

        int childLeft = 0;
        int childTop = 0;
        int childRight = 0;
        int childBottom = 0;
        // If several children are CellChildView, the last one's padding is used.
        for (int i = 0; i<getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof CellChildView) {
                childLeft = view.getPaddingLeft();
                childTop = view.getPaddingTop();
                childRight = view.getPaddingRight();
                childBottom = view.getPaddingBottom();
            }
        }

        // Slide-menu items use half the top and bottom cell padding. For example, a top padding of
        // 20 and a child top of 4 gives 6 here, or 16 for other positions.
        if (item.getItemPosition() == DockApps.ItemPosition.SlideMenu) {
            super.setPadding(Application.getInstance().paddingLeft - childLeft, Application.getInstance().paddingTop / 2 - childTop, Application.getInstance().paddingRight - childRight, Application.getInstance().paddingBottom / 2 - childBottom);
        } else {
            super.setPadding(Application.getInstance().paddingLeft - childLeft, Application.getInstance().paddingTop - childTop, Application.getInstance().paddingRight - childRight, Application.getInstance().paddingBottom - childBottom);

        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // The listener is stored without calling super, so the framework's own long-click handling
        // does not receive it.
        longClickListener = l;
    }

    /**
     * This runs on the UI thread after the long-press timeout and decides whether the press fired.
     */
    class LongPressChecker implements Runnable {
        private int windowCount;

        public void recordWindowCount() {
            windowCount = getWindowAttachCount();
        }

        @Override
        public void run() {
            // The press fires only if the view still has a parent, was not reattached since the
            // press began, and has not already fired.
            if (getParent() != null && windowCount == getWindowAttachCount()) {
                if (!longPressFired && notifyLongClick()) {
                    longPressFired = true;
                }
            }
            // Dock and desktop pages are refreshed on every run, whether or not the press fired.
            if (Home.instance != null) {
                if (Home.instance.views != null) Home.instance.views.dockNew.refreshPages();
                if (Home.instance.views != null) Home.instance.views.desktop.refreshPages();
            }
        }
    }
}
