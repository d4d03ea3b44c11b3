package listener;

import android.view.View;

import com.ralrefen.openlauncher.model.Item;

/**
 * Implemented by the views that hold item cells (desktop, dock, slide menu), so a drag started on
 * one of their cells can detach it and a drop can place it back.
 */
public interface ItemDragListener {
    void removeItemView(View view);

    boolean addItemAt(Item item, int x, int y);

    void setLastItem(View view);
}
