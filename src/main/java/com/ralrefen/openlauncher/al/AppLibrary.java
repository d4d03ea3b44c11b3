/*
 * Full-panel app drawer. apps holds AppManager's apps sorted by label, and shown holds the subset
 * matching the search text, which feeds a four-column grid. load refreshes apps and reapplies the
 * current filter, and each edit of the field filters again. reset clears the field, which through
 * the watcher shows every app again. Touches are inspected before the children get them, so a
 * rightward swipe can close the panels while taps and long presses still reach the grid.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.SHAppsItem;

import core.DragHelper;
import util.AppManager;
import util.CameraLauncher;
import util.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The panel right of the last page: every app, by name, with a filter field. A tap opens the
 * app, a long press drags it to the home screen. It is GONE while closed; a swipe to the right
 * closes it.
 */
public class AppLibrary extends FrameLayout {
    private final EditText etSearch;
    private final RecyclerView list;
    /**
     * All apps sorted by label; shown is rebuilt from it on every filter, and the adapter reads
     * only shown.
     */
    private final List<App> apps = new ArrayList<>();
    private final List<App> shown = new ArrayList<>();
    /**
     * Raw x at ACTION_DOWN, where the swipe starts.
     */
    private float downX;
    /**
     * Keeps closePanels to a single call per gesture.
     */
    private boolean closing;

    public AppLibrary(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the panel consume touches on empty space instead of passing them
        // to views underneath.
        setBackgroundColor(0xE6101010);
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtils.dpToPx(context, 16);
        column.setPadding(pad, pad * 2, pad, 0);

        etSearch = new EditText(context);
        etSearch.setSingleLine(true);
        etSearch.setHint(R.string.home_app_library);
        etSearch.setTextColor(0xFFFFFFFF);
        etSearch.setHintTextColor(0xFFAAAAAA);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        column.addView(etSearch);

        list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setAdapter(new AppsAdapter());
        // Height 0 with weight 1 lets the grid fill all the space below the search field.
        column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void load() {
        apps.clear();
        apps.addAll(AppManager.getInstance(getContext()).getApps());
        // The sort ignores case, so "apple" comes before "Banana".
        Collections.sort(apps, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
        // Reapplies the current filter, so reloading during a search keeps the filtered result.
        filter(etSearch.getText().toString());
    }

    public void reset() {
        // Setting the text fires afterTextChanged, so filter("") restores the full list.
        etSearch.setText("");
        list.scrollToPosition(0);
    }

    private void filter(String query) {
        shown.clear();
        // A plain substring match that ignores case, so "cam" matches "Camera". An empty query
        // matches every app.
        String q = query.toLowerCase();
        for (App app : apps) {
            if (app.getLabel().toLowerCase().contains(q)) shown.add(app);
        }
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees the whole gesture even when a child handles it, so swipes over
        // the grid still count.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            closing = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !closing && ev.getRawX() - downX > DimenUtils.dpToPx(getContext(), 80)) {
            closing = true;
            Home.instance.closePanels();
        }
        // The event still goes on to the children, so the same gesture may also scroll the grid.
        return super.dispatchTouchEvent(ev);
    }

    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SHAppsItem view = new SHAppsItem(parent.getContext(), null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            App app = shown.get(position);
            SHAppsItem view = (SHAppsItem) holder.itemView;
            view.bind(app, true, 0);
            // Listeners are set on every bind because a holder is reused for different apps.
            view.setOnClickListener(v -> CameraLauncher.launch(getContext(), app));
            view.setOnLongClickListener(v -> {
                // newAppItem returns the stored item when the app is already placed, so such an
                // app is dragged as that item.
                DragHelper.startDrag(Home.instance, v, Item.newAppItem(app), null, true, false);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
