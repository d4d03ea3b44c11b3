package util;

/**
 * Event posted on the EventBus: an action name, plus a delay in ms and a visibility for the
 * actions that use them.
 */
public class ActionEvent {
    private final String action;
    /**
     * These are the defaults the one-argument constructor leaves: no delay, visible.
     */
    private long delay = 0;
    private boolean visible = true;

    public ActionEvent(String action) {
        this.action = action;
    }

    public ActionEvent(String action, long delay, boolean visible) {
        this.action = action;
        this.delay = delay;
        this.visible = visible;
    }

    public String getAction() {
        return action;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "ActionEvent{" + action + ", " + delay + ", " + visible + "}";
    }
}
