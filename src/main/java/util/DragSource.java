package util;

/**
 * The local state of every drag: what kind of item is dragged, so targets can refuse it.
 */
public class DragSource {
    public enum Type {
        ITEM, WIDGET
    }

    /**
     * Fixed at construction. A drop target compares it to decide whether to accept the drag.
     */
    public final Type type;

    public DragSource(Type type) {
        this.type = type;
    }
}
