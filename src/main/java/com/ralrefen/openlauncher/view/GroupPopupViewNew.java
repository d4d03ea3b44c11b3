package com.ralrefen.openlauncher.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.itemview.CellView;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellContainer;

import core.DragHandler;
import listener.ItemDragListener;
import util.AppSettings;
import util.DimenUtils;
import util.DragState;

/**
 * An open folder: its name and its children in a grid over the dimmed home screen. While it is
 * shown the desktop hands it the drag events, so a child dragged out of the panel leaves the
 * folder and a child dropped inside stays.
 */
public class GroupPopupViewNew extends FrameLayout implements DragHandler.Callback {
    /**
     * The column count is fixed. Rows grow with the number of children.
     */
    private static final int COLUMNS = 3;
    public boolean pendingShow;
    private final LinearLayout panel;
    private final TextView title;
    private final CellContainer grid;
    private CellView groupView;
    private Item groupItem;
    private ItemDragListener listener;
    private View draggingView;
    private Item draggingItem;

    public GroupPopupViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black over the home screen. A tap outside the panel closes the folder.
        setBackgroundColor(0x99000000);
        setOnClickListener(v -> hide());

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtils.dpToPx(context, 16);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x80FFFFFF);
        bg.setCornerRadius(DimenUtils.dpToPx(context, 28));
        panel.setBackground(bg);
        // Clickable, so taps on the panel are consumed there and never reach the backdrop's hide
        // listener.
        panel.setClickable(true);

        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, pad);
        panel.addView(title);

        grid = new CellContainer(context);
        panel.addView(grid);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Opens the folder of this cell. immediate skips the fade-in (a folder opening on its own
     * after a merge).
     */
    public void show(CellView view, ItemDragListener listener, boolean immediate) {
        // groupItem must be set before refresh(), which reads it.
        groupView = view;
        groupItem = view.getItem();
        this.listener = listener;
        refresh();
        setVisibility(VISIBLE);
        if (immediate) {
            setAlpha(1);
        } else {
            setAlpha(0);
            animate().alpha(1).setDuration(200).start();
        }
    }

    public void refresh() {
        title.setText(groupItem.getLabel());
        grid.removeAllViews();
        int count = groupItem.getGroupItems().size();
        // The row count rounds up and is at least 1. For example 7 children give 3 rows, and 0
        // children give 1 row.
        int rows = Math.max(1, (count + COLUMNS - 1) / COLUMNS);
        int iconSize = AppSettings.get().getIconSize();
        // For example, an icon of 120 px with 16 dp at density 3 (48 px) gives 168 px cells and a
        // grid 504 px wide. Each row also gets the label height.
        int cell = iconSize + DimenUtils.dpToPx(getContext(), 16);
        grid.setGridSize(COLUMNS, rows);
        grid.setLayoutParams(new LinearLayout.LayoutParams(cell * COLUMNS, (cell + AppSettings.get().getLabelHeight()) * rows));
        for (int i = 0; i < count; i++) {
            Item child = groupItem.getGroupItems().get(i);
            View view = new CellView.AppItemBuilder(getContext(), iconSize)
                    .setAppItem(child)
                    .setShowLabel(true)
                    .setLongPressAction(child, this, null)
                    .setTouchAction(child, null)
                    .build();
            // Children fill in reading order. Index 4 lands at column 1, row 1.
            grid.addViewToGrid(view, i % COLUMNS, i / COLUMNS, 1, 1);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (groupView != null) groupView.invalidate();
    }

    @Override
    public void onDragStart(View view, Item item) {
        draggingView = view;
        draggingItem = item;
        // INVISIBLE, not GONE: the child keeps its laid-out place in the grid while dragged.
        view.setVisibility(INVISIBLE);
    }

    /**
     * Gets the events of the view (the desktop) the drag is over. Leaving the panel takes the
     * child out of the folder and hands its view to the folder's holder, as any dragged cell.
     */
    public void handleDrag(View view, DragEvent event) {
        // Only a drag of a child started in this folder is handled.
        if (draggingItem == null) return;
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        int[] panelOrigin = new int[2];
        panel.getLocationInWindow(panelOrigin);
        Rect panelRect = new Rect(panelOrigin[0], panelOrigin[1], panelOrigin[0] + panel.getWidth(), panelOrigin[1] + panel.getHeight());
        // Event coordinates are relative to the given view. Adding its window origin puts them in
        // the same frame as the panel rectangle.
        boolean inside = panelRect.contains(origin[0] + (int) event.getX(), origin[1] + (int) event.getY());
        // The first location outside the panel takes the child out. After that, draggingItem is
        // null and later events stop at the first check.
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION && !inside) {
            leaveFolder();
        } else if (event.getAction() == DragEvent.ACTION_DROP) {
            // A drop while the child is still in the folder: it shows again and the shared drag
            // state is cleared.
            draggingView.setVisibility(VISIBLE);
            draggingView = null;
            draggingItem = null;
            DragState.item = null;
        }
    }

    private void leaveFolder() {
        // The fields are cleared before hiding and handing over, so this drag cannot leave the
        // folder twice.
        Item item = draggingItem;
        View view = draggingView;
        draggingItem = null;
        draggingView = null;
        hide();
        view.setVisibility(VISIBLE);
        // The holder receives the view as its dragged item, just as for a cell dragged on its own
        // page.
        listener.setLastItem(view);
        // The holder is identified by reference: the dock's listener means a dock folder, anything
        // else a desktop folder.
        if (listener == Home.instance.views.dockNew) {
            Home.instance.views.dockNew.removeItemById(item);
        } else {
            Home.instance.views.desktop.removeItemFromFolders(item);
        }
    }

    public void onDropHandled() {
        hideDropTargets();
    }

    public void hideDropTargets() {
        draggingView = null;
        draggingItem = null;
    }

    /**
     * A child that never left the panel shows again.
     */
    public void onDragFinished() {
        if (draggingView != null) draggingView.setVisibility(VISIBLE);
        draggingView = null;
        draggingItem = null;
    }

    /**
     * Back from the delete dialog of a child: show what is left of the folder.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Nothing happens during a drag. A folder with fewer than two children left closes instead
        // of redrawing.
        if (hasWindowFocus && getVisibility() == VISIBLE && draggingItem == null) {
            if (groupItem.getGroupItems().size() < 2) {
                hide();
            } else {
                refresh();
            }
        }
    }
}
