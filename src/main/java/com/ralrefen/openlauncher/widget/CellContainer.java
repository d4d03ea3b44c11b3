/*
 * Lays children out on a uniform grid and answers placement questions: whether a span is free, the
 * first free span scanning rows top to bottom and left to right, and which cell a touch point
 * falls in. Cell sizes come from onMeasure, from the width and either the measured height or
 * fixedCellHeight; they stay 0 until the first measure, and touchToPoint returns null until then.
 * During a drag projectItemAt draws a translucent rounded outline of the target cells, and
 * takeView and onDragFinished hold a removed view and put it back. savePositions, onDragFinished
 * and addWidgetItem write item positions to the database as they go.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.itemview.CellView;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import factory.ItemViewFactory;
import listener.ItemDragListener;
import util.AppSettings;
import util.DatabaseHelper;
import util.DockApps;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of columns x rows cells. Each child sits at its LayoutParams cell and spans spanX x spanY
 * cells. One page of the desktop, of the dock, of an open folder or of the slide menu.
 */
public class CellContainer extends ViewGroup {
    /**
     * Pixels per cell, set in onMeasure by integer division, so leftover pixels stay unused at the
     * right edge: width 1081 over 4 columns gives 270, one pixel left.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * When above 0 the rows keep this height and the grid is as tall as they are (slide menu).
     */
    public int fixedCellHeight;
    /**
     * Start at 1 so onMeasure never divides by zero before setGridSize; setGridSize needs positive
     * values for the same reason.
     */
    private int columns = 1;
    private int rows = 1;
    private Rect projection;
    private final Paint projectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The view taken by takeView, kept until onDragFinished, refresh or onDropHandled.
     */
    private View draggedView;
    private ItemDragListener dragListener;

    public CellContainer(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the projection is never drawn.
        setWillNotDraw(false);
        projectionPaint.setColor(0x55FFFFFF);
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        requestLayout();
    }

    public void setDragListener(ItemDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void addViewToGrid(View view, int x, int y, int spanX, int spanY) {
        addView(view, new LayoutParams(x, y, spanX, spanY));
    }

    /**
     * A copy, so callers may add and remove views while they walk it.
     */
    public List<View> getAllCells() {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) cells.add(getChildAt(i));
        return cells;
    }

    /**
     * Each Item-tagged child takes its grid cell and the given page, and each is saved on its own;
     * untagged children are skipped.
     */
    public void savePositions(int page) {
        for (View view : getAllCells()) {
            if (view.getTag() instanceof Item) {
                Item item = (Item) view.getTag();
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                item.setX(lp.x);
                item.setY(lp.y);
                item.setPage(page);
                DatabaseHelper.getInstance().updateItem(item);
            }
        }
    }

    public void removeApp(App app) {
        for (View view : getAllCells()) {
            if (view.getTag() instanceof Item) {
                Item item = (Item) view.getTag();
                // Matches package and class name, so other activities of the same package stay;
                // updateApp below matches the package only and refreshes every icon of it.
                if (item.getType() == Item.Type.APP && app.getPackageName().equals(item.getPackageName())
                        && app.getClassName().equals(item.getClassName())) {
                    removeView(view);
                }
            }
        }
    }

    public void updateApp(App app) {
        for (View view : getAllCells()) {
            if (view instanceof CellView && ((CellView) view).getItem() != null
                    && app.getPackageName().equals(((CellView) view).getItem().getPackageName())) {
                ((CellView) view).setIconNew(((CellView) view).getItem().getIcon());
                view.invalidate();
            }
        }
    }

