package listener;

/**
 * Gestures the desktop and the dock report to Home. Direction 1 is horizontal, 2 vertical and 0
 * undecided.
 */
public interface SwipeListener {
    void onSwipeHorizontal(float deltaX);

    void onSwipeVertical(float deltaY);

    void onSwipeEnd(int direction, boolean completed);

    void onTap();

    void onSwipeUp();
}
