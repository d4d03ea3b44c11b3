package factory;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.itemview.CellView;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.WidgetContainer;

import core.DragAction;
import core.DragHandler;
import listener.ItemDragListener;

/**
 * Builds the view of one cell: a CellView for apps, shortcuts and folders, a WidgetContainer
 * hosting the app widget for widgets. A drag of the view detaches it from its holder (listener).
 * Returns null when a widget is no longer bound.
 */
public class ItemViewFactory {

    public static View createItemView(Context context, Item item, boolean showLabel, ItemDragListener listener, int iconSize) {
        // Records the dragged view so the holder can detach it; the dragged item is not used.
        DragHandler.Callback callback = (view, dragged) -> listener.setLastItem(view);
        if (item.getType() == Item.Type.WIDGET) {
            // For widget items intValue holds the app widget id.
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(item.intValue);
            // Null when the id is no longer bound, so callers must handle a null view.
            if (info == null) return null;
            // The application context keeps AppCompat from swapping the widget's views for ones RemoteViews refuses.
            AppWidgetHostView hostView = Home.appWidgetHost.createView(context.getApplicationContext(), item.intValue, info);
            WidgetContainer container = new WidgetContainer(context, null);
            container.addView(hostView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.setTag(item);
            container.setItem(item);
            // prepareDrag runs before the drag starts. Returning true consumes the long press so
            // no click follows.
            container.setOnLongClickListener(v -> {
                Home.instance.prepareDrag();
                DragAction.startDrag(v, item, callback, null);
                return true;
            });
            return container;
        }

        CellView.AppItemBuilder builder = new CellView.AppItemBuilder(context, iconSize);
        // Groups need the listener for their contents. Everything other than a group or a shortcut
        // is launched as an app.
        switch (item.getType()) {
            case GROUP:
                builder.setGroupItem(context, listener, item, iconSize);
                break;
            case SHORTCUT:
                builder.setShortcutItem(item);
                break;
            default:
                builder.setLaunchItem(item);
                break;
        }
        // Label and drag apply to every non-widget cell; widget containers never show a label.
        return builder.setShowLabel(showLabel)
                .setLongPressAction(item, callback, null)
                .setTouchAction(item, null)
                .build();
    }
}
