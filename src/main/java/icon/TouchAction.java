package icon;

/**
 * Marks what a cell's touch listener does; CellView.setTouchAction takes it but does not read it.
 */
public interface TouchAction {
}
