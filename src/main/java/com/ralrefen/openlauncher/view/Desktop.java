/*
 * Shows the launcher's home screen as a horizontally paged set of grid pages, each a
 * CellContainer, filled with app, shortcut, group and widget items read from the database.
 * loadDesktop builds the pager adapter, which rebuilds the shared pages list. A background task
 * then runs populatePages, and placeItemsOnPages, posted back to the UI thread, lays the items
 * out. Touch events pass through handleTouch, which detects swipes, taps and long presses for the
 * SwipeListener while ViewPager pages as usual. Drag events drop items into free cells or merge
 * them into groups, and dragView with dragPageIndex carries a lifted view across the drag
 * callbacks until it is placed again. setPageIndicator must be called before pages are added or
 * removed, because those paths call the indicator directly.
 */
package com.ralrefen.openlauncher.view;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import listener.SwipeListener;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.PagerIndicator;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.launcher.launcher2022.R;

import util.AppManager;
import util.AppSettings;
import util.DatabaseHelper;
import util.DockApps;
import util.DragState;

import icon.ItemIconDrawable;
import factory.ItemViewFactory;

import app.itemview.CellView;

import base.AppContext;

import common.BackgroundTask;
import util.Logger;

import listener.ItemDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Both the pager and the drop target for its pages: onDrag is registered on itself in resetPages,
 * and the ItemDragListener callbacks let item views lift and remove themselves during a drag.
 */
