package widget;

import android.content.Context;

/**
 * One entry of the config's tool list; tools open like the other apps.
 */
public class MoreToolItemView extends MoreAppItemView {

    /**
     * A tool entry keeps the layout and tap handling of an app entry as they are.
     */
    public MoreToolItemView(Context context) {
        super(context);
    }
}