    public boolean isOccupied(Point point, int spanX, int spanY) {
        // A span crossing the grid edge counts as occupied, so findFreeSpace and touchToPoint
        // never accept it: 4 columns, x 3 and spanX 2 give 5 > 4.
        if (point.x < 0 || point.y < 0 || point.x + spanX > columns || point.y + spanY > rows) return true;
        for (View view : getAllCells()) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Overlap test on half-open cell ranges; a child at x 1 with spanX 2 covers columns 1
            // and 2, so x 2 with spanX 1 overlaps it (2 < 3 and 1 < 3). Every child counts, so a
            // view still attached blocks its own old cell.
            if (point.x < lp.x + lp.spanX && lp.x < point.x + spanX && point.y < lp.y + lp.spanY && lp.y < point.y + spanY) {
                return true;
            }
        }
        return false;
    }

    public Point findFreeSpace(int spanX, int spanY) {
        // Row by row gives the top-most, then left-most fit; a span bigger than the grid skips the
        // loops and gives null.
        for (int y = 0; y <= rows - spanY; y++) {
            for (int x = 0; x <= columns - spanX; x++) {
                Point point = new Point(x, y);
                if (!isOccupied(point, spanX, spanY)) return point;
            }
        }
        return null;
    }

    public Point findFreeCell() {
        return findFreeSpace(1, 1);
    }

    /**
     * The cell under a touch point, for an item of the given span centred on the finger. With
     * checkAvailable an occupied cell gives null.
     */
    public Point touchToPoint(int x, int y, int spanX, int spanY, boolean checkAvailable) {
        if (cellWidth == 0 || cellHeight == 0) return null;
        // Shifts the touch back by half the extra span so the finger sits at the item's centre,
        // divides by the cell size, then clamps into the grid: cellWidth 270, spanX 2, x 600 gives
        // (600 - 135) / 270 = 1.
        int cx = Math.max(0, Math.min(columns - spanX, (x - (spanX - 1) * cellWidth / 2) / cellWidth));
        int cy = Math.max(0, Math.min(rows - spanY, (y - (spanY - 1) * cellHeight / 2) / cellHeight));
        Point point = new Point(cx, cy);
        // Without checkAvailable an occupied cell is still returned, which projectItemAt uses to
        // outline any target.
        if (checkAvailable && isOccupied(point, spanX, spanY)) return null;
        return point;
    }

    public LayoutParams positionToLayoutParams(int x, int y, int spanX, int spanY) {
        // Null when the target cell is occupied or the grid is not measured yet, so callers must
        // handle it.
        Point point = touchToPoint(x, y, spanX, spanY, true);
        if (point == null) return null;
        return new LayoutParams(point.x, point.y, spanX, spanY);
    }

    public View getCellAt(Point point) {
        if (point == null) return null;
        for (View view : getAllCells()) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // The first child whose span covers the point, in child order.
            if (point.x >= lp.x && point.x < lp.x + lp.spanX && point.y >= lp.y && point.y < lp.y + lp.spanY) return view;
        }
        return null;
    }

    /**
     * Outlines the cells the dragged item would take at this touch point.
     */
    public void projectItemAt(int x, int y, Item item) {
        Point point = touchToPoint(x, y, item.getSpanX(), item.getSpanY(), false);
        if (point == null) return;
        // The outline is in this container's pixels, spanning the item's full span from the chosen
        // cell.
        projection = new Rect(point.x * cellWidth, point.y * cellHeight, (point.x + item.getSpanX()) * cellWidth, (point.y + item.getSpanY()) * cellHeight);
        invalidate();
    }

    public void clearProjection() {
        projection = null;
        invalidate();
    }

    /**
     * Keeps a view that is being dragged out, so onDragFinished can put it back.
     */
    public void takeView(View view) {
        draggedView = view;
        // The removed view keeps its LayoutParams, which onDragFinished reads to find its old
        // cell.
        removeView(view);
    }

    public void onDropHandled() {
        refresh();
    }

    public void refresh() {
        // Forgets the held view, so a later onDragFinished has nothing to put back.
        draggedView = null;
        clearProjection();
        for (View view : getAllCells()) view.invalidate();
    }

    /**
     * A view dragged out of here that no target took goes back to its cell, or to the first free
     * space when that cell was taken meanwhile.
     */
    public void onDragFinished() {
        if (draggedView != null && draggedView.getTag() instanceof Item) {
            Item item = (Item) draggedView.getTag();
            LayoutParams lp = (LayoutParams) draggedView.getLayoutParams();
            Point point = new Point(lp.x, lp.y);
            // When no free space fits, point stays null: the view is not re-added and the item is
            // not saved.
            if (isOccupied(point, lp.spanX, lp.spanY)) point = findFreeSpace(lp.spanX, lp.spanY);
            if (point != null) {
                item.setX(point.x);
                item.setY(point.y);
                DatabaseHelper.getInstance().updateItem(item);
                addViewToGrid(draggedView, point.x, point.y, lp.spanX, lp.spanY);
            }
        }
        // Cleared in every case, so a second call does nothing.
        draggedView = null;
        clearProjection();
    }

    /**
     * Places a widget item in the first free space at or below the given row (slide menu).
     */
    public void addWidgetItem(Item item, int fromRow) {
        // The search starts at fromRow; when nothing fits from there down, the item is neither
        // changed nor saved and no view is added.
        for (int y = fromRow; y <= rows - item.getSpanY(); y++) {
            for (int x = 0; x <= columns - item.getSpanX(); x++) {
                if (!isOccupied(new Point(x, y), item.getSpanX(), item.getSpanY())) {
                    item.setX(x);
                    item.setY(y);
                    item.setPage(0);
                    // The item is marked as a visible slide-menu item on page 0 and saved before
                    // its view is built.
                    item.setItemPosition(DockApps.ItemPosition.SlideMenu);
                    item.setState(DockApps.ItemState.Visible.ordinal());
                    DatabaseHelper.getInstance().updateItem(item);
                    // The view reports drags to this grid's dragListener, which is null unless
                    // setDragListener was called.
                    View view = ItemViewFactory.createItemView(getContext(), item, false, dragListener, AppSettings.get().getIconSize());
                    if (view != null) addViewToGrid(view, x, y, item.getSpanX(), item.getSpanY());
                    return;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The touched cell is what Home launches when a folder child reports its click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && Home.instance != null && cellWidth > 0 && cellHeight > 0) {
            // Touch pixels divided by cell size give the cell; a touch in the leftover edge strip
            // can fall past the last column and finds no view.
            View view = getCellAt(new Point((int) ev.getX() / cellWidth, (int) ev.getY() / cellHeight));
            if (view != null) Home.instance.clickedView = view;
        }
        // Always false, so children still get the touch; this only records it.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellWidth = width / columns;
        int height;
        if (fixedCellHeight > 0) {
            cellHeight = fixedCellHeight;
            // A fixed row height ignores the parent's height, so in a scroll the grid grows with
            // its rows: 8 rows of 180 give 1440.
            height = fixedCellHeight * rows;
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
            cellHeight = height / rows;
        }
        for (View view : getAllCells()) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Each child is measured exactly to its span, whatever size it asks for.
            view.measure(MeasureSpec.makeMeasureSpec(lp.spanX * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.spanY * cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (View view : getAllCells()) {
            // GONE children are not placed but still count in isOccupied and getCellAt.
            if (view.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int left = lp.x * cellWidth;
            int top = lp.y * cellHeight;
            view.layout(left, top, left + lp.spanX * cellWidth, top + lp.spanY * cellHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (projection != null) {
            // Corner radius is a sixth of the cell width: 270 gives 45.
            float radius = cellWidth / 6f;
            canvas.drawRoundRect(new RectF(projection), radius, radius, projectionPaint);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A view added without params takes cell (0, 0) with a 1 by 1 span.
        return new LayoutParams(0, 0, 1, 1);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;
        public int spanX;
        public int spanY;

        public LayoutParams(int x, int y, int spanX, int spanY) {
            // The base width and height are not used here; onMeasure and onLayout size children
            // from x, y and the spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
