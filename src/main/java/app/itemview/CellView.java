/*
 * Draws one launcher item as a square icon with an optional label beneath it, and adds a
 * notification badge, an uninstall marker in edit mode, and live calendar and clock faces for two
 * entries of DockApps.defaultPackages. AppItemBuilder creates the view, stores the Item as the
 * view tag, wires click, long-press and touch listeners, and loads the icon on a background task.
 * onDraw recomputes the shared offsets and then has drawContent paint the label, the icon and any
 * calendar or clock face, before it adds the badge and the edit marker. A long press shows a popup
 * and schedules a LongPressRunnable 1.5 s later, which starts a drag; the touch listener cancels
 * that runnable when the finger lifts or moves away.
 */
package app.itemview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivityV3;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import listener.ItemDragListener;

import util.AppSettings;
import util.CameraLauncher;
import util.DatabaseHelper;
import util.DockApps;
import core.DragAction;
import core.DragHandler;
import core.DragHelper;

import icon.ItemIconDrawable;
import icon.TouchAction;

import java.util.Calendar;
import java.util.Locale;

import common.BackgroundTask;
import util.DimenUtils;
import util.Logger;

/**
 * Each instance keeps its Item in the view tag, and getItem, setIconNew and the drawing code all
 * read it from there. The tag must therefore be set before setIconNew for the built-in calendar
 * and clock drawables to replace the given icon.
 */
public class CellView extends View implements Drawable.Callback {

    /**
     * Shared by every CellView and loaded once, by the first constructor call that finds them
     * null. onDraw picks the dark or light one from AppSettings when it draws the edit-mode
     * marker.
     */
    private static Drawable uninstallIcon;
    private static Drawable uninstallIconDark;
    /**
     * Static, so all CellView instances share one pair. Each onDraw rewrites both before
     * drawContent runs, so drawLabel, drawIcon, drawCalendar and drawClock read the values the
     * current view has just computed.
     */
    public static float offsetY;
    public static float offsetX;

    /**
     * May still be null when the first draw happens, because the builders load icons on a
     * background task. drawIcon then falls back to the tag Item's icon and stores it here.
     */
    private Drawable icon;

    private String label;
    /**
     * Side of the square icon in pixels. It sets the measured width, the icon bounds, the badge
     * anchor, the calendar text widths and the clock hand lengths.
     */
    private float iconSize;
    private float badgeX = 0f;
    private float badgeY = 0f;
    private TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null unless the theme gives the badge an edge size above zero. Both badge shapes check
     * for null before drawing the outline.
     */
    private Paint badgeEdgePaint = null;
    public boolean highlighted;
    private boolean showLabel = true;
    /**
     * Read once in the constructor from useCustomIcons. It selects the larger calendar text with a
     * weekday line, and the thinner clock hands with a red second hand.
     */
    private boolean fancyStyle = true;


    public CellView(Context context) {
        this(context, null);
        // Only this constructor turns haptic feedback off, after chaining to the two-argument one.
        // A view made through the two-argument constructor directly keeps the default setting.
        setHapticFeedbackEnabled(false);
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The null checks make this a one-time load per process, so later instances reuse the same
        // two Drawable objects.
        if (uninstallIcon == null)
            uninstallIcon = getContext().getResources().getDrawable(R.drawable.ic_uninstall_new, null);

        if (uninstallIconDark == null)
            uninstallIconDark = getContext().getResources().getDrawable(R.drawable.ic_uninstall_new_dark, null);

        // Makes sure onDraw is called for this view, since all of its content is painted by hand
        // rather than by child views.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        setWillNotCacheDrawing(false);

        // Label and badge paints take their settings and theme values here, at construction only.
        // A view built before a settings or theme change keeps the old size, colour and typeface
        // until a new view replaces it.
        labelPaint.setTextSize(AppSettings.get().getLabelTextSize());
        labelPaint.setColor(AppSettings.get().getLabelColor());
        labelPaint.setTypeface(BaseTypeface.getMedium());
        labelPaint.setLetterSpacing(Application.getInstance().getLetterSpacing());
        fancyStyle = ((Application) context.getApplicationContext()).useCustomIcons();

        badgePaint.setColor(IconPackManager.get().themeConfig.badge.getBackground_color());
        // The badge text scales with the global icon size from AppSettings, not with this view's
        // iconSize. For example, a 46 px setting gives 46 / 4.6 = 10 px text.
        badgeTextPaint.setTextSize(AppSettings.get().getIconSize() / 4.6f);
        badgeTextPaint.setColor(IconPackManager.get().themeConfig.badge.getNumber_color());
        badgeTextPaint.setTypeface(BaseTypeface.getTypeface(IconPackManager.get().themeConfig.badge.number_typeface));
        if (IconPackManager.get().themeConfig.badge.getEdge_size() > 0) {
            badgeEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            badgeEdgePaint.setColor(IconPackManager.get().themeConfig.badge.getEdge_color());
            badgeEdgePaint.setStyle(Paint.Style.STROKE);
            badgeEdgePaint.setStrokeWidth(DimenUtils.dpToPx(getContext(), IconPackManager.get().themeConfig.badge.getEdge_size()));
        }

    }

    public View getView() {
        return this;
    }