public class Desktop extends ViewPager implements View.OnDragListener, ItemDragListener {
    /**
     * Longest press, in milliseconds, that ACTION_UP still reports as a tap; the long-press delay
     * itself is derived from the system timeout in handleTouch.
     */
    private final int longPressDelay = 100;
    private boolean swipeEnabled = true;
    /**
     * One grid per page, where the list index is the page number stored in each Item; the inner
     * PageAdapter adds, removes and rebuilds entries in this same list.
     */
    private List<CellContainer> pages = new ArrayList<>();
    private DesktopListener desktopListener;
    private PagerIndicator pageIndicator;
    /**
     * Page where a lifted view should be put back; -1 means none, it is set at ACTION_DRAG_STARTED
     * and cleared at ACTION_DROP.
     */
    private int dragPageIndex = -1;
    private float downX;
    private float downY;
    /**
     * Holds the ACTION_DOWN timestamp during a gesture, then is overwritten with the press
     * duration at ACTION_UP or ACTION_CANCEL so the speed checks can divide by it.
     */
    private Long downTime = 0L;
    /**
     * 0 while no axis is locked yet, 1 for a horizontal swipe, 2 for a vertical one.
     */
    private int swipeDirection;
    private SwipeListener swipeListener;
    /**
     * View detached from its page by setLastItem while being dragged; placeDraggedView re-adds it
     * unless clearDragView nulled it after a handled drop.
     */
    private View dragView;
    /**
     * Posted only from the onTouchEvent path and cancelled by enough movement or by the end of the
     * gesture, so it runs only for a press that stays still; it also ends any swipe as not
     * completed.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The desktop long press is ignored while the home screen is already in edit mode.
            if (Home.instance != null && !Home.instance.editMode) {
                Home.instance.onDesktopLongPress();
            }
            if (swipeListener != null) {
                swipeListener.onSwipeEnd(swipeDirection, false);
            }
        }
    };

    /**
     * Starts with no swipe direction locked; pages and adapter are created later by loadDesktop or
     * resetPages.
     */
    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);

        swipeDirection = 0;
    }

    /**
     * Runs on a background task started by postShowAll. With syncDesktop true it reads the delayed
     * desktop items, otherwise all desktop items, then appends items for installed apps, and hands
     * everything to placeItemsOnPages on the UI thread. Any exception is ignored, in which case no
     * placement runs and onDesktopLoaded is not called.
     */
    private void populatePages(boolean syncDesktop) {
        try {
            final int columns = AppSettings.get().getDesktopColumnCount();
            final int rows = AppSettings.get().getDesktopRowCount();

            ArrayList<Item> items = new ArrayList<>();

            // lấy tất cả các item trên desktop của core

            if (syncDesktop)
                items.addAll(DatabaseHelper.getInstance().getDelayedDesktopItems());
            else
                items.addAll(DatabaseHelper.getInstance().getAllDesktopItems());

            // lấy những item k cấn chỗ


            List<App> apps = AppManager.getInstance(getContext()).getApps();
            // A fresh app item is built for every installed app, and only those without both
            // coordinates set are added, so they end up in the fill pass of placeItemsOnPages.
            for (App a : apps) {

                Item item = Item.newAppItem(a);

                if (item.getX() != -1 && item.getY() != -1)
                    continue;
                items.add(item);
            }

            // Placement creates and attaches views, so it is posted to the UI thread instead of
            // running on this background thread.
            post(() -> placeItemsOnPages(items, rows, columns));
        } catch (Exception ex) {
        }
    }

    /**
     * Called with longPress false from onInterceptTouchEvent and true from onTouchEvent. The
     * thresholds are in raw pixels: 36 to lock a swipe axis, more than 50 to cancel the long
     * press, and 100 of travel at release to count as a swipe instead of a tap.
     */
    private void handleTouch(MotionEvent ev, boolean longPress) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = ev.getRawX();
                downY = ev.getRawY();
                downTime = System.currentTimeMillis();

                // The delay is twice the system long-press timeout, so with a 400 ms timeout the
                // desktop long press fires after 800 ms.
                if (longPress)
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() * 2L);

                // This shared flag is true only while a press is in progress, and is cleared again
                // by large movement and at the end of the gesture.
                Application.getInstance().isLoaded = true;
                swipeDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getRawX() - downX;
                float deltaY = ev.getRawY() - downY;

                // The axis locks once per gesture, and horizontal is tested first, so a move of 40
                // px right and 40 px down locks horizontal.
                if (swipeDirection == 0) {
                    if (Math.abs(deltaX) >= 36) {
                        swipeDirection = 1;
                    } else if (Math.abs(deltaY) >= 36) {
                        swipeDirection = 2;
                    }
                }

                if (swipeListener != null) {
                    if (swipeDirection == 1) {
                        swipeListener.onSwipeHorizontal(deltaX);
                    } else if (swipeDirection == 2) {
                        swipeListener.onSwipeVertical(deltaY);
                    }
                }

                // Movement past 50 px on either axis cancels the pending long press for the rest
                // of the gesture.
                if (Math.abs(deltaX) > 50 || Math.abs(deltaY) > 50) {
                    removeCallbacks(longPressRunnable);
                    Application.getInstance().isLoaded = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                float deltaUpX = ev.getRawX() - downX;
                float deltaUpY = ev.getRawY() - downY;

                // The empty branch means a release 100 px or more along the dominant axis is a
                // swipe, not a tap. Otherwise a release within longPressDelay on the onTouchEvent
                // path is a tap, for example lifting after 80 ms having moved 10 px.
                if ((Math.abs(deltaUpX) > Math.abs(deltaUpY) && Math.abs(deltaUpX) >= 100) || (Math.abs(deltaUpX) <= Math.abs(deltaUpY) && Math.abs(deltaUpY) >= 100)) {
                }
                else if (System.currentTimeMillis() - downTime < longPressDelay && swipeListener != null && longPress) {
                    swipeListener.onTap();
                }




                // From here downTime holds the press duration in milliseconds, so each speed below
                // is in pixels per millisecond. A swipe counts as completed above 1 px/ms, for
                // example 300 px in 200 ms gives 1.5.
                downTime = System.currentTimeMillis() - downTime;

                boolean completed = false;
                if (swipeDirection == 1) {
                    // A horizontal swipe can only complete while one of the side panels is partly
                    // on screen. On the first page that is the left menu, whose translationX is
                    // above minus its width, and only a rightward fling counts.
                    if (Home.instance.views == null) {
                    } else if (isFirstPage() && Home.instance.views.slideMenuNew.getTranslationX() > -Home.instance.views.slideMenuNew.getWidth()) {// drawer is visible
                        completed = (ev.getRawX() - downX) / downTime > 1;
                    } else if (isLastPage() && Home.instance.views.appLibrary.getTranslationX() < Home.instance.views.appLibrary.getWidth()) { // rights drawer is visible
                        completed = (downX - ev.getRawX()) / downTime > 1;
                    }
                } else if (swipeDirection == 2) {
                    // Downward swipes are judged only by speed and reported through onSwipeEnd.
                    if (ev.getRawY() > downY) { // swipe down
                        completed = (ev.getRawY() - downY) / downTime > 1;
                    } else {
                        completed = (downY - ev.getRawY()) / downTime > 1;

                        if ((Math.abs(deltaUpX) <= Math.abs(deltaUpY) && Math.abs(deltaUpY) >= 100) || completed) {
                            if (swipeListener != null) {
                                swipeListener.onSwipeUp();
                            }
                        }
                        completed = false;
                    }

                }

                // The listener always gets onSwipeEnd on release, with direction 0 when no axis
                // was locked, before the state is reset for the next gesture.
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(swipeDirection, completed);
                }
                swipeDirection = 0;

                removeCallbacks(longPressRunnable);
                Application.getInstance().isLoaded = false;

                break;
            // Cancel follows the same swipe completion rules as release, but it does no tap
            // detection and measures the upward travel from the cancel event's own coordinates.
            case MotionEvent.ACTION_CANCEL:

                downTime = System.currentTimeMillis() - downTime;

                boolean completedCancel = false;
                if (swipeDirection == 1) {
                    if (Home.instance.views == null) {
                    } else if (isFirstPage() && Home.instance.views.slideMenuNew.getTranslationX() > -Home.instance.views.slideMenuNew.getWidth()) {// drawer is visible
                        completedCancel = (ev.getRawX() - downX) / downTime > 1;
                    } else if (isLastPage() && Home.instance.views.appLibrary.getTranslationX() < Home.instance.views.appLibrary.getWidth()) { // rights drawer is visible
                        completedCancel = (downX - ev.getRawX()) / downTime > 1;
                    }
                } else if (swipeDirection == 2) {
                    if (ev.getRawY() > downY) { // swipe down
                        completedCancel = (ev.getRawY() - downY) / downTime > 1;
                    } else {
                        completedCancel = (downY - ev.getRawY()) / downTime > 1;

                        float deltaCancelX = ev.getRawX() - downX;
                        float deltaCancelY = ev.getRawY() - downY;

                        if ((Math.abs(deltaCancelX) <= Math.abs(deltaCancelY) && Math.abs(deltaCancelY) >= 100) || completedCancel) {
                            if (swipeListener != null) {
                                swipeListener.onSwipeUp();
                            }
                        }
                        completedCancel = false;
                    }

                }

                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(swipeDirection, completedCancel);
                }
                swipeDirection = 0;

                removeCallbacks(longPressRunnable);
                Application.getInstance().isLoaded = false;

                break;
        }
    }

    /**
     * Undoes every transform a page transformer can leave on a page, with the pivot back at the
     * centre; failures are ignored.
     */
    private void resetViewState(View view) {
        try {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(view.getHeight() / 2);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setRotation(0);
            view.setRotationX(0);
            view.setRotationY(0);
            view.setVisibility(VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * New empty page whose grid size comes from the current column and row settings, so pages
     * created after a settings change use the new size.
     */
    private CellContainer getCellContainerLayout() {
        CellContainer parent = new CellContainer(getContext());
        parent.setSoundEffectsEnabled(false);
        parent.setGridSize(AppSettings.get().getDesktopColumnCount(), AppSettings.get().getDesktopRowCount());
        return parent;
    }

    /**
     * Puts an item at its stored cell on the given page and returns whether a view was added. An
     * item outside the grid is deleted from the database. An empty group is deleted. A group with
     * one child is replaced by that child at the group's cell and page. Only x and y below the
     * grid size are checked here, so callers filter out -1 first.
     */
    private boolean placeItem(Item item, int page, int columns, int rows) {
        if (item.getX() < columns && item.getY() < rows) {
            if (item.getType() == Item.Type.GROUP) {
                if (item.getGroupItems().size() == 0) {
                    DatabaseHelper.getInstance().deleteItem(item, false);
                    return false;
                } else if (item.getGroupItems().size() == 1) {
                    Item i = item.getGroupItems().get(0);
                    i.setX(item.getX());
                    i.setY(item.getY());
                    i.setPage(item.getPage());
                    i.setState(DockApps.ItemState.Visible.ordinal());
                    i.setItemPosition(item.getItemPosition());
                    DatabaseHelper.getInstance().deleteItem(item, false);
                    DatabaseHelper.getInstance().updateItem(i);
                    return addItemToPage(i, page);
                } else {
                    return addItemToPage(item, page);
                }
            } else {
                return addItemToPage(item, page);
            }
        } else {
            // het cho
            DatabaseHelper.getInstance().deleteItem(item, true);
        }
        return false;
    }

    /**
     * Merges a dropped app or shortcut into the item under the drop point and returns true when it
     * did. On an app or shortcut it creates a new two-item group, and on a group it appends. Every
     * other type pair returns false. itemPosition and container let the same merge run for places
     * other than the desktop, and the caller clears its drag state only on true.
     */
    public static boolean tryMergeDrop(Item dragItem, Item targetItem, View targetView, CellContainer container,
                                       int pageIndex, DockApps.ItemPosition itemPosition,
                                       ItemDragListener dragListener, DragEvent event) {
        if (targetItem == null || dragItem == null) {
            return false;
        }

        // One icon size serves as both width and height, both for centring the flying overlay on
        // the drop point and for laying out the preview drawable.
        final int width = AppSettings.get().getIconSize();
        final int height = AppSettings.get().getIconSize();

        switch (targetItem.getType()) {

            case SHORTCUT:
            case APP: {

                if (dragItem.getType() == Item.Type.APP
                        || dragItem.getType() == Item.Type.SHORTCUT) {

                    // Tạo group item
                    Item groupItem = Item.newGroupItem();
                    // The new group takes the target's cell and the given page, so it replaces the
                    // target in place.
                    groupItem.setX(targetItem.getX());
                    groupItem.setY(targetItem.getY());
                    groupItem.setPage(pageIndex);
                    groupItem.setItemPosition(itemPosition);

                    // Labels are hidden when the merge happens in the dock. If the factory returns
                    // null nothing is changed and the method falls through to false.
                    View groupView = ItemViewFactory.createItemView(
                            Home.instance,
                            groupItem,
                            itemPosition == DockApps.ItemPosition.Dock ? false : AppSettings.get().isDesktopShowLabel(),
                            dragListener,
                            AppSettings.get().getIconSize()
                    );

                    if (groupView != null) {

                        // remove bản cũ
                        container.removeView(targetView);

                        // The target is added as the group's first child before the dragged item,
                        // and both are marked as in a folder so they are no longer drawn on their
                        // own.
                        targetItem.setItemPosition(DockApps.ItemPosition.Folder);
                        targetItem.setState(DockApps.ItemState.InFolder.ordinal());
                        groupItem.addChildItem(targetItem);

                        dragItem.setItemPosition(DockApps.ItemPosition.Folder);
                        dragItem.setState(DockApps.ItemState.InFolder.ordinal());
                        groupItem.setState(DockApps.ItemState.Visible.ordinal());

                        // Alias of the group view captured by the animation listener below.
                        View groupCopyView = groupView;

                        try {
                            // Marking the icon dirty makes it redraw from the group's current
                            // children; the cast is attempted in a try because the view may not be
                            // a CellView.
                            ItemIconDrawable groupItemIconDrawable = (ItemIconDrawable) ((CellView) groupView).getIcon();
                            groupItemIconDrawable.setDirty(true);
                        } catch (Exception ignored) {
                        }

                        container.addViewToGrid(
                                groupView,
                                groupItem.getX(),
                                groupItem.getY(),
                                groupItem.getSpanX(),
                                groupItem.getSpanY()
                        );

                        // The dragged item joins the group after the view is on the grid, and the
                        // group is persisted only once both children are in it.
                        groupItem.addChildItem(dragItem);

                        DatabaseHelper.getInstance().updateItem(groupItem);

                        // A small overlay of the dragged item starts centred on the drop point and
                        // flies into its slot inside the folder icon. The slot position uses the
                        // dragged item's x and y as its column and row in the icon's child grid,
                        // for example an x of 1 moves it one childSize plus childSpacing right of
                        // the first slot.
                        int[] location = new int[2];
                        container.getLocationInWindow(location);
                        Home.instance.views.appItemViewTiny.setItem(dragItem);

                        Home.instance.views.appItemViewTiny.setX(event.getX() - width / 2f);
                        Home.instance.views.appItemViewTiny.setY(location[1] + event.getY() - height / 2f);
                        Home.instance.views.appItemViewTiny.setAlpha(1);
                        Home.instance.views.appItemViewTiny.setVisibility(View.VISIBLE);

                        ItemIconDrawable d = new ItemIconDrawable(groupItem);
                        d.setBounds(0, 0, width, height);
                        float x = location[0] + targetView.getX() + AppSettings.get().getIconPadding() + d.childPadding + (d.childSize + d.childSpacing) * dragItem.getX();
                        float y = location[1] + targetView.getY() + AppSettings.get().getIconPadding() + d.childPadding + (d.childSize + d.childSpacing) * dragItem.getY();
                        // The overlay shrinks to the ratio of one child icon to a full icon, so it
                        // lands at the child's drawn size.
                        float scale = d.childSize / width;
                        Home.instance.views.appItemViewTiny.setPivotX(0);
                        Home.instance.views.appItemViewTiny.setPivotY(0);

                        // When the animation ends the overlay is hidden and its pivot and scale
                        // are reset for the next use, and the group icon is marked dirty and
                        // redrawn so the new child appears.
                        Home.instance.views.appItemViewTiny.animate().x(x).y(y).scaleX(scale).scaleY(scale).setListener(new android.animation.AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(android.animation.Animator animation) {
                                super.onAnimationEnd(animation);
                                Home.instance.views.appItemViewTiny.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    Home.instance.views.appItemViewTiny.resetPivot();
                                }
                                Home.instance.views.appItemViewTiny.setScaleX(1);
                                Home.instance.views.appItemViewTiny.setScaleY(1);

                                try {
                                    ItemIconDrawable groupItemIconDrawable = (ItemIconDrawable) ((CellView) groupCopyView).getIcon();
                                    groupItemIconDrawable.setDirty(true);
                                } catch (Exception ignored) {
                                }

                                groupCopyView.invalidate();
                            }
                        }).start();

                        return true;
                    }
                }
                break;
            }

            // Dropping onto an existing group only appends the child and persists the group; the
            // target's view is kept, and its icon is refreshed when the animation ends.
            case GROUP: {

                if (dragItem.getType() == Item.Type.APP
                        || dragItem.getType() == Item.Type.SHORTCUT) {

                    dragItem.setItemPosition(DockApps.ItemPosition.Folder);
                    dragItem.setState(DockApps.ItemState.InFolder.ordinal());

                    targetItem.addChildItem(dragItem);

                    DatabaseHelper.getInstance().updateItem(targetItem);

                    int[] location = new int[2];
                    container.getLocationInWindow(location);
                    Home.instance.views.appItemViewTiny.setItem(dragItem);

                    Home.instance.views.appItemViewTiny.setX(event.getX() - width / 2f);
                    Home.instance.views.appItemViewTiny.setY(location[1] + event.getY() - height / 2f);
                    Home.instance.views.appItemViewTiny.setAlpha(1);
                    Home.instance.views.appItemViewTiny.setVisibility(View.VISIBLE);

                    ItemIconDrawable d = new ItemIconDrawable(targetItem);
                    d.setBounds(0, 0, width, height);
                    float x = location[0] + targetView.getX() + AppSettings.get().getIconPadding() + d.childPadding + (d.childSize + d.childSpacing) * dragItem.getX();
                    float y = location[1] + targetView.getY() + AppSettings.get().getIconPadding() + d.childPadding + (d.childSize + d.childSpacing) * dragItem.getY();
                    float scale = d.childSize / width;
                    Home.instance.views.appItemViewTiny.setPivotX(0);
                    Home.instance.views.appItemViewTiny.setPivotY(0);

                    Home.instance.views.appItemViewTiny.animate().x(x).y(y).scaleX(scale).scaleY(scale).setListener(new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            super.onAnimationEnd(animation);
                            Home.instance.views.appItemViewTiny.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                Home.instance.views.appItemViewTiny.resetPivot();
                            }
                            Home.instance.views.appItemViewTiny.setScaleX(1);
                            Home.instance.views.appItemViewTiny.setScaleY(1);

                            try {
                                ItemIconDrawable groupItemIconDrawable = (ItemIconDrawable) ((CellView) targetView).getIcon();
                                groupItemIconDrawable.setDirty(true);
                            } catch (Exception ignored) {
                            }

                            targetView.invalidate();
                        }
                    }).start();

                    return true;
                }
                break;
            }
            default:
                // các loại khác → không xử lý merge
                break;
        }

        return false;
    }

    /**
     * Layout runs off the UI thread in a named background task; the sync flag chooses which
     * database items populatePages reads.
     */
    private void postShowAll(final boolean sync) {
        BackgroundTask.execute("initDesktopShowAll", () -> populatePages(sync));
    }

    private void showAll(boolean sync) {
        postShowAll(sync);
    }

    /**
     * Items without a cell sort after every placed item. Placed items sort by a single slot index,
     * so the order is page first, then row, then column.
     */
    private static int comparePosition(int rows, int columns, Item lhs, Item rhs) {
        if (lhs.getX() == -1 || lhs.getY() == -1) {
            return 1;
        }
        if (rhs.getX() == -1 || rhs.getY() == -1) {
            return -1;
        }
        // Linear slot index, so items sort by page, then row, then column. With rows 5 and
        // columns 4, x=1, y=2, page=1 gives 1 + 2*4 + 1*5*4 = 29.
        int lhsIdx = lhs.getX() + lhs.getY() * columns + lhs.getPage() * rows * columns;
        int rhsIdx = rhs.getX() + rhs.getY() * columns + rhs.getPage() * rows * columns;
        if (lhsIdx < rhsIdx) {
            return -1;
        } else if (rhsIdx < lhsIdx) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Runs on the UI thread. In auto-arrange mode items are sorted and each placed item takes the
     * first free cell from its page onward, which packs the grid. Otherwise items go back to their
     * stored cells and any that fail lose their position. A fill pass then places every item still
     * without a cell, after which positions may be saved, empty pages are dropped and the listener
     * is told the desktop is loaded.
     */
    private void placeItemsOnPages(ArrayList<Item> items, final int rows, final int columns) {
        setPageTransformer(true, DockApps.pageTransitions[AppSettings.get().getDesktopPageTransition()].getTransformer());
        if (AppSettings.get().isAutoArrange()) {
            try {
                Collections.sort(items, (lhs, rhs) -> comparePosition(rows, columns, lhs, rhs));
            } catch (Exception ignored) {
            }

            for (Item item : items) {
                if (item.getX() != -1 && item.getY() != -1) {
                    int page = item.getPage();
                    // Pages are appended until the item's page exists; a page of -1 is already
                    // below the size, so no page is added for it.
                    while (page >= pages.size()) {
                        addPage(false);
                    }

                    // An item with no page loses its cell, so the fill pass below places it like
                    // an unplaced app.
                    if (page != -1) {
                        placeItemOnPage(item, page);
                    } else {
                        item.setX(-1);
                        item.setY(-1);
                    }
                }
            }
        } else {
            for (Item item : items) {
                if (item.getX() != -1 && item.getY() != -1) {
                    int page = item.getPage();

                    while (page >= pages.size()) addPage(false);

                    if (page != -1) {
                        if (!placeItem(item, page, columns, rows)) {
                            item.setX(-1);
                            item.setY(-1);
                        }
                    } else {
                        item.setX(-1);
                        item.setY(-1);
                    }
                }
            }
        }

        // The fill pass walks a cell cursor through posX, posY and page. i advances only when an
        // item was placed or already had a cell, so an item blocked by an occupied cell is retried
        // at the next cell.
        int posX = 0;
        int posY = 0;
        int page = 0;
        for (int i = 0; i < items.size(); ) {
            Item item = items.get(i);

            if (item.getX() != -1 && item.getY() != -1) {
                i++;
                continue;
            }

            while (page >= pages.size()) {
                addPage(false);
            }

            // Only the single cell under the cursor is tested, so every filled-in item takes a 1
            // by 1 cell.
            if (!pages.get(page).isOccupied(new Point(posX, posY), 1, 1)) {
                item.setX(posX);
                item.setY(posY);
                item.setPage(page);
                item.setItemPosition(DockApps.ItemPosition.Desktop);
                item.setState(DockApps.ItemState.Visible.ordinal());
                DatabaseHelper.getInstance().updateItem(item);
                addItemToPage(item, page);
                i++;
            }

            // Without auto-arrange the scan ends one row and one column early. With 4 columns and
            // 5 rows it fills rows 0 to 2, then cells 0 to 2 of row 3, and moves to the next page,
            // leaving row 4 and cell 3 of row 3 unfilled. With auto-arrange every cell up to (3,
            // 4) is scanned.
            int tmpCol = 1;
            int tmpRow = 1;
            if (!AppSettings.get().isAutoArrange()) {
                tmpCol = 2;
                tmpRow = 2;
            }
            if (posX == columns - 1 || (posY == rows - tmpRow && posX == columns - tmpCol)) {
                if (posY == rows - tmpRow) {
                    posX = 0;
                    posY = 0;
                    page++;
                } else {
                    posX = 0;
                    posY++;
                }
            } else {
                posX = posX + 1;
            }
        }
        AppSettings.get().setFirstLoad(false);

        setCurrentItem(0);

        // The flag is raised by loadDesktop on first run, so each page saves its positions once
        // under its index and the flag is then cleared.
        if (AppSettings.get().isNeedSavePositions()) {
            for (int p = 0; p < getPages().size(); p++) {
                getPages().get(p).savePositions(p);
            }

            AppSettings.get().setNeedSavePositions(false);
        }
        // Empty pages are dropped after placement, including the spare page the adapter adds, and
        // any page left behind is renumbered in the database.
        removeEmptyPages();
        if (desktopListener != null) {
            desktopListener.onDesktopLoaded();
        }

        base.AppContext.getInstance().logElapsed("done desktop all");
    }

    /**
     * Removes the item with the given id from every page, whether it sits on the grid directly or
     * inside a group. A group that lost a child gets a new view built from its remaining children,
     * because its icon shows them. It is deleted when empty and replaced by its single remaining
     * child when one is left. Pages marked as changed save their positions.
     */
    public void removeItemFromFolders(Item i) {
        for (int pageNumber = 0; pageNumber < pages.size(); pageNumber++) {

            CellContainer page = pages.get(pageNumber);
            boolean changed = false;
            for (View item : page.getAllCells()) {
                if (item instanceof CellView) {
                    Item cellItem = ((CellView) item).getItem();
                    if (cellItem.getType() == Item.Type.GROUP) {

                        // Set when at least one child of this group matches the id, which can
                        // remove several duplicates in one pass.
                        boolean isCainay = false;
                        final Iterator<Item> iterator = cellItem.getGroupItems().iterator();

                        while (iterator.hasNext()) {
                            if (iterator.next().getId().equals(i.getId())) {
                                iterator.remove();
                                isCainay = true;
                            }
                        }

                        if (isCainay) {
                            // The group's old view is always removed here; each branch below
                            // either leaves the cell empty or adds a rebuilt view.
                            page.removeView(item);

                            if (cellItem.getGroupItems().size() == 0) {
                                DatabaseHelper.getInstance().deleteItem(cellItem, false);
                                changed = true;
                            } else if (cellItem.getGroupItems().size() == 1) {

                                // The last child takes the group's cell as a 1 by 1 desktop item
                                // on this page, and the group row is deleted.
                                DatabaseHelper.getInstance().deleteItem(cellItem, false);

                                Item child = cellItem.getGroupItems().get(0);
                                child.setX(cellItem.getX());
                                child.setY(cellItem.getY());
                                child.setSpanX(1);
                                child.setSpanY(1);
                                child.setPage(pageNumber);
                                child.setItemPosition(DockApps.ItemPosition.Desktop);
                                child.setState(DockApps.ItemState.Visible.ordinal());
                                DatabaseHelper.getInstance().saveItem(child);
                                item = ItemViewFactory.createItemView(Home.instance, child, AppSettings.get().isDesktopShowLabel(), Home.instance.views.desktop, AppSettings.get().getIconSize());
                                if (item != null)
                                    page.addViewToGrid(item, child.getX(), child.getY(), child.getSpanX(), child.getSpanY());
                            } else {

                                DatabaseHelper.getInstance().updateItem(cellItem);

                                item = ItemViewFactory.createItemView(Home.instance, cellItem, AppSettings.get().isDesktopShowLabel(), Home.instance.views.desktop, AppSettings.get().getIconSize());
                                if (item != null)
                                    page.addViewToGrid(item, cellItem.getX(), cellItem.getY(), cellItem.getSpanX(), cellItem.getSpanY());
                            }
                        }

                    } else if (cellItem.getId().equals(i.getId())) {
                        page.removeView(item);
                        changed = true;
                    }
                }
            }

            // page.savePositions receives this page's index in the list, which is pageNumber.
            if (changed)
                page.savePositions(pages.indexOf(page));
        }
    }

    /**
     * Deletes the package's desktop rows in the database first, then removes the matching views
     * page by page. Here cells are matched by their Item tag, not by view class. Group children
     * from the package are also deleted one by one, and groups are rebuilt, unwrapped or deleted
     * as in removeItemFromFolders. Widgets are matched by provider package.
     */
    public void removeItemsOfPackage(String packageName) {
        Logger.info("desktop removeItemUninstall " + packageName);
        DatabaseHelper.getInstance().deletePackageItems(packageName, DockApps.ItemPosition.Desktop);
        for (int pageNumber = 0; pageNumber < pages.size(); pageNumber++) {
            CellContainer page = pages.get(pageNumber);
            boolean changed = false;
            for (View item : page.getAllCells()) {
                if (item.getTag() instanceof Item) {
                    Item cellItem = (Item) item.getTag();
                    if (cellItem.getType() == Item.Type.GROUP) {
                        boolean isCainay = false;
                        final Iterator<Item> iterator = cellItem.getGroupItems().iterator();

                        while (iterator.hasNext()) {
                            Item i = iterator.next();
                            if (packageName.equals(i.getPackageName())) {
                                iterator.remove();
                                DatabaseHelper.getInstance().deleteItem(i, false);
                                isCainay = true;
                            }
                        }

                        if (isCainay) {

                            page.removeView(item);

                            if (cellItem.getGroupItems().size() == 0) {
                                DatabaseHelper.getInstance().deleteItem(cellItem, false);
                                changed = true;
                            } else if (cellItem.getGroupItems().size() == 1) {

                                DatabaseHelper.getInstance().deleteItem(cellItem, false);

                                Item i = cellItem.getGroupItems().get(0);
                                i.setX(cellItem.getX());
                                i.setY(cellItem.getY());
                                i.setSpanX(1);
                                i.setSpanY(1);
                                i.setPage(pageNumber);
                                i.setItemPosition(DockApps.ItemPosition.Desktop);
                                i.setState(DockApps.ItemState.Visible.ordinal());
                                DatabaseHelper.getInstance().saveItem(i);
                                item = ItemViewFactory.createItemView(Home.instance, i, AppSettings.get().isDesktopShowLabel(), Home.instance.views.desktop, AppSettings.get().getIconSize());
                                if (item != null) {
                                    page.addViewToGrid(item, i.getX(), i.getY(), i.getSpanX(), i.getSpanY());
                                }
                            } else {

                                DatabaseHelper.getInstance().updateItem(cellItem);

                                item = ItemViewFactory.createItemView(Home.instance, cellItem, AppSettings.get().isDesktopShowLabel(), Home.instance.views.desktop, AppSettings.get().getIconSize());
                                if (item != null) {
                                    page.addViewToGrid(item, cellItem.getX(), cellItem.getY(), cellItem.getSpanX(), cellItem.getSpanY());
                                }
                            }
                        }
                    } else if (cellItem.getType() == Item.Type.WIDGET) {

                        // getAppWidgetInfo returns null when the widget id has no provider, and
                        // such widgets are removed whatever package was passed.
                        AppWidgetProviderInfo info = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext())
                                .getAppWidgetInfo(cellItem.intValue);
                        if (info != null) {
                            String packageNameOfWidget = info.provider.getPackageName();

                            if (packageNameOfWidget.equals(packageName)) {

                                page.removeView(item);
                                DatabaseHelper.getInstance().deleteItem(cellItem, false);
                                // Besides the row and view, the host's widget id is released
                                // through Home.
                                Home.instance.deleteAppWidget(cellItem.intValue);
                                changed = true;
                            }
                        } else {

                            page.removeView(item);
                            DatabaseHelper.getInstance().deleteItem(cellItem, false);
                            Home.instance.deleteAppWidget(cellItem.intValue);
                            changed = true;
                        }
                    } else if (cellItem.getPackageName().equals(packageName)) {
                        page.removeView(item);
                        DatabaseHelper.getInstance().deleteItem(cellItem, false);
                        changed = true;
                    }
                }
            }
            if (changed)
                page.savePositions(pages.indexOf(page));
        }
    }

    /**
     * Moves the wallpaper with the pages only when the media permissions (API 33 and up) or the
     * storage permissions (API 23 to 32) are granted, and always on older versions. The offset is
     * the scroll position as a fraction of the last page, for example position 1 with offset 0.5
     * across 3 pages gives 1.5 / 2 = 0.75. Errors from the wallpaper service are ignored, and
     * ViewPager's own handling runs in every case.
     */
    @Override
    protected void onPageScrolled(int position, float offset, int windowWidth) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    super.onPageScrolled(position, offset, windowWidth);
                    return;
                }
            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    super.onPageScrolled(position, offset, windowWidth);
                    return;
                }
            }
        }

        try {
            WallpaperManager.getInstance(getContext()).setWallpaperOffsets(getWindowToken(), (position + offset) / (pages.size() - 1), 0);
        } catch (Exception ignored) {
        }
        super.onPageScrolled(position, offset, windowWidth);
    }

    /**
     * Lets other components cancel a long press still pending from this gesture.
     */
    public void removeLongPressCallback() {
        if (longPressRunnable != null) {
            removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Non-widget items are ignored. Every view tagged with a widget of the same id is removed,
     * changed pages save their positions, and pages left empty are dropped.
     */
    public void removeWidget(Item item) {
        if (item.getType() != Item.Type.WIDGET) return;
        for (int i = 0; i < pages.size(); i++) {
            CellContainer page = pages.get(i);
            boolean changed = false;
            for (View view : page.getAllCells()) {
                if (view.getTag() == null) continue;
                if (view.getTag() instanceof Item) {
                    Item cellItem = (Item) view.getTag();
                    if (cellItem.getType() == Item.Type.WIDGET && cellItem.getId().equals(item.getId())) {
                        changed = true;
                        page.removeView(view);
                    }
                }
            }
            if (changed)
                page.savePositions(pages.indexOf(page));
        }
        removeEmptyPages();
    }

    /**
     * Each page removes the app's cells itself.
     */
    public void removeAppFromPages(App app) {
        for (CellContainer page : getPages()) {
            page.removeApp(app);
        }
    }

    /**
     * Clears transforms that page transitions leave on the pages and applies the currently
     * selected transition, so a changed setting takes effect.
     */
    public void refreshPages() {
        for (CellContainer page : pages) {
            resetViewState(page);
        }
        setPageTransformer(true, DockApps.pageTransitions[AppSettings.get().getDesktopPageTransition()].getTransformer());
    }

    /**
     * Puts the lifted view back in the first free area of its span, starting at dragPageIndex or
     * the current page. When that page is full it recurses onto the next page, appending pages as
     * needed. The new cell, page and state are persisted, the view is added and dragView is
     * cleared, so a second call does nothing.
     */
    public void placeDraggedView() {
        if (dragView == null || !(dragView.getTag() instanceof Item)) return;

        Item item = (Item) dragView.getTag();
        if (dragPageIndex == -1) dragPageIndex = getCurrentItem();
        if (pages.size() <= dragPageIndex) {
            addPage(false);
            placeDraggedView();
            return;
        }
        Point point = pages.get(dragPageIndex).findFreeSpace(item.spanX, item.spanY);
        if (point == null) {
            dragPageIndex++;
            if (pages.size() <= dragPageIndex) addPage(false);
            placeDraggedView();
            return;
        }
        item.x = point.x;
        item.y = point.y;

        item.setPage(dragPageIndex);
        item.setItemPosition(DockApps.ItemPosition.Desktop);
        item.setState(DockApps.ItemState.Visible.ordinal());
        DatabaseHelper.getInstance().updateItem(item);
        pages.get(dragPageIndex).addViewToGrid(dragView, point.x, point.y, item.spanX, item.spanY);
        dragView = null;
    }

    /**
     * Removes every page without cells through the adapter, keeping their database rows. It then
     * renumbers the items on the pages that shift down, so with pages [A, empty, C] the items of C
     * move from page 2 to page 1 and are saved. At least one page is always left, and the
     * indicator is refreshed.
     */
    public void removeEmptyPages() {
        try {
            boolean changed = false;
            for (int i = 0; i < pages.size(); ) {
                CellContainer page = pages.get(i);

                if (page.getAllCells().size() == 0) {
                    changed = true;
                    ((PageAdapter) getAdapter()).removePageView(i, false);
                } else {
                    i++;
                }
            }
            if (changed) {
                for (CellContainer page : pages) {
                    for (View view : page.getAllCells()) {
                        if (view.getTag() != null) {
                            if (view.getTag() instanceof Item) {
                                Item item = (Item) view.getTag();
                                int newPage = pages.indexOf(page);
                                if (item.getPage() != newPage) {
                                    item.setPage(newPage);
                                    item.setItemPosition(DockApps.ItemPosition.Desktop);
                                    DatabaseHelper.getInstance().updateItem(item);
                                }
                            }
                        }
                    }
                }
            }
            if (pages.size() == 0) {
                addPage(false);
            }
        } catch (Exception e) {
            Logger.error("xoaPageTrong desktop", e);
        }

        pageIndicator.requestLayout();
        pageIndicator.invalidate();
    }

    /**
     * Removal only looks at the current page, which is where a desktop drag starts.
     */
    @Override
    public void removeItemView(View view) {
        getCurrentPage().removeView(view);
    }

    /**
     * Places the item at the given grid cell on the current page without checking occupancy or
     * writing to the database; returns false when no view could be built for it.
     */
    @Override
    public boolean addItemAt(Item item, int x, int y) {
        item.setX(x);
        item.setY(y);
        View itemView = ItemViewFactory.createItemView(getContext(), item, AppSettings.get().isDesktopShowLabel(), this, AppSettings.get().getIconSize());
        if (itemView != null) {
            getCurrentPage().addViewToGrid(itemView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
            return true;
        }
        return false;
    }

    /**
     * Null when the current index lies past the pages list, for example before pages exist;
     * callers such as removeItemView use the result directly.
     */
    public CellContainer getCurrentPage() {
        if (pages.size() > getCurrentItem()) return pages.get(getCurrentItem());
        return null;
    }

    /**
     * Converts a drop point in pixels to a grid position on the current page. A null result means
     * the span does not fit there, so it returns false and onDrag tries a merge instead. The real
     * view is added invisible while an overlay flies from the drop point to the cell, and becomes
     * visible when the animation ends. The caller persists the item; any exception is logged and
     * gives false.
     */
    public boolean addItemToPoint(final Item item, int x, int y) {
        try {
            CellContainer.LayoutParams layoutParams = getCurrentPage().positionToLayoutParams(x, y, item.getSpanX(), item.getSpanY());

            if (layoutParams != null) {
                item.setX(layoutParams.x);
                item.setY(layoutParams.y);
                final View itemView = ItemViewFactory.createItemView(getContext(), item, AppSettings.get().isDesktopShowLabel(), this, AppSettings.get().getIconSize());
                if (itemView != null) {
                    itemView.setLayoutParams(layoutParams);
                    getCurrentPage().addView(itemView);
                    if (itemView instanceof CellView) {
                        itemView.setAlpha(0);
                        int[] location = new int[2];
                        getCurrentPage().getLocationInWindow(location);
                        // Target of the overlay in window pixels: page origin plus column times
                        // cell width plus twice the icon padding, for example column 2 with a 150
                        // px cell, 8 px padding and origin 0 gives 316; the y target adds the row
                        // times cell height and CellView.offsetY.
                        int targetX = location[0] + item.getX() * getCurrentPage().cellWidth + AppSettings.get().getIconPadding() * 2;
                        int targetY = location[1] + item.getY() * getCurrentPage().cellHeight + (int) CellView.offsetY;

                        Home.instance.views.appItemViewTiny.setItem(item);

                        Home.instance.views.appItemViewTiny.setX(x - AppSettings.get().getIconSize() / 2f);
                        Home.instance.views.appItemViewTiny.setY(y);
                        Home.instance.views.appItemViewTiny.setAlpha(1);
                        Home.instance.views.appItemViewTiny.setVisibility(View.VISIBLE);
                        Home.instance.views.appItemViewTiny.animate().x(targetX).y(targetY).setListener(new android.animation.AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(android.animation.Animator animation) {
                                super.onAnimationEnd(animation);
                                itemView.setAlpha(1);
                                Home.instance.views.appItemViewTiny.setVisibility(View.GONE);
                            }
                        }).start();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("addItemToPoint", e);
        }
        return false;
    }

    /**
     * Returns false for a negative page, a page past the list, or an area that is already
     * occupied, the last case being logged. When the factory cannot build a view the item is
     * deleted from the database, so an item that cannot be shown does not stay stored.
     */
    public boolean addItemToPage(Item item, int page) {
        if (page < 0) return false;
        if (!(pages.size() <= page)) {
            if (!pages.get(page).isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
                item.setPage(page);
                View itemView = ItemViewFactory.createItemView(getContext(), item, AppSettings.get().isDesktopShowLabel(), this, AppSettings.get().getIconSize());
                if (itemView == null) {
                    Logger.warn("desktop itemView = null. delete item");
                    DatabaseHelper.getInstance().deleteItem(item, true);
                    return false;
                }
                pages.get(page).addViewToGrid(itemView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
                return true;
            }
            Logger.debug("desktop addItemToPage \u0111\u00e3 c\u00f3 item kh\u00f4ng add \u0111\u01b0\u1ee3c " + item);
        }
        return false;
    }

    /**
     * Starts the free-cell search at page 0, so the item lands in the first free cell across all
     * pages.
     */
    public void addItemToFirstPage(Item item) {
        placeItemOnPage(item, 0);
    }

    /**
     * Appends pages up to the requested one, then takes the first free cell from that page onward.
     * When even the last page is full it adds a page and uses the new page's first free cell. The
     * item is marked visible on the desktop and persisted before its view is added.
     */
    public void placeItemOnPage(Item item, int page) {
        while (page >= pages.size()) addPage(false);

        while (page < pages.size()) {
            Point point;
            point = pages.get(page).findFreeCell();
            if (point != null) {
                item.setX(point.x);
                item.setY(point.y);
                item.setState(DockApps.ItemState.Visible.ordinal());
                item.setPage(page);
                item.setItemPosition(DockApps.ItemPosition.Desktop);

                DatabaseHelper.getInstance().updateItem(item);
                addItemToPage(item, page);
                break;
            } else {
                if (page == pages.size() - 1) {
                    addPage(false);
                    point = pages.get(pages.size() - 1).findFreeCell();
                    item.setX(point.x);
                    item.setY(point.y);
                    item.setPage(pages.size() - 1);
                    item.setItemPosition(DockApps.ItemPosition.Desktop);
                    item.setState(DockApps.ItemState.Visible.ordinal());
                    DatabaseHelper.getInstance().updateItem(item);
                    addItemToPage(item, pages.size() - 1);
                    break;
                }
                page += 1;
            }
        }
    }

    /**
     * Appends a page through the adapter. With setCurrent the pager moves to the page after the
     * current one, not to the new last page, so from page 0 of 3 it shows page 1. If no adapter is
     * set yet the call throws and, since the exception is ignored, no page is added.
     */
    public void addPage(boolean setCurrent) {
        try {
            int index = getCurrentItem();
            ((PageAdapter) getAdapter()).addPageView();
            if (setCurrent) {
                index = index + 1;
                setCurrentItem(index);
            }
            pageIndicator.requestLayout();
            pageIndicator.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // While the open folder is visible it receives every event first and fully handles
        // location and drop. The other actions continue below.
        if (Home.instance.views.groupPopup.getVisibility() == VISIBLE) {
            Home.instance.views.groupPopup.handleDrag(view, event);
            if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION || event.getAction() == DragEvent.ACTION_DROP)
                return true;
        }

        // Returning true for the start and enter actions keeps this view receiving the rest of the
        // drag.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Remembers the starting page so placeDraggedView can put the view back there if
                // the drop is not handled.
                dragPageIndex = getCurrentItem();
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            // Each move asks the current page to project where the dragged item would land, using
            // the item held in DragState.
            case DragEvent.ACTION_DRAG_LOCATION:
                if (DragState.item != null)
                    getCurrentPage().projectItemAt((int) event.getX(), (int) event.getY(), DragState.item);

                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                return true;
            // A drop first tries a free area at the point and then a merge with the cell under it.
            // On success every component that may hold a lifted view clears it, so none of them
            // restores it at drag end, and DragState is emptied. When neither works it breaks and
            // returns false, and the view is restored at ACTION_DRAG_ENDED.
            case DragEvent.ACTION_DROP: {
                dragPageIndex = -1;
                final Item dragItem = DragState.item;
                if (dragItem == null) return true;
                // Check if this drop where on a empty space in the current page


                if (addItemToPoint(dragItem, (int) event.getX(), (int) event.getY())) {

                    // Clearing the drag view and calling onDropHandled on the other components
                    // stops them from putting their own copies back when the drag ends.
                    Home.instance.views.desktop.clearDragView();
                    Home.instance.views.groupPopup.onDropHandled();
                    Home.instance.views.dockNew.clearDraggingView();
                    if (Home.instance.views.slideMenuNew.getSmChild() != null) Home.instance.views.slideMenuNew.getSmChild().onDropHandled();

                    // The free-area path must persist the page, position and state itself, because
                    // addItemToPoint only sets x and y.
                    dragItem.setPage(getCurrentItem());
                    dragItem.setItemPosition(DockApps.ItemPosition.Desktop);
                    dragItem.setState(DockApps.ItemState.Visible.ordinal());
                    DatabaseHelper.getInstance().saveItem(dragItem);


                    DragState.item = null;


                    return true;

                } else {


                    // Check if item can be merged
                    if (getCurrentPage() != null) {

                        // The pixel point is mapped to a cell for the dragged item's span, and the
                        // item stored in that cell's tag becomes the merge target.
                        Point point = getCurrentPage().touchToPoint((int) event.getX(), (int) event.getY(), dragItem.getSpanX(), dragItem.getSpanY(), false);
                        View targetView = getCurrentPage().getCellAt(point);

                        if (targetView != null) {
                            if (tryMergeDrop(dragItem, (Item) targetView.getTag(), targetView, getCurrentPage(), getCurrentItem(), DockApps.ItemPosition.Desktop, this, event)) {

                                Home.instance.views.desktop.clearDragView();
                                Home.instance.views.groupPopup.onDropHandled();
                                Home.instance.views.dockNew.clearDraggingView();
                                if (Home.instance.views.slideMenuNew.getSmChild() != null) Home.instance.views.slideMenuNew.getSmChild().onDropHandled();

                                DragState.item = null;

                                return true;
                            }


                        }
                    }
                }
                break;
            }
            // If no folder is open and the dock is visible, a drag ending below and to the right
            // of the dock's origin is offered to the dock first, in dock coordinates; when the
            // dock takes it, nothing else runs. Otherwise each component restores any view it
            // still holds.
            case DragEvent.ACTION_DRAG_ENDED:

                if (Home.instance.views.groupPopup.getVisibility() != VISIBLE) {
                    try {
                        if (Home.instance != null && Home.instance.views != null) {
                            if (Home.instance.views.dockNew.getVisibility() == VISIBLE) {
                                if (event.getY() >= Home.instance.views.dockNew.getY() && event.getX() >= Home.instance.views.dockNew.getX()) {
                                    if (Home.instance.views.dockNew.handleDrop(event, (int) (event.getX() - Home.instance.views.dockNew.getX()), (int) (event.getY() - Home.instance.views.dockNew.getY())))
                                        return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("ACTION_DRAG_ENDED desktop", e);
                    }
                }

                placeDraggedView();
                Home.instance.views.groupPopup.onDragFinished();
                Home.instance.views.dockNew.placeDraggingView();
                if (Home.instance.views.slideMenuNew.getSmChild() != null) Home.instance.views.slideMenuNew.getSmChild().onDragFinished();

                return true;
        }
        return false;
    }

    /**
     * Every event is tracked before ViewPager sees it, without posting the long press, so swipes
     * are noticed even when a child handles the touch. With swipe disabled the pager never
     * intercepts, and an exception from ViewPager is treated as not intercepting.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev, false);
        if (!swipeEnabled) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * This path can post the desktop long press and report taps. With swipe disabled the pager
     * does not consume the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev, true);
        if (!swipeEnabled) return false;

        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }

    }

    public void clearDragView() {
        dragView = null;
    }

    /**
     * True only when the pager rests exactly on a page, for example page 2 with a 1080 px width
     * needs scrollX 2160.
     */
    public boolean isIdle() {
        return getScrollX() == getCurrentItem() * getWidth();
    }

    public boolean isFirstPage() {
        return getCurrentItem() == 0;
    }

    public boolean isLastPage() {
        return getCurrentItem() == getPages().size() - 1;
    }

    /**
     * Centres the current page's pivot so later scale and rotation effects act around its middle.
     */
    @Override
    public void resetPivot() {
        getCurrentPage().setPivotX(getCurrentPage().getWidth() * 0.5f);
        getCurrentPage().setPivotY(getCurrentPage().getHeight() * 0.5f);
    }

    /**
     * Detaches the lifted view from its grid, so the cell is free during the drag and
     * placeDraggedView can add the view again.
     */
    @Override
    public void setLastItem(View view) {
        dragView = view;
        if (dragView.getParent() != null && dragView.getParent() instanceof CellContainer) {
            ((CellContainer) dragView.getParent()).removeView(dragView);
        }
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Leaves one empty page and registers the drag listener; the adapter is not notified here.
     */
    public void resetPages() {
        pages.clear();
        pages.add(getCellContainerLayout());
        setOnDragListener(this);
        setCurrentItem(0);
    }

    /**
     * Entry point for loading. On first run it builds a folder of installed apps not yet stored
     * whose package names contain the prefix below, trims it and saves it at the lower right of
     * page 0, then asks for positions to be saved. More than 4 stored items with auto-arrange off
     * take the delayed path: stored items are placed at once and the full pass runs a second later
     * on delayed items. Otherwise the full pass starts right away on all desktop items.
     */
    public void loadDesktop() {

        boolean isDelay = true;

        try {
            final int columns = AppSettings.get().getDesktopColumnCount();
            final int rows = AppSettings.get().getDesktopRowCount();

            if (AppSettings.get().isFirstRun()) {
                AppSettings.get().setFirstRun(false);
                List<String> alreadyInCheckList = new ArrayList<>();

                // Collects package/class keys of every stored app, including apps inside groups,
                // so apps already present are not added to the new folder again.
                for (Item i : DatabaseHelper.getInstance().getAllItems()) {
                    if (i.getType() == Item.Type.APP) {
                        alreadyInCheckList.add(i.getPackageName() + "/" + i.getClassName());
                    } else {
                        if (i.getGroupItems() != null && i.getGroupItems().size() > 0) {
                            for (Item child : i.getGroupItems()) {
                                if (child.getType() == Item.Type.APP) {
                                    alreadyInCheckList.add(child.getPackageName() + "/" + child.getClassName());
                                }
                            }
                        }

                    }
                }

                // Children are added with no cell or page and marked as inside a folder.
                Item gg = Item.newGroupItem();

                for (App a : AppManager.getInstance(getContext()).getApps()) {
                    if (!alreadyInCheckList.contains(a.getPackageName() + "/" + a.getClassName())) {
                        if (a.getPackageName().contains("com.google.")) {
                            Item appItem = Item.newAppItem(a);
                            appItem.setX(-1);
                            appItem.setY(-1);
                            appItem.setPage(-1);
                            appItem.setItemPosition(DockApps.ItemPosition.Folder);
                            appItem.setState(DockApps.ItemState.InFolder.ordinal());
                            gg.addChildItem(appItem);
                        }
                    }
                }


                // Children are removed from the front while the count stays positive. With 5 rows
                // and 4 columns the start is 3 * 4 - 4 = 8, and with 20 apps, 4 already stored and
                // 6 folder children the second value is 20 - 4 - 3 - 6 = 7, leaving 1, so one
                // child is removed and 5 remain.
                try {
                    // bỏ bớt các app google k cấn thiết
                    int limitata = ((rows - 2) * columns) - 4; // lấy limit - 4 item mặc định
                    int soAppcainayconthieudoapp = (AppManager.getInstance(getContext()).getApps().size() - alreadyInCheckList.size()) - 3 - gg.getGroupItems().size();
                    limitata = limitata - soAppcainayconthieudoapp;
                    if (limitata > 0) {
                        while (limitata > 0 && gg.getGroupItems().size() > 0) {
                            gg.getGroupItems().remove(0);
                            limitata--;
                        }
                        // The remaining children are cleared and added again through addChildItem,
                        // so each passes through it in the new order.
                        ArrayList<Item> tempList = new ArrayList<>();
                        tempList.addAll(gg.getGroupItems());
                        gg.getGroupItems().clear();

                        for (Item child : tempList) {
                            gg.addChildItem(child);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("xu li bo bot gg folder " + e.getMessage());
                }

                // A folder with fewer than two children is not created. Math.max keeps its cell at
                // 0 or more on grids smaller than 2 by 2.
                if (gg.getGroupItems().size() >= 2) {
                    gg.setLabel(getContext().getString(R.string.folde_google_apps_name));
                    gg.setX(Math.max(columns - 2, 0));
                    gg.setY(Math.max(rows - 2, 0));
                    gg.setState(DockApps.ItemState.Visible.ordinal());
                    gg.setPage(0);
                    gg.setItemPosition(DockApps.ItemPosition.Desktop);

                    // The label lookup keeps a folder with the same label from being saved twice.
                    Item alreadyFind = DatabaseHelper.getInstance().getItemByLabel(getContext().getString(R.string.folde_google_apps_name));

                    if (alreadyFind == null)
                        DatabaseHelper.getInstance().saveItem(gg);
                }

                AppSettings.get().setNeedSavePositions(true);
            }


            ArrayList<Item> items = DatabaseHelper.getInstance().getDesktopItems();

            // Deferred loading is used only for more than four items with auto-arrange off.
            if (items.size() <= 4 || AppSettings.get().isAutoArrange())
                isDelay = false;

            // Building the adapter clears and rebuilds the pages list from the stored page count,
            // so any grids created earlier are discarded.
            PageAdapter pagerAdapter = new PageAdapter();

            setAdapter(pagerAdapter);

            if (AppSettings.get().isDesktopShowIndicator() && pageIndicator != null) {
                pageIndicator.setViewPager(this);
            }

            // On the delayed path stored items go straight to their cells on the UI thread, and
            // the later pass with sync true reads the delayed items instead of all items.
            if (isDelay)
                for (Item item : items) {
                    if (item.getX() != -1 && item.getY() != -1) {
                        placeItem(item, item.getPage(), columns, rows);
                    }
                }
        } catch (Exception e) {
        }

        // Even when the block above throws, its exception is ignored and the layout pass below is
        // still scheduled.
        final boolean finalSync = isDelay;

        base.AppContext.getInstance().logElapsed("done desktop 0");

        // post loading
        if (isDelay) {
            // The delayed path waits 1000 ms before starting the background pass.
            postDelayed(() -> showAll(finalSync), 1000);
        } else {
            postShowAll(finalSync);
        }
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        swipeEnabled = swipeEnable;
    }

    public List<CellContainer> getPages() {
        return pages;
    }

    public void setDesktopListener(DesktopListener desktopListener) {
        this.desktopListener = desktopListener;
    }

    public void setPageIndicator(PagerIndicator pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    /**
     * Called once placeItemsOnPages has finished placing items and dropping empty pages.
     */
    public interface DesktopListener {
        void onDesktopLoaded();
    }

    /**
     * Inner adapter over the outer pages list, so page views and the page count always come from
     * the same list that Desktop edits.
     */
    public class PageAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * Creates one page more than the stored page count, and at least one, so a count of 2
         * gives 3 pages; the spare page is dropped by removeEmptyPages if nothing is placed on it.
         */
        public PageAdapter() {
            pages.clear();
            int tmpPageCount = DatabaseHelper.getInstance().getDesktopPageCount();

            tmpPageCount++;

            if (tmpPageCount <= 0) tmpPageCount = 1;

            for (int i = 0; i < tmpPageCount; i++) {
                pages.add(getCellContainerLayout());
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View pageView, Object pageObject) {
            return pageView == pageObject;
        }

        /**
         * Returns the stored grid itself as the page object, matching isViewFromObject; an index
         * outside the list gives null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int pagePosition) {
            try {
                CellContainer v = pages.get(pagePosition);
                container.addView(v);
                return v;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int pagePosition, Object pageObject) {
            container.removeView((View) pageObject);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as moved makes ViewPager rebuild all pages on
            // notifyDataSetChanged, so pages added or removed in the middle of the list are
            // displayed in their new order.
            return POSITION_NONE;
        }

        public void addPageView() {
            pages.add(getCellContainerLayout());
            pageIndicator.requestLayout();
            pageIndicator.invalidate();
            notifyDataSetChanged();
        }

        /**
         * With removeContent true the database rows of the page's items are deleted as well; with
         * false only the page is dropped and its items keep their rows.
         */
        public void removePageView(int index, boolean removeContent) {
            if (removeContent) {
                for (View view : pages.get(index).getAllCells()) {
                    if (view == null) continue;
                    Object tag = view.getTag();

                    if (tag instanceof Item) {
                        DatabaseHelper.getInstance().deleteItem((Item) tag, true);
                    }
                }
            }
            pages.remove(index);
            pageIndicator.requestLayout();
            pageIndicator.invalidate();
            notifyDataSetChanged();
        }
    }
}
