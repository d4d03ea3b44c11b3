/*
 * Shows up to eight app shortcuts in fixed slots of an inflated layout. Four slots are always
 * present, and four more sit in a show-more section that appears only when that setting is on and
 * there are more than four apps. setApps copies the given apps and rebinds the slots.
 * toggleShowMore flips and persists the setting, then rebinds. Each bound slot launches its app
 * and records an event on click, and on long press starts a drag through DragHelper, reporting to
 * the optional HomeApplicationsListener.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import databinding.SHAppsBinding;

import util.AppSettings;
import util.CameraLauncher;
import core.DragHelper;

import java.util.ArrayList;

import listener.HomeApplicationsListener;

import util.Logger;

public class SHApps extends FrameLayout {
    /**
     * This backing list is returned as is by getAppList, so callers share and can modify it.
     */
    ArrayList<App> appList = new ArrayList<>();
    public boolean showMore = false;
    private SHAppsBinding binding;
    private boolean showLabels = true;
    private HomeApplicationsListener listener;

    public SHApps(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each call replaces the slot's click and long-click listeners, so a rebound slot only acts
     * for its new app.
     */
    private void bindItem(SHAppsItem item, App app, int index) {
        item.setVisibility(VISIBLE);
        item.bind(app, showLabels, index);
        item.setOnClickListener(v -> onAppClick(app, v));
        item.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The listener hears about the long press before the drag begins.
                    listener.onLongPress();
                }
                // All four drag outcomes (drop, finish, removal and cancel) report onItemChanged
                // the same way.
                DragHelper.startDrag(Home.instance, v, Item.newAppItem(app), new DragHelper.DragCallback() {
                    @Override
                    public void onDropped(Item item) {
                        if (listener != null) {
                            listener.onItemChanged();
                        }

                    }

                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onItemChanged();
                        }
                    }

                    @Override
                    public void onRemoved() {
                        if (listener != null) {
                            listener.onItemChanged();
                        }

                    }

                    @Override
                    public void onCancelled() {
                        if (listener != null) {
                            listener.onItemChanged();
                        }
                    }
                }, true, false);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    private void init() {
        showMore = AppSettings.get().isShowMoreEnabled();
        // The layout is inflated without a parent and then added with match-parent width and
        // wrap-content height.
        binding = SHAppsBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = binding.getRoot();
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void onAppClick(App app, View v) {
        CameraLauncher.launch(getContext(), app);
        // The event is stored against the package name with the code "2".
        Application.getInstance().getDatabase().recordEvent(app.getPackageName(), "2");
        if (listener != null) listener.onAppLaunched();
    }

    private void updateItems() {
        // For each of the first four slots, an index within the list is bound. Otherwise the slot
        // becomes INVISIBLE, keeping its space, and its click listener is cleared.
        if (appList.size() > 0) {
            bindItem(binding.app0, appList.get(0), 0);
        } else {
            binding.app0.setVisibility(INVISIBLE);
            binding.app0.setOnClickListener(null);
        }
        if (appList.size() > 1) {
            bindItem(binding.app1, appList.get(1), 1);
        } else {
            binding.app1.setVisibility(INVISIBLE);
            binding.app1.setOnClickListener(null);
        }
        if (appList.size() > 2) {
            bindItem(binding.app2, appList.get(2), 2);
        } else {
            binding.app2.setVisibility(INVISIBLE);
            binding.app2.setOnClickListener(null);
        }
        if (appList.size() > 3) {
            bindItem(binding.app3, appList.get(3), 3);
        } else {
            binding.app3.setVisibility(INVISIBLE);
            binding.app3.setOnClickListener(null);
        }
        // For example, with 6 apps and show-more on, slots 4 and 5 are bound and 6 and 7 hidden.
        // With 4 or fewer apps, or with show-more off, the whole section is GONE and its slots are
        // left as they were.
        if (appList.size() > 4 && showMore) {
            binding.showMoreView.setVisibility(VISIBLE);
            bindItem(binding.app4, appList.get(4), 4);
            if (appList.size() > 5) {
                bindItem(binding.app5, appList.get(5), 5);
            } else {
                binding.app5.setVisibility(INVISIBLE);
                binding.app5.setOnClickListener(null);
            }
            if (appList.size() > 6) {
                bindItem(binding.app6, appList.get(6), 6);
            } else {
                binding.app6.setVisibility(INVISIBLE);
                binding.app6.setOnClickListener(null);
            }
            if (appList.size() > 7) {
                bindItem(binding.app7, appList.get(7), 7);
            } else {
                binding.app7.setVisibility(INVISIBLE);
                binding.app7.setOnClickListener(null);
            }
        } else {
            binding.showMoreView.setVisibility(GONE);
        }
    }

    public boolean toggleShowMore() {
        showMore = !showMore;
        // The new value is persisted before rebinding, so it also becomes the starting value read
        // by init for later instances.
        AppSettings.get().setShowMoreEnabled(showMore);
        updateItems();
        Logger.log("changeShowMore ---- " + showMore);
        return showMore;
    }

    public void cancelDrag() {
        DragHelper.cancelDrag();
    }

    public void setApps(ArrayList<App> apps, boolean showLabels) {
        this.showLabels = showLabels;
        // The list is cleared before copying, so passing the list from getAppList would leave it
        // empty. apps must not be null.
        appList.clear();
        appList.addAll(apps);
        updateItems();
    }

    public void setHomeApplicationsListener(HomeApplicationsListener listener) {
        this.listener = listener;
    }

    public ArrayList<App> getAppList() {
        return appList;
    }
}
