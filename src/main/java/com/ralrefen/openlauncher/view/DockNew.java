/*
 * Shows the dock as a ViewPager whose pages are single-row CellContainer grids, one column per
 * dock column setting. loadDock builds the first page and the adapter, loads item rows per page
 * from DatabaseHelper, places them through addItem and addItemToPage, drops empty pages and then
 * sizes the theme's dock image. The pages list is shared with the inner DockPagerAdapter, which
 * appends and removes pages and notifies the pager. Drags come in through onDrag and handleDrop,
 * which either place the item at the touch point or try a merge; setLastItem and placeDraggingView
 * detach and later re-place a dragged view. addPage and the page lookups depend on loadDock having
 * set the adapter and created at least one page.
 */
package com.ralrefen.openlauncher.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import listener.ItemDragListener;
import listener.SwipeListener;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeConfig;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.launcher.launcher2022.R;

import factory.ItemViewFactory;
import util.DimenUtils;
import util.Logger;
import base.AppContext;
import util.AppSettings;
import util.DatabaseHelper;
import util.DockApps;
import util.DragSource;
import util.DragState;
import app.itemview.CellView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DockNew extends ViewPager implements View.OnDragListener, ItemDragListener {

    /**
     * Holds the CellContainer pages. A page's index here is the page number written into its
     * items, and the adapter reads the same list.
     */
    private final List pages;

    private float touchDownX;
    private float touchDownY;
    /**
     * Page where the current drag started, or -1 when unset. onDrag sets it on drag start and
     * clears it on drop, and placeDraggingView uses it as the first page to try.
     */
    private int dragStartPage;

    /**
     * View detached by setLastItem and waiting for placeDraggingView to put it back on a page;
     * null when nothing is pending.
     */
    public View draggingView;

    public DockNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ArrayList<>();
        dragStartPage = -1;
    }

    /**
     * Normalises an item from storage before placing it. An empty group is deleted. A one-member
     * group is replaced by its member, which takes the group's position, page and position type,
     * is persisted, and is then placed by a recursive call. Any item whose x is at or past the
     * column count is deleted: with 5 columns, x = 5 is dropped.
     */
    private boolean addItem(Item item, int page) {
        if (item.getType() == Item.Type.GROUP) {
            if (item.getGroupItems().size() == 0) {
                DatabaseHelper.getInstance().deleteItem(item, false);
                return false;
            } else if (item.getGroupItems().size() == 1) {
                Item newItem = item.getGroupItems().get(0);
                newItem.setX(item.getX());
                newItem.setY(item.getY());
                newItem.setPage(item.getPage());
                newItem.setState(DockApps.ItemState.Visible.ordinal());
                newItem.setItemPosition(item.getItemPosition());

                DatabaseHelper.getInstance().deleteItem(item, false);
                DatabaseHelper.getInstance().updateItem(newItem);

                return addItem(newItem, page);
            }
        }

        if (item.getX() >= AppSettings.get().getDockColumns()) {
            DatabaseHelper.getInstance().deleteItem(item, true);
            return false;
        }

        return addItemToPage(item, page);
    }

    /**
     * Each new page has dockColumns columns and one row, with click sounds off.
     */
    private CellContainer getCellContainerLayout() {
        CellContainer content = new CellContainer(getContext());
        content.setSoundEffectsEnabled(false);
        content.setGridSize(AppSettings.get().getDockColumns(), 1);
        return content;
    }

    /**
     * Sizes the theme's dock image from page 0's cell width, so it must run after that page is
     * laid out, which is why loadDock posts it. For example, with cellWidth 120, x 1, spanX 3, w 3
     * and h 1, the left margin is 120, the width is 360 and the height is 360 * 1 / 3 = 120. When
     * the icon pack gives no drawable, the image is hidden and left unsized.
     */
    private void updateDockChild(ImageView imgChild) {
        ThemeConfig.DockChild dockChild = IconPackManager.get().themeConfig.dock.dockChild;
        Drawable drawable = IconPackManager.get().getDrawable(dockChild.file);
        if (drawable == null) {
            imgChild.setVisibility(GONE);
            return;
        } else {
            imgChild.setVisibility(VISIBLE);
        }
        imgChild.setImageDrawable(drawable);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgChild.getLayoutParams();
        layoutParams.leftMargin = ((CellContainer) pages.get(0)).cellWidth * dockChild.x;
        layoutParams.width = ((CellContainer) pages.get(0)).cellWidth * dockChild.spanX;
        layoutParams.height = layoutParams.width * dockChild.h / dockChild.w;
        imgChild.setLayoutParams(layoutParams);
    }

    /**
     * Records the touch-down point and sets Application.isLoaded on down. It clears the flag on up
     * or cancel, after telling the swipe listener the swipe ended, and also clears it once a move
     * passes the threshold.
     */
    private void handleTouch(MotionEvent event, boolean onTouchEvent) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                Application.getInstance().isLoaded = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(0, false);
                }
                Application.getInstance().isLoaded = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = event.getY() - touchDownY;
                // The flag is cleared once the finger moves more than 36 px on either axis from
                // the down point. A move of 40 px right and 5 px down clears it; a move of 20 px
                // by 20 px keeps it.
                if (Math.abs(event.getX() - touchDownX) > 36.0f || Math.abs(diffY) > 36.0f) {
                    Application.getInstance().isLoaded = false;
                    return;
                }
        }
    }

    /**
     * Restores the default alpha, translation, scale, rotation, centre pivot and visibility,
     * undoing what a page transformer may have left on a page. Any exception is swallowed.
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

    @Override
    public void removeItemView(View view) {
        getCurrentPage().removeView(view);
    }

    @Override
    public boolean addItemAt(Item item, int x, int y) {
        View view;
        item.setX(x);
        item.setY(y);
        view = ItemViewFactory.createItemView(getContext(), item, false, this, AppSettings.get().getIconSize());
        if (view != null) {
            getCurrentPage().addViewToGrid(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
            return true;
        }
        return false;
    }

    /**
     * Returns false for a page index outside the list or a target area already occupied. The page
     * number is set only in memory here. When the factory cannot build a view, the item is deleted
     * from the database.
     */
    public boolean addItemToPage(Item item, int page) {

        if (page < 0) return false;

        if (pages.size() <= page)
            return false;

        if (((CellContainer) pages.get(page)).isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
            Logger.warn("dock addItemToPage đã có item không add được " + item);
            return false;
        }

        item.setPage(page);

        View view = ItemViewFactory.createItemView(getContext(), item, false, this, AppSettings.get().getIconSize());
        if (view == null) {
            DatabaseHelper.getInstance().deleteItem(item, true);
            return false;
        }
        ((CellContainer) pages.get(page)).addViewToGrid(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        return true;
    }

    /**
     * Converts touch coordinates on the current page into grid layout params. A null result means
     * the item's span has no room there. On success the item takes the resolved cell, and the view
     * is added with those params. Exceptions are logged and reported as false.
     */
    public boolean addItemToPoint(Item item, int x, int y) {
        try {
            CellContainer currentPage = getCurrentPage();
            CellContainer.LayoutParams placement = currentPage.positionToLayoutParams(x, y, item.getSpanX(), item.getSpanY());
            if (placement != null) {
                item.setX(placement.x);
                item.setY(placement.y);
                View view = ItemViewFactory.createItemView(getContext(), item, false, this, AppSettings.get().getIconSize());
                if (view == null) return false;
                view.setLayoutParams(placement);
                getCurrentPage().addView(view);
                return true;
            }
        } catch (Exception e) {
            Logger.error("addItemToPointForDock", e);
        }
        return false;
    }

    /**
     * First adds pages until the requested index exists; for example, with one page and page 2
     * requested, two pages are appended. It then scans forward for a page with a free cell. If
     * even the last page is full, it appends a page and uses that empty page's free cell. The item
     * is persisted before its view is added.
     */
    public void addItemAtPage(Item item, int page) {
        while (page >= pages.size()) addPage(false);

        while (page < pages.size()) {
            Point point = ((CellContainer) pages.get(page)).findFreeCell();
            if (point != null) {
                item.setX(point.x);
                item.setY(point.y);
                item.setState(DockApps.ItemState.Visible.ordinal());
                item.setPage(page);
                item.setItemPosition(DockApps.ItemPosition.Dock);
                DatabaseHelper.getInstance().updateItem(item);
                addItemToPage(item, page);
                break;
            } else if (page == pages.size() - 1) {
                addPage(false);
                point = ((CellContainer) pages.get(pages.size() - 1)).findFreeCell();
                item.setX(point.x);
                item.setY(point.y);

                item.setPage(pages.size() - 1);
                item.setItemPosition(DockApps.ItemPosition.Dock);
                item.setState(DockApps.ItemState.Visible.ordinal());
                DatabaseHelper.getInstance().updateItem(item);

                addItemToPage(item, pages.size() - 1);
                break;
            } else {
                page++;
            }
        }
    }

    /**
     * Returns null when the pager's current index is past the list, for example before loadDock
     * has created any page.
     */
    public CellContainer getCurrentPage() {
        if (pages.size() > getCurrentItem()) {
            return (CellContainer) pages.get(getCurrentItem());
        } else {
            return null;
        }
    }

    /**
     * The target index is read before appending, so setCurrent moves exactly one page right of
     * where the pager was.
     */
    public void addPage(boolean setCurrent) {
        int currentPage = getCurrentItem();
        ((DockPagerAdapter) getAdapter()).appendPage();
        if (setCurrent) setCurrentItem(currentPage + 1);
    }

    public boolean isDockReady() {
        return !pages.isEmpty();
    }

    public void clearDraggingView() {
        draggingView = null;
    }

    /**
     * Side margins come from the dock margin setting, and the bottom margin is 12 dp or 6 dp
     * depending on the large-margin setting. The drag listener is registered even when the margin
     * step fails.
     */
    public void applyMargins() {
        try {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                if (AppSettings.get().useLargeDockBottomMargin()) {
                    layoutParams.setMargins(AppSettings.get().getDockMargin(), 0, AppSettings.get().getDockMargin(), DimenUtils.dpToPx(getContext(), 12));
                } else {
                    layoutParams.setMargins(AppSettings.get().getDockMargin(), 0, AppSettings.get().getDockMargin(), DimenUtils.dpToPx(getContext(), 6));
                }
                setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            Logger.error("set margin dock", e);
        }
        setOnDragListener(this);
    }

    /**
     * The first page is created before setAdapter so the adapter never starts with an empty list.
     * Items are then added per stored page, empty pages are removed and their items renumbered,
     * and the pager returns to page 0. The dock image is hidden when the theme defines none or
     * when x + spanX exceeds the columns; for example, x 3 and spanX 3 with 5 columns gives 6 > 5,
     * so it is hidden.
     */
    public void loadDock(final ImageView imgChild) {
        pages.clear();
        pages.add(getCellContainerLayout());
        setAdapter(new DockPagerAdapter());
        // The array index comes from the page-transition setting and must stay within the bounds of
        // DockApps.pageTransitions.
        setPageTransformer(true, DockApps.pageTransitions[AppSettings.get().getDesktopPageTransition()].getTransformer());
        // The outer index of the result is the page number; the loop adds pages until that index
        // exists before placing that page's items.
        ArrayList<ArrayList<Item>> dockPackages = DatabaseHelper.getInstance().getDockItems(true);
        for (int i = 0; i < dockPackages.size(); i++) {
            while (i >= pages.size()) addPage(false);
            for (int j = 0; j < dockPackages.get(i).size(); j++)
                addItem(dockPackages.get(i).get(j), i);
        }
        setCurrentItem(0);
        removeEmptyPages();
        requestLayout();
        AppContext.getInstance().logElapsed("done dock");
        if (IconPackManager.get().themeConfig.dock.dockChild == null) {
            imgChild.setVisibility(GONE);
            return;
        } else if (IconPackManager.get().themeConfig.dock.dockChild.x + IconPackManager.get().themeConfig.dock.dockChild.spanX > AppSettings.get().getDockColumns()) {
            imgChild.setVisibility(GONE);
            return;
        }

        post(() -> updateDockChild(imgChild));

    }

    /**
     * Searches every page for the item's id, both as a plain cell and as a group member. A plain
     * match only loses its view; no database row is touched here. A group that lost a member has
     * its view removed and rebuilt. An empty group is deleted. A group with one member left is
     * deleted and its member is saved as a 1x1 dock item in the group's cell. A larger group is
     * updated and redrawn.
     */
    public void removeItemById(Item item) {
        for (int page = 0; page < pages.size(); page++) {
            CellContainer cellContainer = (CellContainer) pages.get(page);
            for (View v : cellContainer.getAllCells()) {
                if (!(v instanceof CellView)) continue;
                Item itemInside = ((CellView) v).getItem();
                if (itemInside == null) continue;
                if (itemInside.getType() == Item.Type.GROUP) {
                    boolean modified = false;
                    Iterator<Item> iterator = itemInside.getGroupItems().iterator();
                    while (iterator.hasNext()) {
                        Item i = iterator.next();
                        if (i.getId().equals(item.getId())) {
                            iterator.remove();
                            modified = true;
                        }
                    }
                    if (modified) {
                        cellContainer.removeView(v);
                        if (itemInside.getGroupItems().size() == 0) {
                            DatabaseHelper.getInstance().deleteItem(itemInside, false);
                        } else if (itemInside.getGroupItems().size() == 1) {
                            DatabaseHelper.getInstance().deleteItem(itemInside, false);
                            Item newItem = itemInside.getGroupItems().get(0);
                            newItem.setX(itemInside.getX());
                            newItem.setY(itemInside.getY());
                            newItem.setSpanX(1);
                            newItem.setSpanY(1);
                            newItem.setPage(page);
                            newItem.setItemPosition(DockApps.ItemPosition.Dock);
                            newItem.setState(DockApps.ItemState.Visible.ordinal());
                            DatabaseHelper.getInstance().saveItem(newItem);
                            View newView = ItemViewFactory.createItemView(Home.instance, newItem, false, this, AppSettings.get().getIconSize());
                            if (newView != null)
                                cellContainer.addViewToGrid(newView, newItem.getX(), newItem.getY(), newItem.getSpanX(), newItem.getSpanY());
                        } else {
                            itemInside.setPage(page);
                            itemInside.setItemPosition(DockApps.ItemPosition.Dock);
                            DatabaseHelper.getInstance().updateItem(itemInside);
                            View newView = ItemViewFactory.createItemView(Home.instance, itemInside, false, this, AppSettings.get().getIconSize());
                            if (newView != null)
                                cellContainer.addViewToGrid(newView, itemInside.getX(), itemInside.getY(), itemInside.getSpanX(), itemInside.getSpanY());
                        }
                    }
                } else {
                    if (itemInside.getId().equals(item.getId())) {
                        cellContainer.removeView(v);
                    }
                }
            }
        }
    }

    /**
     * Deletes the package's dock rows in the database first, then clears the views. Group members
     * from the package are deleted one by one, and the remaining group is rebuilt or collapsed by
     * the same rules as removeItemById. Plain items are matched on package name, so that lookup
     * assumes each item has one.
     */
    public void removeItemsByPackage(String packageName) {
        Logger.debug("dock removeItemUninstall " + packageName);
        DatabaseHelper.getInstance().deletePackageItems(packageName, DockApps.ItemPosition.Dock);
        for (int page = 0; page < pages.size(); page++) {
            CellContainer cellContainer = (CellContainer) pages.get(page);
            for (View v : cellContainer.getAllCells()) {
                if (!(v instanceof CellView)) continue;
                Item item = ((CellView) v).getItem();
                if (item == null) continue;
                if (item.getType() == Item.Type.GROUP) {
                    boolean modified = false;
                    Iterator<Item> iterator = item.getGroupItems().iterator();
                    while (iterator.hasNext()) {
                        Item i = iterator.next();
                        if (packageName.equals(i.getPackageName())) {
                            DatabaseHelper.getInstance().deleteItem(i, false);
                            iterator.remove();
                            modified = true;
                        }
                    }
                    if (modified) {
                        cellContainer.removeView(v);
                        if (item.getGroupItems().size() == 0) {
                            DatabaseHelper.getInstance().deleteItem(item, false);
                        } else if (item.getGroupItems().size() == 1) {
                            DatabaseHelper.getInstance().deleteItem(item, false);
                            Item newItem = item.getGroupItems().get(0);
                            newItem.setX(item.getX());
                            newItem.setY(item.getY());
                            newItem.setSpanX(1);
                            newItem.setSpanY(1);
                            newItem.setPage(page);
                            newItem.setItemPosition(DockApps.ItemPosition.Dock);
                            newItem.setState(DockApps.ItemState.Visible.ordinal());
                            DatabaseHelper.getInstance().saveItem(newItem);
                            View newView = ItemViewFactory.createItemView(Home.instance, newItem, false, this, AppSettings.get().getIconSize());
                            if (newView != null)
                                cellContainer.addViewToGrid(newView, newItem.getX(), newItem.getY(), newItem.getSpanX(), newItem.getSpanY());
                        } else {
                            item.setPage(page);
                            item.setItemPosition(DockApps.ItemPosition.Dock);
                            DatabaseHelper.getInstance().updateItem(item);
                            View newView = ItemViewFactory.createItemView(Home.instance, item, false, this, AppSettings.get().getIconSize());
                            if (newView != null)
                                cellContainer.addViewToGrid(newView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
                        }
                    }
                } else {
                    if (item.getPackageName().equals(packageName)) {
                        cellContainer.removeView(v);
                        DatabaseHelper.getInstance().deleteItem(item, false);
                    }
                }
            }
        }
    }

    /**
     * Returning false on drag start for a widget drag follows the platform drag contract, so this
     * view receives no further events for that drag. If the local state is not a DragSource, the
     * cast throws, the exception is ignored and the drag is accepted.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Drops are ignored while the app library is showing.
        if (Home.instance.views.appLibrary.getVisibility() == VISIBLE) {
            return true;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                dragStartPage = getCurrentItem();
                try {
                    if (((DragSource) event.getLocalState()).type == DragSource.Type.WIDGET) return false;
                } catch (Exception e) {
                }
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                // While a drag item is set, each location event asks the current page to preview
                // where the item would land under the finger.
                if (DragState.item != null)
                    getCurrentPage().projectItemAt((int) event.getX(), (int) event.getY(), DragState.item);
                return true;
            case DragEvent.ACTION_DROP:
                // Clearing the start page before the drop means that, if the dragged view later
                // needs re-placing, placeDraggingView starts from the current page.
                dragStartPage = -1;
                return handleDrop(event, (int) event.getX(), (int) event.getY());
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev, false);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getResources().getBoolean(R.bool.isTablet)) {
            int cellWidth = AppSettings.get().getIconSize();
            int dockItemHeight = cellWidth + getResources().getDimensionPixelSize(R.dimen.dock_padding) * 2;

            int calculatedWidth = dockItemHeight * AppSettings.get().getDockColumns();
            int screenWidth = Application.getInstance().getScreenWidth() - (int) (1.6f * getResources().getDimensionPixelSize(R.dimen.dock_padding));
            calculatedWidth = Math.min(calculatedWidth, screenWidth);

            getLayoutParams().height = dockItemHeight;
            getLayoutParams().width = calculatedWidth;
            setMeasuredDimension(calculatedWidth, dockItemHeight);

        } else {
            int cellWidth = AppSettings.get().getIconSize();
            int dockItemHeight = cellWidth + getResources().getDimensionPixelSize(R.dimen.dock_padding) * 2;

            getLayoutParams().height = dockItemHeight;
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), dockItemHeight);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev, true);
        return super.onTouchEvent(ev);
    }

    /**
     * Passes the app to every page, including pages the adapter does not show in single-page mode.
     */
    public void updateApp(App app) {
        for (CellContainer cellContainer : getPages()) {
            cellContainer.updateApp(app);
        }
    }

    /**
     * Resets every page's transform state before reapplying the transformer chosen by the current
     * page-transition setting.
     */
    public void refreshPages() {
        for (CellContainer cellContainer : (List<CellContainer>) pages) {
            resetViewState(cellContainer);
        }
        setPageTransformer(true, DockApps.pageTransitions[AppSettings.get().getDesktopPageTransition()].getTransformer());
    }

    @Override
    public void resetPivot() {
        getCurrentPage().setPivotX(getCurrentPage().getWidth() * 0.5f);
        getCurrentPage().setPivotY(getCurrentPage().getHeight() * 0.5f);
    }

    /**
     * Places the pending dragged view on the first page with room, starting at dragStartPage, or
     * at the current page when that is unset. A full page moves the search to the next one, and a
     * page is appended when the search runs past the end. Each retry recurses until space is
     * found. The item is persisted before its view is added, and draggingView is then cleared.
     */
    public void placeDraggingView() {
        if (draggingView != null && draggingView.getTag() instanceof Item) {
            Item item = (Item) draggingView.getTag();
            if (dragStartPage == -1) dragStartPage = getCurrentItem();
            if (pages.size() > dragStartPage) {
                Point point = ((CellContainer) pages.get(dragStartPage)).findFreeSpace(item.spanX, item.spanY);
                if (point == null) {
                    dragStartPage += 1;
                    if (pages.size() <= dragStartPage) addPage(false);
                    placeDraggingView();
                    return;
                }
                item.x = point.x;
                item.y = point.y;
                item.setPage(dragStartPage);
                item.setItemPosition(DockApps.ItemPosition.Dock);
                item.setState(DockApps.ItemState.Visible.ordinal());
                DatabaseHelper.getInstance().updateItem(item);
                ((CellContainer) pages.get(dragStartPage)).addViewToGrid(draggingView, point.x, point.y, item.spanX, item.spanY);
                draggingView = null;
            } else {
                addPage(false);
                placeDraggingView();
            }
        }
    }

    @Override
    public void setLastItem(View view) {
        draggingView = view;
        if (draggingView.getParent() != null && draggingView.getParent() instanceof CellContainer) {
            ((CellContainer) draggingView.getParent()).removeView(draggingView);
        }
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Receives onSwipeEnd(0, false) from handleTouch on up and cancel; null means nobody is told.
     */
    private SwipeListener swipeListener = null;

    public List<CellContainer> getPages() {
        return pages;
    }

    /**
     * Drops pages with no cells. The index steps back after each removal because the next page
     * shifts into the same slot. When any page went, each tagged item whose stored page no longer
     * matches its list index is renumbered and persisted. At least one page is kept, and errors
     * are logged.
     */
    public void removeEmptyPages() {
        boolean pageRemoved = false;
        try {
            for (int i = 0; i < pages.size(); i++) {
                if (((CellContainer) pages.get(i)).getAllCells().size() == 0) {
                    ((DockPagerAdapter) getAdapter()).removePageAt(i, false);
                    pageRemoved = true;
                    i--;
                }
            }
            if (pageRemoved) {
                for (CellContainer c : (List<CellContainer>) pages) {
                    for (View v : c.getAllCells()) {
                        if (v.getTag() != null && v.getTag() instanceof Item) {
                            Item itemInside = (Item) v.getTag();
                            int page = pages.indexOf(c);
                            if (itemInside.getPage() != page) {
                                itemInside.setPage(page);
                                itemInside.setItemPosition(DockApps.ItemPosition.Dock);
                                DatabaseHelper.getInstance().updateItem(itemInside);
                            }
                        }
                    }
                }
            }
            if (pages.size() == 0) addPage(false);
        } catch (Exception e) {
            Logger.error("xoaPageTrong dock", e);
        }
    }

    /**
     * First tries to place the dragged item in free space at the drop point. On success, drag
     * state in the desktop, app library, group popup and slide menu is reset and the item's dock
     * page is persisted. Otherwise the cell under the touch is looked up, and if one is occupied a
     * merge with its item is attempted through Desktop.tryMergeDrop; the same reset follows when
     * it succeeds.
     */
    public boolean handleDrop(DragEvent event, int x, int y) {
        Item item = DragState.item;
        if (item != null) {
            if (addItemToPoint(item, x, y)) {
                // Item is successfully placed in the dock
                Home.instance.views.desktop.clearDragView();
                Home.instance.views.appLibrary.reset();
                Home.instance.views.groupPopup.hideDropTargets();
                if (Home.instance.views.slideMenuNew.getSmChild() != null) {
                    Home.instance.views.slideMenuNew.getSmChild().refresh();
                }
                item.setPage(getCurrentItem());
                item.setItemPosition(DockApps.ItemPosition.Dock);
                item.setState(DockApps.ItemState.Visible.ordinal());
                DatabaseHelper.getInstance().updateItem(item);
                return true;
            } else {
                Point point = getCurrentPage().touchToPoint(x, y, item.getSpanX(), item.getSpanY(), false);
                View child = getCurrentPage().getCellAt(point);
                if (child != null) {
                    Item itemTag = (Item) child.getTag();
                    if (Desktop.tryMergeDrop(item, itemTag, child, getCurrentPage(), getCurrentItem(), DockApps.ItemPosition.Dock, this, event)) {
                        // Item merged successfully.
                        Home.instance.views.desktop.clearDragView();
                        Home.instance.views.appLibrary.reset();
                        Home.instance.views.groupPopup.hideDropTargets();
                        if (Home.instance.views.slideMenuNew.getSmChild() != null) {
                            Home.instance.views.slideMenuNew.getSmChild().refresh();
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adapts the shared pages list to the pager. In single-page mode the count stays 1 even if the
     * list holds more pages.
     */
    public class DockPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (AppSettings.get().isDockMultiPage()) {
                return pages.size();
            } else {
                return 1;
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as changed makes the pager rebuild its pages on each
            // notifyDataSetChanged, so appended and removed pages show at once.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ViewGroup layout = (ViewGroup) pages.get(position);
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        public void appendPage() {
            pages.add(getCellContainerLayout());
            notifyDataSetChanged();
        }

        /**
         * With deleteItems true, every cell's tagged item is deleted from the database before the
         * page is dropped. removeEmptyPages passes false, since its pages hold no cells.
         */
        public void removePageAt(int position, boolean deleteItems) {
            if(deleteItems){
                CellContainer page = (CellContainer) pages.get(position);
                for(View v : page.getAllCells()){
                    if(v != null){
                        Object tag = v.getTag();
                        if(tag instanceof Item){
                            DatabaseHelper.getInstance().deleteItem((Item) tag,true);
                        }
                    }
                }
            }
            pages.remove(position);
            notifyDataSetChanged();
        }
    }
}
