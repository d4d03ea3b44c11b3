/*
 * Keeps static state for two things: one long-press popup menu and the callback of a drag started
 * by startDrag. showPopup replaces any open popup with optional entries for editing the home
 * screen and uninstalling the item's package, and each entry closes the popup first. startDrag
 * records the callback and the item, then starts the platform drag through DragAction, which sets
 * dragView. Home calls onDragEnded at the end of each drag; it clears dragView and reports the
 * outcome to the stored callback, then drops the callback, so each callback is told once.
 */
package core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import util.DimenUtils;

/**
 * The long-press menu of a cell, and drags of new items (from the search suggestions and the app
 * library) whose callbacks run when the drag ends.
 */
public class DragHelper {
    /**
     * DragAction sets this when a platform drag starts, and onDragEnded clears it. cancelDrag uses
     * it to stop the running drag.
     */
    static View dragView;
    private static PopupWindow popup;
    /**
     * Only one drag callback is kept, so a second startDrag before the first drag ends replaces
     * it.
     */
    private static DragCallback dragCallback;
    private static Item dragItem;

    public interface PopupListener {
        default void onDismiss() {
        }
    }

    public interface DragCallback {
        void onDropped(Item item);

        void onFinished();

        void onRemoved();

        void onCancelled();
    }

    public static void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public static void showPopup(Activity activity, View anchor, Item item, PopupListener listener, boolean showUninstall, boolean showEditHome) {
        dismiss();
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xF2FFFFFF);
        bg.setCornerRadius(DimenUtils.dpToPx(activity, 12));
        menu.setBackground(bg);
        if (showEditHome) {
            addEntry(menu, R.string.home_edit_home, v -> {
                dismiss();
                Home.instance.prepareDrag();
            });
        }
        if (showUninstall) {
            addEntry(menu, R.string.home_uninstall, v -> {
                dismiss();
                // Opens the system uninstall screen for the item's package, using ACTION_DELETE
                // with a package: URI.
                activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.getPackageName())));
            });
        }
        popup = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        // The listener's onDismiss runs on every dismissal, including the one that dismiss()
        // triggers. The method reference needs listener to be non-null.
        popup.setOnDismissListener(listener::onDismiss);
        popup.showAsDropDown(anchor);
    }

    private static void addEntry(LinearLayout menu, int text, View.OnClickListener click) {
        TextView tv = new TextView(menu.getContext());
        int pad = DimenUtils.dpToPx(menu.getContext(), 12);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setTextColor(0xFF000000);
        tv.setText(text);
        tv.setOnClickListener(click);
        menu.addView(tv);
    }

    /**
     * Drags a new item whose source view stays where it is. hidePanels closes the search and the
     * side panels so the desktop and the dock take the drop.
     */
    public static void startDrag(Home home, View view, Item item, DragCallback callback, boolean hidePanels, boolean vibrate) {
        if (hidePanels) home.closeAll();
        if (vibrate) DimenUtils.vibrate(home);
        dragCallback = callback;
        dragItem = item;
        DragAction.startDrag(view, item, null, null);
    }

    public static void cancelDrag() {
        // cancelDragAndDrop exists only from API 24. On older versions the platform drag keeps
        // running even though the callback is told it was cancelled.
        if (dragView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) dragView.cancelDragAndDrop();
        if (dragCallback != null) dragCallback.onCancelled();
        dragCallback = null;
    }

    /**
     * Called by Home at the end of every drag.
     */
    public static void onDragEnded(boolean dropped) {
        // dragView is cleared at the end of every drag, including drags from cells that set no
        // callback.
        dragView = null;
        if (dragCallback == null) return;
        if (dropped) {
            dragCallback.onDropped(dragItem);
        } else {
            // A drag that ends without a drop reports onRemoved. onFinished follows in both
            // branches.
            dragCallback.onRemoved();
        }
        dragCallback.onFinished();
        dragCallback = null;
    }
}
