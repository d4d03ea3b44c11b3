package view;

/**
 * Marks a widget child whose own padding WidgetContainer subtracts from the cell padding.
 */
public interface CellChildView {
}