    public void reset() {
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getIconSize() {
        return iconSize;
    }

    /**
     * Returns null when the tag is absent or is not an Item, so callers that draw overlays check
     * for null before they use the result.
     */
    public Item getItem() {
        if (getTag() instanceof Item)
            return (Item) getTag();
        return null;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void invalidate() {
        // Asks an ItemIconDrawable to refresh its own content first, so the redraw that follows
        // picks up a changed group icon.
        if (icon instanceof ItemIconDrawable) icon.invalidateSelf();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centres the icon in whatever space the parent gives, leaving room for the label. For
        // example, a height of 90, an icon of 60 and a label height of 20 give offsetY = (90 − 60
        // − 20) / 2 = 5, and a width of 80 gives offsetX = 10. At the size onMeasure asks for,
        // offsetY is 0.
        offsetY = ((getHeight() - iconSize - (showLabel ? AppSettings.get().getLabelHeight() : 0)) / 2.0f);
        offsetX = ((getWidth() - iconSize) / 2.0f);

        drawContent(canvas);

        // Badges are counted only outside edit mode, and only while the notification service
        // exists and holds its per-package map. Any exception thrown while counting or drawing is
        // logged, and the rest of onDraw continues.
        if (Home.instance != null) {
            if (!Home.instance.editMode && NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.getHashMapNotification() != null) {
                try {

                    int numberNotify = 0;

                    // Anchors the badge centre at the icon's top-right corner. badgeY is clamped
                    // to at least the badge text size, so a badge on an icon touching the top edge
                    // is not cut off above the view.
                    badgeX = offsetX + iconSize;
                    badgeY = offsetY;
                    if (badgeY < badgeTextPaint.getTextSize())
                        badgeY = badgeTextPaint.getTextSize();


                    if (getTag() instanceof Item) {
                        Item item = getItem();

                        // For a group, the badge shows the sum of the counts of all member
                        // packages. The map returns null for a package with no entry, so those
                        // packages are skipped rather than unboxed.
                        if (item.getType() == Item.Type.GROUP) {

                            for (int i = 0; i < item.getGroupItems().size(); i++) {
                                Item groupItem = item.getGroupItems().get(i);
                                if (NotificationServiceCustom.myService.getHashMapNotification().get(groupItem.getPackageName()) != null) {
                                    numberNotify += NotificationServiceCustom.myService.getHashMapNotification().get(groupItem.getPackageName());
                                }
                            }

                        } else {

                            // The weather and theme-selection activities never get a badge, even
                            // though they may share a package with a counted app.
                            if (!item.getClassName().equals(WeatherActivity.class.getName()) && !item.getClassName().equals(SelectThemeActivityV3.class.getName())) {

                                if (NotificationServiceCustom.myService.getHashMapNotification().get(item.getPackageName()) != null) {
                                    numberNotify = NotificationServiceCustom.myService.getHashMapNotification().get(item.getPackageName());
                                }

                                // When the item's own package has no count, two dock entries
                                // borrow counts from system packages. Entry 1 first tries telecom
                                // and then phone; entry 2 first tries messaging and then the MMS
                                // service. The second source is only tried while the total is
                                // still zero.
                                if (numberNotify == 0) {
                                    try {
                                        if (item.getPackageName().equals(DockApps.defaultPackages.get(1))) {
                                            if (NotificationServiceCustom.myService.getHashMapNotification().get("com.android.server.telecom") != null) {
                                                numberNotify += NotificationServiceCustom.myService.getHashMapNotification().get("com.android.server.telecom");
                                            }

                                            if (numberNotify == 0) {
                                                if (NotificationServiceCustom.myService.getHashMapNotification().get("com.android.phone") != null)
                                                    numberNotify += NotificationServiceCustom.myService.getHashMapNotification().get("com.android.phone");
                                            }

                                        } else if (item.getPackageName().equals(DockApps.defaultPackages.get(2))) {
                                            if (NotificationServiceCustom.myService.getHashMapNotification().get("com.android.messaging") != null) {
                                                numberNotify += NotificationServiceCustom.myService.getHashMapNotification().get("com.android.messaging");
                                            }

                                            if (numberNotify == 0) {
                                                if (NotificationServiceCustom.myService.getHashMapNotification().get("com.android.mms.service") != null)
                                                    numberNotify += NotificationServiceCustom.myService.getHashMapNotification().get("com.android.mms.service");
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error("numberNotify", e);
                                    }
                                }

                            }


                        }
                    }

                    if (numberNotify > 0) {
                        Rect rect = new Rect();
                        // A single digit sits on a circle whose radius is 0.7 × the width of "88"
                        // in the badge paint. Because the reference string is fixed, the circle
                        // has the same size for every count from 1 to 9.
                        if (numberNotify < 10) {
                            String numberNotifyString = "88";
                            badgeTextPaint.getTextBounds(numberNotifyString, 0, numberNotifyString.length(), rect);

                            // Vẽ background
                            canvas.save();
                            canvas.translate(badgeX, badgeY);
                            canvas.drawCircle(0, 0, rect.width() * 0.7f, badgePaint);
                            canvas.restore();

                            if (badgeEdgePaint != null) {
                                canvas.save();
                                canvas.translate(badgeX, badgeY);
                                canvas.drawCircle(0, 0, rect.width() * 0.7f, badgeEdgePaint);
                                canvas.restore();
                            }

                            canvas.save();
                            numberNotifyString = numberNotify + "";
                            badgeTextPaint.getTextBounds(numberNotifyString, 0, numberNotifyString.length(), rect);
                            // The one-digit text is shifted left from the badge centre by 0.8 of
                            // its width for "1" and by 0.6 for the other digits, and down by half
                            // its height, so the glyph sits roughly centred on the circle.
                            if (numberNotify == 1) {
                                canvas.translate(badgeX - rect.width() * 0.8f, badgeY + rect.height() * 0.5f);
                            } else {
                                canvas.translate(badgeX - rect.width() * 0.6f, badgeY + rect.height() * 0.5f);
                            }
                            canvas.drawText(numberNotifyString, 0, 0, badgeTextPaint);
                            canvas.restore();

                        } else {
                            // From 10 upward the badge becomes a rounded rectangle around the full
                            // number. The last digit only tunes the horizontal shift: none when it
                            // is "1", otherwise 0.3 of that digit's width.
                            String numberNotifyString = numberNotify + "";
                            String lastCharacter = numberNotifyString.substring(numberNotifyString.length() - 1);
                            badgeTextPaint.getTextBounds(numberNotifyString, 0, numberNotifyString.length(), rect);
                            Rect lastCharRect = new Rect();
                            badgeTextPaint.getTextBounds(lastCharacter, 0, lastCharacter.length(), lastCharRect);

                            // Vẽ background
                            canvas.save();
                            // The background is moved 6 dp left of and 6 dp below the text origin,
                            // and the rect grows 12 dp up and 12 dp right. Traced through, this
                            // leaves 6 dp of padding on every side of the number's bounds.
                            if (lastCharacter.equals("1"))
                                canvas.translate(badgeX - rect.width() + ((lastCharRect.width() * 0.0f)) - DimenUtils.dpToPx(getContext(), 6), badgeY + (rect.height() / 2.f) + DimenUtils.dpToPx(getContext(), 6));
                            else
                                canvas.translate(badgeX - rect.width() + ((lastCharRect.width() * 0.3f)) - DimenUtils.dpToPx(getContext(), 6), badgeY + (rect.height() / 2.f) + DimenUtils.dpToPx(getContext(), 6));

                            RectF rectF = new RectF(rect.left, rect.top - DimenUtils.dpToPx(getContext(), 6) * 2, rect.right + DimenUtils.dpToPx(getContext(), 6) * 2, rect.bottom);
                            canvas.drawRoundRect(rectF, DimenUtils.dpToPx(getContext(), 10), DimenUtils.dpToPx(getContext(), 10), badgePaint);
                            canvas.restore();

                            // The outline repeats the same translation and rect as the fill, so
                            // the edge stroke lines up exactly with the background.
                            if (badgeEdgePaint != null) {
                                canvas.save();
                                if (lastCharacter.equals("1"))
                                    canvas.translate(badgeX - rect.width() + ((lastCharRect.width() * 0.0f)) - DimenUtils.dpToPx(getContext(), 6), badgeY + (rect.height() / 2.f) + DimenUtils.dpToPx(getContext(), 6));
                                else
                                    canvas.translate(badgeX - rect.width() + ((lastCharRect.width() * 0.3f)) - DimenUtils.dpToPx(getContext(), 6), badgeY + (rect.height() / 2.f) + DimenUtils.dpToPx(getContext(), 6));

                                rectF = new RectF(rect.left, rect.top - DimenUtils.dpToPx(getContext(), 6) * 2, rect.right + DimenUtils.dpToPx(getContext(), 6) * 2, rect.bottom);
                                canvas.drawRoundRect(rectF, DimenUtils.dpToPx(getContext(), 10), DimenUtils.dpToPx(getContext(), 10), badgeEdgePaint);
                                canvas.restore();
                            }

                            // The text uses the same translation as the background, minus the 6 dp
                            // padding shift, which keeps it inside the padded rect drawn above.
                            canvas.save();
                            numberNotifyString = numberNotify + "";
                            badgeTextPaint.getTextBounds(numberNotifyString, 0, numberNotifyString.length(), rect);
                            if (lastCharacter.equals("1"))
                                canvas.translate(badgeX - rect.width() + ((lastCharRect.width() * 0.0f)), badgeY + (rect.height() / 2.f));
                            else
                                canvas.translate(badgeX - rect.width() + ((lastCharRect.width() * 0.3f)), badgeY + (rect.height() / 2.f));
                            canvas.drawText(numberNotifyString, 0, 0, badgeTextPaint);
                            canvas.restore();
                        }

                    }
                } catch (Exception e) {
                    Logger.error("draw badge notification icon", e);
                }
            }


            // In edit mode every non-group Item gets a corner marker. The click handlers turn a
            // tap into removal or uninstall while edit mode is on.
            if (Home.instance.editMode && getTag() instanceof Item && ((Item) getTag()).getType() != Item.Type.GROUP) {
                float size = iconSize / 2.2f;

                canvas.save();
                // The marker is iconSize / 2.2 square and moved up and left of the icon's top-left
                // corner by size / 2.4. For example, a 60 px icon gives a 27.3 px marker whose
                // origin is 11.4 px outside the corner.
                canvas.translate(offsetX - (size / 2.4f), offsetY - (size / 2.4f));
                if (AppSettings.get().isDarkTheme()) {
                    if (uninstallIconDark != null) {
                        uninstallIconDark.setBounds(0, 0, (int) size, (int) size);
                        uninstallIconDark.draw(canvas);
                    }
                } else {
                    if (uninstallIcon != null) {
                        uninstallIcon.setBounds(0, 0, (int) size, (int) size);
                        uninstallIcon.draw(canvas);
                    }
                }
                canvas.restore();
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always asks for iconSize wide and iconSize plus the label
        // height tall, or just iconSize when the label is hidden. setShowLabel therefore changes
        // the measured height.
        float w = iconSize;
        float h = w + (showLabel ? AppSettings.get().getLabelHeight() : 0);
        setMeasuredDimension((int) Math.ceil(w), (int) Math.ceil((int) h));
    }

    /**
     * Stores the given icon and then, when no custom icon pack is active, replaces it with a blank
     * calendar or clock drawable for dock entries 6 and 8. drawContent later paints the live date
     * or hands over these blank faces. Failures are logged and the given icon is kept.
     */
    public void setIconNew(Drawable icon) {
        this.icon = icon;

        try {
            if (!IconPackManager.get().customIconPack() && getTag() instanceof Item) {
                Item item = (Item) getTag();

                if (item.getPackageName().equals(DockApps.defaultPackages.get(6))) {

                    if (Application.getInstance().useCustomIcons())
                        this.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_ios_calendar_null, null);
                    else
                        this.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_android_calendar_null, null);

                } else if (item.getPackageName().equals(DockApps.defaultPackages.get(8))) {

                    if (Application.getInstance().useCustomIcons())
                        this.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_ios_clock, null);
                    else
                        this.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_android_clock, null);
                }
            }
        } catch (Exception e) {
            Logger.error("setIconNew", e);
        }
    }

    public void setIconSize(float size) {
        iconSize = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
    }

    @Override
    public String toString() {
        return "AppItemView{" +
                "label='" + label + '\'' +
                '}';
    }

    /**
     * canStart is asked before either drag path starts, and a false result stops the drag.
     */
    public interface AppItemListener {
        void onStart(View view);

        boolean canStart(View view);
    }

    /**
     * Runs 1.5 s after a long click that was not in edit mode, unless the touch listener removes
     * it first. It turns the still-held popup into a drag.
     */
    static class LongPressRunnable implements Runnable {
        private AppItemListener listener;
        private Context context;
        private Item item;
        private DragHandler.Callback callback;
        private CellView view;

        public LongPressRunnable(Context context, CellView view, Item item, DragHandler.Callback callback, AppItemListener listener) {
            this.context = context;
            this.view = view;
            this.item = item;
            this.callback = callback;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Does nothing until the application reports it has loaded. Otherwise it closes the
            // long-press popup and lets Home prepare, then counts the long press, which later
            // stops the hint toast.
            if (Application.getInstance().isLoaded) {
                DragHelper.dismiss();
                if (Home.instance != null) Home.instance.prepareDrag();
                if (AppSettings.get() != null)
                    AppSettings.get().setLongPressCount(AppSettings.get().getLongPressCount() + 1);
                if (listener != null && !listener.canStart(view)) return;
                // Vibrates and clears the view animation only when startDrag reports that a drag
                // actually began.
                if (DragAction.startDrag(view, item, callback, listener)) {
                    view.clearAnimation();
                    DimenUtils.vibrate(context);
                }

            }
        }
    }

    /**
     * Holds one CellView and configures it step by step; build returns that same view. The
     * constructor sets the icon size, and one of the set...Item methods then binds an Item, its
     * click behaviour and a background icon load.
     */
    public static class AppItemBuilder {
        CellView view;
        private Context context;
        private LongPressRunnable pressAction;

        public AppItemBuilder(Context context, int iconSize) {
            this.context = context;
            view = new CellView(context);
            view.setIconSize(iconSize);
        }

        /**
         * Called from a background task, so it uses postInvalidate, which may be called off the UI
         * thread. Any exception leaves the current icon in place without logging.
         */
        private void refreshIcon(Item item) {
            try {
                view.setIconNew(item.getIcon());
                view.postInvalidate();
            } catch (Exception e) {

            }

        }

        /**
         * Shows the group popup in its other mode (true) and refreshes its content. setGroupItem
         * schedules this when a show was left pending.
         */
        private void showGroupPopup(ItemDragListener listener) {
            Home.instance.views.groupPopup.show(view, listener, true);
            Home.instance.views.groupPopup.refresh();
        }

        /**
         * Group icons are always a new ItemIconDrawable built from the Item, rather than the
         * Item's stored icon.
         */
        private void refreshCustomIcon(Item item) {
            try {
                view.setIconNew(new ItemIconDrawable(item));
                view.postInvalidate();
            } catch (Exception e) {

            }
        }

        private void refreshShortcutIcon(Item item) {
            try {
                view.setIconNew(item.getIcon());
                view.postInvalidate();
            } catch (Exception e) {

            }
        }

        public CellView build() {
            return view;
        }

        /**
         * Sets the tag before setIconNew so the calendar and clock substitution can see the Item.
         * The icon is set once immediately and then refreshed again in the background.
         */
        public AppItemBuilder setAppItem(Item item) {
            view.setTag(item);
            view.setIconNew(item.getIcon());
            view.setLabel(item.getLabel());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores the tap while the desktop is not idle, Home is in a non-zero state,
                    // or the desktop is shifted vertically. If these checks throw, for example
                    // because Home is not ready, the error is logged and the tap goes on.
                    try {
                        if (!Home.instance.views.desktop.isIdle()) {
                            return;
                        }
                        if (Home.instance.state != 0) {
                            return;
                        }
                        if (Home.instance.views.desktop.getTranslationY() != 0) {
                            return;
                        }
                    } catch (Exception e) {
                        Logger.error("setAppItem", e);
                    }

                    // In edit mode a tap asks for confirmation instead of launching. "No" does
                    // nothing, and the dialog cannot be dismissed any other way.
                    if (Home.instance != null && Home.instance.editMode) {
                        // confirm removing the item
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(context.getString(R.string.shortcut_dialog_delete_title));
                        b.setMessage(context.getString(R.string.shortcut_dialog_delete_msg) + " " + item.getLabel());
                        b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // On confirmation the item is taken out of the dock and out of desktop
                        // folders, both views are refreshed, and the stored item is deleted. The
                        // database delete runs even when Home or its views are gone.
                        b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Home.instance != null) {
                                    if (Home.instance.views != null) {
                                        Home.instance.views.dockNew.removeItemById(item);
                                        Home.instance.views.dockNew.refreshPages();
                                    }
                                    if (Home.instance.views != null) {
                                        Home.instance.views.desktop.removeItemFromFolders(item);
                                        Home.instance.views.desktop.refreshPages();
                                    }
                                }

                                DatabaseHelper.getInstance().deleteItem(item, false);
                            }
                        });
                        b.setCancelable(false);
                        b.create().show();

                        return;
                    }

