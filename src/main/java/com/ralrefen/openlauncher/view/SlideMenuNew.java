/*
 * Holds the slide menu in a vertical scroll: a widget grid above an add-widget button, under a
 * fixed top padding. load() creates the grid, puts it first in the content column and fills it
 * from the database's slide-menu items. The same grid is the drag source and target for these
 * items through the ItemDragListener methods. smChild is null until load() runs, so the listener
 * methods and getSmChild need load() first. Every touch passes through dispatchTouchEvent, which
 * watches for a leftward swipe before the children see it.
 */
package com.ralrefen.openlauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellContainer;

import factory.ItemViewFactory;
import listener.ItemDragListener;
import util.AppSettings;
import util.DatabaseHelper;
import util.DimenUtils;

/**
 * The panel left of the first page: a grid of widgets (getSmChild) and a button to add one. It
 * slides in from the left; a swipe to the left closes it.
 */
public class SlideMenuNew extends FrameLayout implements ItemDragListener {
    /**
     * Row count of the widget grid; with a positive fixedCellHeight the grid is ROWS times that
     * height tall.
     */
    private static final int ROWS = 8;
    private CellContainer smChild;
    private final LinearLayout content;
    /**
     * Raw x of the last ACTION_DOWN; swipes are measured from it.
     */
    private float downX;
    /**
     * Set once a swipe has closed the panels, so closePanels runs only once per gesture; reset on
     * each ACTION_DOWN.
     */
    private boolean closing;

    public SlideMenuNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        // Clickable, the frame consumes touches its children leave, so they do not reach views
        // behind the panel.
        setClickable(true);
        ScrollView scroll = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, DimenUtils.dpToPx(context, 32), 0, 0);
        TextView add = new TextView(context);
        int pad = DimenUtils.dpToPx(context, 16);
        add.setPadding(pad, pad, pad, pad);
        add.setGravity(Gravity.CENTER);
        add.setTextColor(0xFFFFFFFF);
        add.setText(R.string.home_add_widget);
        add.setOnClickListener(v -> Home.instance.showWidgetPicker(true));
        content.addView(add);
        scroll.addView(content);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CellContainer getSmChild() {
        return smChild;
    }

    /**
     * Builds the widget grid from the saved slide-menu items. Rows are as tall as the widgets'
     * sizes in Application.updatePhotoWidgets expect.
     */
    public void load() {
        smChild = new CellContainer(getContext());
        smChild.setDragListener(this);
        smChild.setGridSize(AppSettings.get().getDesktopColumnCount(), ROWS);
        Application app = Application.getInstance();
        // The cell height minus a quarter of each vertical padding, in whole pixels: cellHeight
        // 200, paddingTop 40, paddingBottom 40 gives 200 - 10 - 10 = 180.
        smChild.fixedCellHeight = app.cellHeight - app.paddingTop / 4 - app.paddingBottom / 4;
        // Index 0 puts the grid above the add-widget button added in the constructor.
        content.addView(smChild, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (Item item : DatabaseHelper.getInstance().getSlideMenuItems()) {
            View view = ItemViewFactory.createItemView(getContext(), item, false, this, AppSettings.get().getIconSize());
            // Saved positions and spans are used as stored; items that give no view are skipped.
            if (view != null) smChild.addViewToGrid(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        }
    }

    @Override
    public void removeItemView(View view) {
        smChild.removeView(view);
    }

    @Override
    public boolean addItemAt(Item item, int x, int y) {
        // The item takes the new cell before its view is built, so it keeps it even when false is
        // returned.
        item.setX(x);
        item.setY(y);
        View view = ItemViewFactory.createItemView(getContext(), item, false, this, AppSettings.get().getIconSize());
        if (view == null) return false;
        smChild.addViewToGrid(view, x, y, item.getSpanX(), item.getSpanY());
        return true;
    }

    /**
     * A widget dragged out of the panel: the panel closes so the desktop takes the drop.
     */
    @Override
    public void setLastItem(View view) {
        // takeView removes the view but keeps it, so the grid can put it back in onDragFinished if
        // no target takes the drop.
        smChild.takeView(view);
        Home.instance.closePanels();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            closing = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !closing && downX - ev.getRawX() > DimenUtils.dpToPx(getContext(), 80)) {
            closing = true;
            Home.instance.closePanels();
        }
        // The event still goes to the children, so widgets keep getting the gesture.
        return super.dispatchTouchEvent(ev);
    }
}
