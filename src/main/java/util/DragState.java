package util;

import com.ralrefen.openlauncher.model.Item;

/**
 * The item of the drag under way, or null when nothing is dragged.
 */
public class DragState {
    /**
     * Shared by all views. It must be set to null again when a drag ends.
     */
    public static Item item;
}
