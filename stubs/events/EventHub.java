// Stand-in for the maker's event screens (promotions shown before a settings screen): none to show, so callers go on at once.
package events;

import android.app.Activity;

public class EventHub {
    private static EventHub instance;
    private EventListener listener;

    public static synchronized EventHub getInstance() {
        if (instance == null) instance = new EventHub();
        return instance;
    }

    public void register(Activity activity, EventListener listener) {
        this.listener = listener;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing to show: returns false and the caller opens the target itself.
     */
    public boolean show(Activity activity, Object data) {
        return false;
    }

    /**
     * No event screen is ever shown, so none closes and the listener is not called.
     */
    public void onResult() {
    }
}
