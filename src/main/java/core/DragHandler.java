package core;

import android.view.View;

import com.ralrefen.openlauncher.model.Item;

public class DragHandler {
    /**
     * Told when a drag of a cell has started, so the cell's holder can detach the view.
     */
    public interface Callback {
        /**
         * Runs only after the drag has started, never for a drag the system refused.
         */
        void onDragStart(View view, Item item);
    }
}
