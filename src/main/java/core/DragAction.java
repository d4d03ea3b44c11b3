package core;

import android.os.Build;
import android.view.View;

import app.itemview.CellView;

import com.ralrefen.openlauncher.model.Item;

import util.DragSource;
import util.DragState;

/**
 * Starts the platform drag of an item view. The drop targets read the item from DragState.
 */
public class DragAction {

    public static boolean startDrag(View view, Item item, DragHandler.Callback callback, CellView.AppItemListener listener) {
        // Set before the drag starts so it is in place for the first drag event.
        DragState.item = item;
        DragSource source = new DragSource(item.getType() == Item.Type.WIDGET ? DragSource.Type.WIDGET : DragSource.Type.ITEM);
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
        boolean started;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // startDragAndDrop exists from API 24. Flags 0 keep the drag inside this app, and
            // targets read the source as local state.
            started = view.startDragAndDrop(null, shadow, source, 0);
        } else {
            started = view.startDrag(null, shadow, source, 0);
        }
        // A refused drag leaves no stale item and runs no callback, so nothing is detached.
        if (!started) {
            DragState.item = null;
            return false;
        }
        // Kept so DragHelper.cancelDrag can cancel it; cleared when the drag ends.
        DragHelper.dragView = view;
        // The shadow is drawn already, so the holder may now take the view off its page.
        if (callback != null) callback.onDragStart(view, item);
        if (listener != null) listener.onStart(view);
        return true;
    }
}