                    // Outside edit mode the tap is handed to Home; the Item itself is not used
                    // here.
                    Home.instance.onAppItemClick(true);
                }
            });

            // run in background
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    refreshIcon(item);
                }
            });
            return this;
        }

        /**
         * Unlike setAppItem, no icon is set up front. Until the background refresh finishes,
         * drawIcon falls back to the tag Item's icon.
         */
        public AppItemBuilder setLaunchItem(Item item) {
            view.setTag(item);
            view.setLabel(item.getLabel());
            view.setOnClickListener(new View.OnClickListener() {

                // Runs 400 ms after launch. It records this view as Home's clicked view, enlarges
                // it to 1.3× and shrinks the desktop container to 0.96×. It returns early if Home
                // is gone by then.
                private void scaleUpView() {
                    if (Home.instance == null) {
                        return;
                    }
                    Home.instance.clickedView = view;
                    Home.instance.clickedView.setScaleX(1.3f);
                    Home.instance.clickedView.setScaleY(1.3f);

                    if (Home.instance.views != null) {
                        Home.instance.views.clDesktop.setScaleX(0.96f);
                        Home.instance.views.clDesktop.setScaleY(0.96f);
                    }
                }

                @Override
                public void onClick(View v) {
                    try {
                        if (!Home.instance.views.desktop.isIdle()) {
                            return;
                        }
                        if (Home.instance.state != 0) {
                            return;
                        }
                        if (Home.instance.views.desktop.getTranslationY() != 0) {
                            return;
                        }
                    } catch (Exception e) {
                        Logger.error("setAppItem", e);
                    }

                    // In edit mode a tap starts an uninstall instead of a launch.
                    // getApplicationInfo throws for a package that is not installed, and that
                    // exception is swallowed, so such a tap does nothing.
                    if (Home.instance != null && Home.instance.editMode) {
                        try {
                            // system apps can't be uninstalled
                            if ((context.getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags
                                    & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // Items from this launcher's own package are refused with the same
                                // toast, except the settings activity, which goes on to the
                                // uninstall request.
                                if (item.getPackageName().equals(context.getPackageName()) && !item.getClassName().equals(SettingsActivity.class.getName())) {
                                    Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                } else {
                                    // ACTION_DELETE with a package: URI asks the system to
                                    // uninstall that package. The new-task flag allows the start
                                    // even when context is not an Activity.
                                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                                    uninstallIntent.setData(Uri.parse("package:" + item.getPackageName()));
                                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(uninstallIntent);
                                }
                            }
                        } catch (Exception e) {
                        }

                        return;
                    }
                    // The launch goes through CameraLauncher with the Item's intent and this view.
                    // The scale effect follows after the delay.
                    CameraLauncher.launchApp(view.getContext(), item.getIntent(), view);

                    view.postDelayed(() -> scaleUpView(), 400L);
                }
            });

            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    refreshIcon(item);
                }
            });
            return this;
        }

        /**
         * Binds a group: a tap opens the group popup anchored on this view, in the mode passed as
         * false. Failures in both the guard and the popup call are swallowed without logging.
         */
        public AppItemBuilder setGroupItem(final Context context, final ItemDragListener listener, final Item item, int iconSize) {
            view.setTag(item);
            view.setLabel(item.getLabel());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!Home.instance.views.desktop.isIdle()) {
                            return;
                        }
                        if (Home.instance.state != 0) {
                            return;
                        }
                        if (Home.instance.views.desktop.getTranslationY() != 0) {
                            return;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        Home home = Home.instance;
                        if (home != null) home.views.groupPopup.show(view, listener, false);

                    } catch (Exception e) {
                    }
                }
            });

            // A pending request is consumed here, so only the first group built after it was set
            // gets the delayed popup, shown 1 s later.
            if (Home.instance != null && Home.instance.views.groupPopup.pendingShow) {
                Home.instance.views.groupPopup.pendingShow = false;
                view.postDelayed(() -> showGroupPopup(listener), 1000);
            }


            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    refreshCustomIcon(item);
                }
            });
            return this;
        }

        /**
         * Writes the field directly with no relayout, so it should be called before the view is
         * measured.
         */
        public AppItemBuilder setShowLabel(boolean showLabel) {
            view.showLabel = showLabel;
            return this;
        }

        /**
         * Same flow as setAppItem, except that a tap launches the shortcut through CameraLauncher
         * and is followed by the scale effect.
         */
        public AppItemBuilder setShortcutItem(final Item shortcutItem) {
            view.setTag(shortcutItem);
            view.setLabel(shortcutItem.getLabel());
            view.setOnClickListener(new View.OnClickListener() {

                private void scaleUpView() {
                    if (Home.instance == null) {
                        return;
                    }
                    Home.instance.clickedView = view;
                    Home.instance.clickedView.setScaleX(1.3f);
                    Home.instance.clickedView.setScaleY(1.3f);

                    Home.instance.views.clDesktop.setScaleX(0.96f);
                    Home.instance.views.clDesktop.setScaleY(0.96f);
                }


                @Override
                public void onClick(View v) {

                    // This guard has no translation check, so a tap still works while the desktop
                    // is shifted vertically.
                    try {
                        if (!Home.instance.views.desktop.isIdle()) {
                            return;
                        }
                        if (Home.instance.state != 0) {
                            return;

                        }
                    } catch (Exception e) {
                        Logger.error("setShortcutItem", e);
                    }

                    if (Home.instance != null && Home.instance.editMode) {
                        // confirm removing the item
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(context.getString(R.string.shortcut_dialog_delete_title));
                        b.setMessage(context.getString(R.string.shortcut_dialog_delete_msg) + " " + shortcutItem.getLabel());
                        b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Home.instance != null) {
                                    if (Home.instance.views != null) {
                                        Home.instance.views.dockNew.removeItemById(shortcutItem);
                                        Home.instance.views.dockNew.refreshPages();
                                    }
                                    if (Home.instance.views != null) {
                                        Home.instance.views.desktop.removeItemFromFolders(shortcutItem);
                                        Home.instance.views.desktop.refreshPages();
                                    }
                                }

                                DatabaseHelper.getInstance().deleteItem(shortcutItem, false);
                            }
                        });
                        b.setCancelable(false);
                        b.create().show();
                        return;
                    }
                    CameraLauncher.launchShortcut(context, shortcutItem, view);

                    view.postDelayed(() -> scaleUpView(), 400L);
                }
            });

            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    refreshShortcutIcon(shortcutItem);
                }
            });
            return this;
        }

        public AppItemBuilder setHighlighted() {
            view.highlighted = true;
            return this;
        }

        /**
         * Builds the runnable now so the touch listener can cancel it later. The long-click
         * handler creates it again only if it is somehow null.
         */
        public AppItemBuilder setLongPressAction(final Item item, final DragHandler.Callback callback, final AppItemListener listener) {
            pressAction = new LongPressRunnable(view.getContext(), view, item, callback, listener);
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returns false, leaving the long press unconsumed, while the desktop is busy
                    // or the app has not loaded. Exceptions in these checks are ignored and
                    // handling goes on.
                    try {
                        if (!Home.instance.views.desktop.isIdle())
                            return false;
                        if (!Application.getInstance().isLoaded) return false;
                    } catch (Exception e) {
                    }

                    if (Home.instance != null) {
                        Home.instance.onItemLongClick();

                        // In edit mode the drag starts at once, with no popup or delay. The press
                        // is consumed even when canStart refuses the drag.
                        if (Home.instance.editMode) {
                            if (listener != null && !listener.canStart(view)) return true;
                            if (DragAction.startDrag(view, item, callback, listener)) {
                                view.clearAnimation();
                            }
                            return true;
                        }
                    }

                    // The hint toast appears only while fewer than two long presses have been
                    // counted. Only LongPressRunnable increments that count, so only presses held
                    // long enough to start a drag stop the hint.
                    if (AppSettings.get() != null && AppSettings.get().getLongPressCount() < 2) {
                        Toast.makeText(view.getContext(), view.getContext().getString(R.string.popup_app_item_keep_pressing), Toast.LENGTH_SHORT).show();
                    }

                    DimenUtils.vibrate(context);
                    // The popup is shown first. Keeping the finger down for 1500 ms afterwards
                    // lets pressAction dismiss it and begin a drag.
                    DragHelper.showPopup((Activity) view.getContext(), v, item, new DragHelper.PopupListener() {
                    }, false, true);

                    if (pressAction == null) {
                        pressAction = new LongPressRunnable(view.getContext(), view, item, callback, listener);
                    }

                    // Removing any earlier posting first keeps at most one pending pressAction per
                    // view.
                    try {
                        view.removeCallbacks(pressAction);
                    } catch (Exception e) {
                    }


                    view.postDelayed(pressAction, 1500);
                    return true;
                }

            });

            return this;
        }

        /**
         * Needed for the delayed drag to be cancelled: lifting, cancelling or moving the finger
         * removes the pending pressAction.
         */
        public AppItemBuilder setTouchAction(final Item item, final TouchAction action) {
            view.setOnTouchListener(new OnTouchListener() {
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            try {
                                view.removeCallbacks(pressAction);
                            } catch (Exception e) {
                            }

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // Uses raw screen coordinates, so the distance is measured the same
                            // way even if the view itself moves or scales during the press.
                            float diffX = event.getRawX() - downX;
                            float diffY = event.getRawY() - downY;

                            // Moving less than 36 px on both axes from the down point keeps the
                            // pending drag. For example, a 40 px move on either axis cancels it.
                            if (Math.abs(diffX) < 36f
                                    && Math.abs(diffY) < 36f) {

                            } else {
                                try {
                                    view.removeCallbacks(pressAction);
                                } catch (Exception e) {
                                }
                            }
                            break;
                    }

                    // Every event records its view-local position in Home.touchX and Home.touchY.
                    // Returning false lets the view's own click and long-click handling still see the event.
                    Home.touchX = (int) event.getX();
                    Home.touchY = (int) event.getY();

                    return false;
                }
            });
            return this;
        }
    }

    /**
     * Draws nothing when the label is empty or hidden, or when its measured bounds have no width.
     */
    private void drawLabel(Canvas canvas) {
        if (!TextUtils.isEmpty(label)) {
            if (showLabel) {

                Rect rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                if (rect.width() <= 0 || label.length() == 0) {
                } else {
                    // Leaves 8 px on each side. For example, in a 100 px view a label 120 px wide
                    // is cut with an ellipsis to fit 84 px and drawn from x = 8, while a 60 px
                    // label is centred at x = 20. The baseline sits offsetY above the bottom, plus
                    // the themed top margin.
                    int textWidth = getWidth() - 16;
                    if (rect.width() > textWidth) {
                        CharSequence labelEllipsized = TextUtils.ellipsize(label, labelPaint, textWidth, TextUtils.TruncateAt.END);
                        canvas.drawText(labelEllipsized.toString(), 8, getHeight() - offsetY + getResources().getDimension(R.dimen.app_item_view_label_margin_top), labelPaint);
                    } else {
                        canvas.drawText(label, (getWidth() - rect.width()) * 0.5f, getHeight() - offsetY + getResources().getDimension(R.dimen.app_item_view_label_margin_top), labelPaint);
                    }
                }
            }
        }
    }

    /**
     * Order matters: the label goes first, then the icon, and any calendar or clock face is
     * painted over the icon. Nothing is overlaid when a custom icon pack is active or the view has
     * no Item.
     */
    private void drawContent(Canvas canvas) {
        drawLabel(canvas);
        drawIcon(canvas);

        try {
            if (IconPackManager.get().customIconPack() || getItem() == null) {

            } else {
                if (getItem().getPackageName().equals(DockApps.defaultPackages.get(6))) {
                    drawCalendar(canvas);
                } else if (getItem().getPackageName().equals(DockApps.defaultPackages.get(8))) {
                    drawClock(canvas);

                    // Only the clock schedules another draw, one second later, so its hands keep
                    // moving for as long as the view keeps drawing.
                    postInvalidateDelayed(1000L);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Draws today's day number, and in fancy style a weekday line, over the blank calendar icon.
     * Coordinates are relative to the icon's top-left corner.
     */
    private void drawCalendar(Canvas canvas) {
        try {
            if (getItem() == null || getItem().getPackageName().equals(DockApps.defaultPackages.get(6))) {

                Calendar c = Calendar.getInstance();
                String day = c.get(Calendar.DAY_OF_MONTH) + "";

                canvas.save();
                canvas.translate(offsetX, offsetY);

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.parseColor("#336f5e"));

                int[] textSize;

                // Each case passes a target width, not a font size, to measureText. Since a "1" is
                // narrow, scaling it to a wide target would make it very tall, so days 1, 11, 21
                // and 31 get smaller targets. For example, a 60 px fancy icon on day 15 fits the
                // number into 33.3 px.
                if (fancyStyle) {
                    if (day.length() == 1) {

                        if (day.equals("1")) {
                            textSize = measureText(textPaint, iconSize / 6.0f, day);
                            // The horizontal shift uses 1.2 or 1.1 times half the text width,
                            // pulling the number slightly left of true centre. The baseline sits
                            // below the centre by the text height divided by 1.2.
                            canvas.drawText(day, iconSize / 2 - ((textSize[0] / 2.0f) * 1.2f), iconSize / 2 + (float) textSize[1] / 1.2f, textPaint);
                        } else {
                            textSize = measureText(textPaint, iconSize / 3.6f, day);

                            canvas.drawText(day, iconSize / 2 - ((textSize[0] / 2.0f) * 1.1f), iconSize / 2 + (float) textSize[1] / 1.2f, textPaint);
                        }

                    } else {
                        if (day.equals("11") || day.equals("21") || day.equals("31")) {
                            textSize = measureText(textPaint, iconSize / 2.2f, day);
                            canvas.drawText(day, iconSize / 2 - (textSize[0] / 2.0f) * 1.2f, iconSize / 2 + (float) textSize[1] / 1.2f, textPaint);
                        } else {
                            textSize = measureText(textPaint, iconSize / 1.8f, day);
                            canvas.drawText(day, iconSize / 2 - (textSize[0] / 2.0f) * 1.1f, iconSize / 2 + (float) textSize[1] / 1.2f, textPaint);
                        }
                    }
                } else {
                    if (day.length() == 1) {

                        if (day.equals("1")) {
                            textSize = measureText(textPaint, iconSize / 10.0f, day);
                        } else {
                            textSize = measureText(textPaint, iconSize / 7.0f, day);
                        }

                    } else {
                        textSize = measureText(textPaint, iconSize / 4.0f, day);
                    }

                    // The plain style centres the number exactly and puts its baseline below the
                    // centre by the text height divided by 1.5.
                    canvas.drawText(day, iconSize / 2 - textSize[0] / 2.0f, iconSize / 2 + (float) textSize[1] / 1.5f, textPaint);

                }

                if (fancyStyle) {
                    Paint dayOfWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    dayOfWeekPaint.setColor(Color.WHITE);

                    dayOfWeekPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.icon_calendar_text_thu_size));
                    // The weekday uses Locale.US, so it is always an English abbreviation in
                    // capitals, such as "MON". Each day has its own divisor, giving the target
                    // width iconSize / widthDivisor; for example, a 60px icon on a Friday gives about
                    // 17.6px. The text is placed above the centre by 0.62 of the day number's
                    // height, so textSize must be measured first.
                    String dayOfWeek = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US).toUpperCase();
                    float widthDivisor;
                    switch (c.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                            widthDivisor = 2.6f;
                            break;
                        case Calendar.MONDAY:
                            widthDivisor = 2.5f;
                            break;
                        case Calendar.TUESDAY:
                            widthDivisor = 2.8f;
                            break;
                        case Calendar.WEDNESDAY:
                            widthDivisor = 2.5f;
                            break;
                        case Calendar.THURSDAY:
                            widthDivisor = 2.6f;
                            break;
                        case Calendar.FRIDAY:
                            widthDivisor = 3.4f;
                            break;
                        case Calendar.SATURDAY:
                            widthDivisor = 2.8f;
                            break;
                        default:
                            widthDivisor = 2.7f;
                    }
                    int[] textSizeNew = measureText(dayOfWeekPaint, iconSize / widthDivisor, dayOfWeek);
                    canvas.drawText(dayOfWeek, (iconSize - textSizeNew[0]) / 2.0f, iconSize / 2.0f - ((float) textSize[1] * 0.62f), dayOfWeekPaint);

                }
                canvas.restore();
            }
        } catch (Exception e) {
            Logger.error("draw calendar", e);
        }

    }

    private void drawClock(Canvas canvas) {

        try {
            if (getItem() == null || getItem().getPackageName().equals(DockApps.defaultPackages.get(8))) {

                // Calendar.HOUR runs from 0 to 11, which fits the 12-hour face. The time is read
                // on every draw, and drawContent schedules a draw each second.
                Calendar c = Calendar.getInstance();
                float hour = c.get(Calendar.HOUR);
                float minute = c.get(Calendar.MINUTE);
                float second = c.get(Calendar.SECOND);

                canvas.save();
                canvas.translate(offsetX, offsetY);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                if (fancyStyle) {
                    // Hand thickness scales with the icon: a 60 px icon gives about 1.9 px in
                    // fancy style and 3 px otherwise. The second hand stays at a fixed 2 px.
                    paint.setStrokeWidth(iconSize / 32f);
                } else {
                    paint.setStrokeWidth(iconSize / 20f);
                }
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.FILL);

                // hour and minute hands
                paint.setColor(Color.BLACK);


                // second hand
                Paint paintSecond = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintSecond.setStrokeWidth(2f);
                paintSecond.setStrokeCap(Paint.Cap.ROUND);
                paintSecond.setStyle(Paint.Style.FILL);
                paintSecond.setColor(Color.RED);
                // Angles are clockwise from 12 o'clock. The hour hand moves 30° per hour plus up
                // to 30° more across the hour; for example, 3:30 gives 90 + 15 = 105°. The minute
                // and second hands move 6° per unit.
                float degreeHour = 360.0f * hour / 12.0f + 30.0f * minute / 60.0f;
                float degreeMinute = 360.0f * minute / 60.0f;
                float degreeSecond = 360.0f * second / 60.0f;
                // For a 60 px icon the fancy hands are 10.5 px for the hour and 16.5 px for the
                // minute and second; the plain style shortens the first two to 9 and 13.5 px.
                float hourHandLength = 0.7f * iconSize / 4.0f;
                float minuteHandLength = 1.1f * iconSize / 4.0f;

                if (!fancyStyle) {
                    hourHandLength = 0.6f * iconSize / 4.0f;
                    minuteHandLength = 0.9f * iconSize / 4.0f;
                }



                float secondHandLength = 1.1f * iconSize / 4.0f;

                // Passing iconSize as both width and height centres all hands in the icon, because
                // the canvas has already been moved to the icon's corner.
                drawClockHand(canvas, paint, degreeHour, hourHandLength, iconSize, iconSize);
                drawClockHand(canvas, paint, degreeMinute, minuteHandLength, iconSize, iconSize);
                if (fancyStyle) {
                    drawClockHand(canvas, paintSecond, degreeSecond, secondHandLength, iconSize, iconSize);
                }

                canvas.restore();
            }
        } catch (Exception e) {
            Logger.error("draw clock", e);
        }
    }

    /**
     * Falls back to the tag Item's icon when none was set yet and keeps it, so later draws skip
     * the lookup. A non-Item tag makes the cast throw, which is logged, and the icon stays null.
     */
    private void drawIcon(Canvas canvas) {
        try {
            if (icon == null) {
                try {
                    icon = ((Item) getTag()).getIcon();
                } catch (Exception e) {
                    Logger.error("getIcon", e);
                }
            }
            if (icon == null) {
                return;
            }
            canvas.save();
            canvas.translate(offsetX, offsetY);
            icon.setBounds(0, 0, (int) iconSize, (int) iconSize);
            icon.draw(canvas);
            canvas.restore();
        } catch (Throwable e) {
            Logger.error("drawIconDefault", e);
        }

    }

    /**
     * Draws a line from the centre of a width × height box to a point handLength away at the given
     * clockwise angle. Each quadrant works out the offsets so that x grows rightward and y
     * downward.
     */
    private void drawClockHand(Canvas canvas, Paint paint, float degree, float handLength, float width, float height) {
        float endPointX;
        float endPointY;
        // For example, at 90° the second branch gives endPointX = sin(90°) × length = length and
        // endPointY = cos(90°) × length = 0, so the hand points straight right. At 0° the first
        // branch points it straight up.
        if (degree >= 0.0f && degree < 90.0f) {
            // 90 - degree
            endPointX = (float) Math.cos(Math.toRadians(90.0f - degree)) * handLength;
            endPointY = handLength * (float) Math.sin(Math.toRadians(90.0f - degree));
            canvas.drawLine(width / 2.0f, height / 2.0f, (width / 2.0f) + endPointX, (height / 2.0f) - endPointY, paint);
        } else if (degree >= 90.0f && degree < 180.0f) {
            endPointX = (float) Math.sin(Math.toRadians(90.0f - (degree - 90.0f))) * handLength;
            endPointY = handLength * (float) Math.cos(Math.toRadians(90.0f - (degree - 90.0f)));
            canvas.drawLine(width / 2.0f, height / 2.0f, (width / 2.0f) + endPointX, (height / 2.0f) + endPointY, paint);
        } else if (degree >= 180.0f && degree < 270.0f) {
            endPointX = (float) Math.sin(Math.toRadians(degree - 180.0f)) * handLength;
            endPointY = handLength * (float) Math.cos(Math.toRadians(degree - 180.0f));
            canvas.drawLine(width / 2.0f, height / 2.0f, (width / 2.0f) - endPointX, (height / 2.0f) + endPointY, paint);
        } else {
            endPointX = (float) Math.sin(Math.toRadians(90.0f - (degree - 270.0f))) * handLength;
            endPointY = handLength * (float) Math.cos(Math.toRadians(90.0f - (degree - 270.0f)));
            canvas.drawLine(width / 2.0f, height / 2.0f, (width / 2.0f) - endPointX, (height / 2.0f) - endPointY, paint);
        }
    }

    /**
     * Sets the paint's font size so the text's measured width equals the second argument, which is
     * a target width in pixels despite its name. The paint keeps that size, and callers draw with
     * it.
     */
    private int[] measureText(Paint p, float textSize, String text) {
        p.setTextSize(48);
        int[] ret = new int[2];
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        // The width scales linearly with font size, so the size is scaled by target over measured.
        // For example, text 60 px wide at size 48 with a 30 px target gets size 24. It then
        // returns the re-measured width and height.
        p.setTextSize(48 * textSize / rect.width());
        p.getTextBounds(text, 0, text.length(), rect);
        ret[0] = rect.width();
        ret[1] = rect.height();
        return ret;
    }

}
