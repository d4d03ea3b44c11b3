/*
 * Runs the launcher home screen. onCreate inflates HomePages, wires the listeners, and posts
 * loadHome so that cell sizes come from the laid-out desktop. The swipe callbacks move the slide
 * menu, the app library or the desktop with the finger and set state to 1; onSwipeEnd settles
 * them, and each animation's end action puts state back to 0. Adding a widget runs picker,
 * chooseWidget, bindWidget, an optional bind-permission screen, configureWidget, an optional
 * configure screen, and finally addPendingWidget. The pending fields carry the choice across the
 * activity results. Back, onNewIntent and closeAll undo the layers in a fixed order: popup,
 * search, panels, then edit mode.
 */
package com.ralrefen.openlauncher.activity;

import android.Manifest;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.itemview.CellView;
import app.settings.HomePages;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.WidgetChooseItem;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.CellContainer;

import core.DragHelper;
import listener.HomeApplicationsListener;
import listener.SwipeListener;
import startup.init.AppInitializer;
import util.AppManager;
import util.AppSettings;
import util.BatteryHelper;
import util.CameraLauncher;
import util.DatabaseHelper;
import util.DimenUtils;
import util.DockApps;
import util.DragState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher: desktop pages, dock, page dots, status line, the widget panel on the left, the
 * app library on the right, the search pulled down from the desktop and the open folder. A long
 * press enters edit mode, where cells move by drag, show their remove marks and widgets can be
 * added.
 */
public class Home extends AppCompatActivity implements SwipeListener, HomeApplicationsListener {
    /**
     * Host id given to AppWidgetHost. Widget ids are allocated and freed under this host.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Request codes that onActivityResult uses to tell the bind result from the configure result.
     */
    private static final int REQUEST_BIND_WIDGET = 11;
    private static final int REQUEST_CONFIGURE_WIDGET = 12;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is not wiped.
     */
    public static Home instance;
    /**
     * Static and replaced on every onCreate. onStart and onStop start and stop its listening.
     */
    public static AppWidgetHost appWidgetHost;
    public static int touchX;
    public static int touchY;

    public HomePages views;
    public View rootView;
    /**
     * The cell last touched. onAppItemClick casts it to CellView, and resetHomeViews restores its
     * scale.
     */
    public View clickedView;
    public boolean editMode;
    /**
     * 0 while the home screen is at rest, 1 while a panel or the search follows a swipe or
     * settles; cells ignore taps meanwhile.
     */
    public int state;
    public int orientation;

    /**
     * -1 until bindWidget allocates an id. Together with the two fields below it, it carries the
     * chosen widget across activity results.
     */
    private int pendingWidgetId = -1;
    private AppWidgetProviderInfo pendingWidgetInfo;
    private boolean pendingWidgetToSlideMenu;
    /**
     * Uptime in milliseconds of the last edge flip, shared by all four edges. It starts at 0, so
     * the first drag event over an edge flips at once.
     */
    private long lastPageFlip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppInitializer.init(this);
        OverlayService.startServiceExt(this, null);
        orientation = getResources().getConfiguration().orientation;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Built on the application context. onStart and onStop control its listening, and widget
        // ids come from it.
        appWidgetHost = new AppWidgetHost(getApplicationContext(), APPWIDGET_HOST_ID);

        views = HomePages.inflate(getLayoutInflater());
        rootView = views.getRoot();
        setContentView(rootView);

        views.desktop.setPageIndicator(views.desktopIndicator);
        views.desktop.setSwipeListener(this);
        // The desktop pager handles its own drag events; the edge views get separate listeners
        // below.
        views.desktop.setOnDragListener(views.desktop);
        views.dockNew.setSwipeListener(this);
        views.shApps.setHomeApplicationsListener(this);

        views.tvDoneRungLac.setOnClickListener(v -> setEditMode(false));
        views.tvAddWidget.setOnClickListener(v -> showWidgetPicker(false));
        views.searchTvCancel.setOnClickListener(v -> hideSearch());
        // Only afterTextChanged does work, so every edit, including setText in hideSearch, reruns
        // filterSearch.
        views.searchEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterSearch(s.toString());
            }
        });
        // Each button adds the encoded query to a fixed prefix in openSearch: web, store or map
        // search.
        views.searchExtRlWeb.setOnClickListener(v -> openSearch("https://www.google.com/search?q="));
        views.searchExtRlStore.setOnClickListener(v -> openSearch("market://search?q="));
        views.searchExtRlMap.setOnClickListener(v -> openSearch("geo:0,0?q="));
        // Hides the banner, then opens the system home-app settings.
        views.requestDefaultTvOk.setOnClickListener(v -> {
            views.rlRequestDefault.setVisibility(View.GONE);
            startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
        });
        views.requestDefaultIvClose.setOnClickListener(v -> views.rlRequestDefault.setVisibility(View.GONE));
        // Asks for contacts access with request code 0.
        views.searchContactTvPermission.setOnClickListener(v -> requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0));
        views.searchContactPermissionIvClose.setOnClickListener(v -> views.searchRlContacts.setVisibility(View.GONE));
        views.searchContactsRcView.setLayoutManager(new LinearLayoutManager(this));

        // The left edges use -1 and go back one page; the right edges use +1 and go forward.
        setEdgeDrag(views.dragLeft, views.desktop, -1);
        setEdgeDrag(views.dragRight, views.desktop, 1);
        setEdgeDrag(views.dragLeftDock, views.dockNew, -1);
        setEdgeDrag(views.dragRightDock, views.dockNew, 1);

        // The cell sizes come from the laid-out desktop, so loading waits for the first layout.
        rootView.post(this::loadHome);
    }

    /**
     * Worked example: a desktop 1080 px wide with 4 columns gives cellWidth 270, and an icon of
     * 150 gives paddingLeft (270-150)/2 = 60. A height of 1800 with 6 rows gives cellHeight 300,
     * and with a label of 40 paddingTop is (300-150-40)/2 = 55. Integer division drops remainders.
     * Math.max keeps the padding at 0 or above when the icon is larger than the cell.
     */
    private void loadHome() {
        int iconSize = AppSettings.get().getIconSize();
        Application app = Application.getInstance();
        app.cellWidth = views.desktop.getWidth() / AppSettings.get().getDesktopColumnCount();
        app.cellHeight = views.desktop.getHeight() / AppSettings.get().getDesktopRowCount();
        app.paddingLeft = Math.max(0, (app.cellWidth - iconSize) / 2);
        app.paddingRight = app.paddingLeft;
        app.paddingTop = Math.max(0, (app.cellHeight - iconSize - AppSettings.get().getLabelHeight()) / 2);
        app.paddingBottom = app.paddingTop;

        // The tutorial shows only while the first-run setting is true.
        if (AppSettings.get().isFirstRun()) views.tutorialView.show();
        views.desktopLine.initView();
        views.desktop.loadDesktop();
        views.dockNew.applyMargins();
        views.dockNew.loadDock(views.dockChild);
        views.slideMenuNew.load();
        // The slide menu is placed a full width off the left edge before it is made visible, so it
        // does not flash over the desktop. isPanelOpen treats any translation above -width as
        // open.
        views.slideMenuNew.setTranslationX(-rootView.getWidth());
        views.slideMenuNew.setVisibility(View.VISIBLE);
        views.appLibrary.load();
        views.statusBar.updateBattery();
        views.statusBar.setVisibility(AppSettings.get().isDesktopShowStatusBar() ? View.VISIBLE : View.GONE);
        views.clDesktop.setBackgroundColor(AppSettings.get().getDesktopBackgroundColor());
        // Shows the request banner and starts the overlay's request only when this launcher is not
        // the default.
        boolean isDefault = BatteryHelper.isDefaultLauncher(this);
        views.rlRequestDefault.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        if (!isDefault) OverlayService.startServiceExt(this, OverlayService.ACION_REQUEST_DEFAULT_LAUNCHER);
    }

    /**
     * A drag held over a page edge flips the pager every 0.8 s; past the last desktop page a new
     * page is added.
     */
    private void setEdgeDrag(View edge, ViewPager pager, int direction) {
        edge.setOnDragListener((v, event) -> {
            // Drag-location events flip at most once every 800 ms. For example, after a flip at 0
            // ms, events at 500 ms and 900 ms flip only at 900.
            if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION && SystemClock.uptimeMillis() - lastPageFlip > 800) {
                lastPageFlip = SystemClock.uptimeMillis();
                // Only the desktop grows: a right-edge drag on its last page adds a page. For the
                // dock, or other cases, the index moves by one and ViewPager keeps it inside its
                // page range.
                if (pager == views.desktop && direction > 0 && views.desktop.isLastPage()) {
                    views.desktop.addPage(true);
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + direction);
                }
            }
            // Returns true for every event but the drop, so the edge keeps receiving events during
            // the drag while a drop on it is reported as unhandled.
            return event.getAction() != DragEvent.ACTION_DROP;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widgets get updates only between onStart and onStop.
        appWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
        if (OverlayService.overlayService != null) OverlayService.overlayService.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes any launch effect each time the home screen comes back into view.
        resetHomeViews();
        if (OverlayService.overlayService != null) OverlayService.overlayService.onResume();
        // Full screen (theme screen, desktop settings) hides the navigation bar too.
        getWindow().getDecorView().setSystemUiVisibility(AppSettings.get().isFullscreen() ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        // Settings' Apply sets the reload flag; the home screen is built again with the new values.
        if (AppSettings.get().isNeedReload()) {
            AppSettings.get().setNeedReload(false);
            // The flag is cleared before recreate, so the new instance's onResume does not
            // recreate again.
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Receiving a new intent while already running closes every open layer.
        closeAll();
    }

    @Override
    public void onBackPressed() {
        // Each Back press closes one layer, in the order popup, search, panels, edit mode. At rest
        // super is not called, so Back does not finish the launcher.
        if (views.groupPopup.getVisibility() == View.VISIBLE) {
            views.groupPopup.hide();
        } else if (views.svSearchHome.getVisibility() == View.VISIBLE) {
            hideSearch();
        } else if (isPanelOpen()) {
            closePanels();
        } else if (editMode) {
            setEditMode(false);
        }
    }

    /**
     * Undoes the launch effect (the tapped icon grown, the desktop shrunk) and redraws the cells.
     */
    private void resetHomeViews() {
        // clickedView is null until a cell has been touched.
        if (clickedView != null) {
            clickedView.setScaleX(1);
            clickedView.setScaleY(1);
        }
        views.clDesktop.setScaleX(1);
        views.clDesktop.setScaleY(1);
        redrawCells();
    }

    public void redrawCells() {
        for (CellContainer page : views.desktop.getPages()) page.refresh();
        for (CellContainer page : views.dockNew.getPages()) page.refresh();
        // The slide menu child may still be null before the slide menu has loaded.
        if (views.slideMenuNew.getSmChild() != null) views.slideMenuNew.getSmChild().refresh();
    }

    // ---- edit mode and items

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        views.tvDoneRungLac.setVisibility(editMode ? View.VISIBLE : View.GONE);
        views.tvAddWidget.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Leaving edit mode drops desktop pages that have no cells.
        if (!editMode) views.desktop.removeEmptyPages();
        redrawCells();
    }

    public void onDesktopLongPress() {
        DimenUtils.vibrate(this);
        setEditMode(true);
    }

    /**
     * A long press held on a cell turns into a drag: edit mode starts first.
     */
    public void prepareDrag() {
        DragHelper.dismiss();
        if (!editMode) setEditMode(true);
    }

    /**
     * A cell took the long press, so the desktop's own long press must not fire too.
     */
    public void onItemLongClick() {
        views.desktop.removeLongPressCallback();
    }

    /**
     * Opens the app of the cell last touched (clickedView). With animate the icon grows and the
     * desktop shrinks behind the opening app; onResume undoes it.
     */
    public void onAppItemClick(boolean animate) {
        // Copied into a local so that the delayed effect still scales this view even if
        // clickedView changes within the 400 ms.
        View view = clickedView;
        Item item = ((CellView) view).getItem();
        CameraLauncher.launchApp(this, item.getIntent(), view);
        if (animate) {
            // After 400 ms the icon grows to 1.3 and the desktop shrinks to 0.96; resetHomeViews
            // puts both back to 1.
            view.postDelayed(() -> {
                view.setScaleX(1.3f);
                view.setScaleY(1.3f);
                views.clDesktop.setScaleX(0.96f);
                views.clDesktop.setScaleY(0.96f);
            }, 400);
        }
    }

    /**
     * The remove mark of a widget was tapped in edit mode: asks, then removes it from its page or
     * from the slide menu and frees its widget id.
     */
    public void showItemPopup(View view, Item item) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_remove_widget)
                .setMessage(item.getLabel())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Slide-menu widgets are removed from the slide menu's child view, and all
                    // others are removed from the desktop.
                    if (item.getItemPosition() == DockApps.ItemPosition.SlideMenu) {
                        views.slideMenuNew.getSmChild().removeView(view);
                    } else {
                        views.desktop.removeWidget(item);
                    }
                    // The database row is removed first, then item.intValue is passed as the
                    // widget id to free it in the host.
                    DatabaseHelper.getInstance().deleteItem(item, false);
                    deleteAppWidget(item.intValue);
                })
                .show();
    }

    public void deleteAppWidget(int appWidgetId) {
        appWidgetHost.deleteAppWidgetId(appWidgetId);
    }

    /**
     * Called by RLExt when any drag ends: the drag state and the drop outlines are cleared.
     */
    public void onDragEnded(boolean dropped) {
        DragHelper.onDragEnded(dropped);
        DragState.item = null;
        // Drop outlines are cleared on every desktop and dock page, whichever one the drag
        // crossed.
        for (CellContainer page : views.desktop.getPages()) page.clearProjection();
        for (CellContainer page : views.dockNew.getPages()) page.clearProjection();
    }

    // ---- packages

    /**
     * A removed package leaves the desktop, the dock and the app library.
     */
    public void onPackageRemoved(String packageName) {
        views.desktop.removeItemsOfPackage(packageName);
        views.dockNew.removeItemsByPackage(packageName);
        views.appLibrary.load();
    }

    /**
     * Each launcher activity of a new package gets the first free cell from the first page on.
     */
    public void onPackageAdded(String packageName) {
        // Every app entry with that package name, which can be more than one activity, goes to the
        // first free cell starting from page 0.
        for (App app : AppManager.getInstance(this).getApps()) {
            if (app.getPackageName().equals(packageName)) {
                views.desktop.placeItemOnPage(Item.newAppItem(app), 0);
            }
        }
        views.appLibrary.load();
    }

    // ---- lock screen and overlays

    public void onLockScreenShown() {
        // runOnUiThread lets this be called from any thread while the view work still runs on the
        // UI thread.
        runOnUiThread(this::closeAll);
    }

    public void onOverlaysRemoved() {
        runOnUiThread(this::resetHomeViews);
    }

    public void closeAll() {
        views.groupPopup.hide();
        hideSearch();
        closePanels();
        if (editMode) setEditMode(false);
    }

    // ---- panels and search

    private boolean isPanelOpen() {
        // Open means the slide menu sits anywhere right of fully hidden, or the app library is
        // visible.
        return views.slideMenuNew.getTranslationX() > -rootView.getWidth() || views.appLibrary.getVisibility() == View.VISIBLE;
    }

    private void openSlideMenu() {
        views.bvHome.animate().alpha(1).start();
        // state returns to 0 only when the animation ends, so taps stay ignored while the panel is
        // still moving.
        views.slideMenuNew.animate().translationX(0).withEndAction(() -> state = 0).start();
    }

    private void openAppLibrary() {
        views.bvHome.animate().alpha(1).start();
        views.appLibrary.animate().translationX(0).withEndAction(() -> state = 0).start();
    }

    public void closePanels() {
        int width = rootView.getWidth();
        views.bvHome.animate().alpha(0).start();
        // The slide menu animates back to -width even when it is already closed. Its end action
        // resets state.
        views.slideMenuNew.animate().translationX(-width).withEndAction(() -> state = 0).start();
        if (views.appLibrary.getVisibility() == View.VISIBLE) {
            // The library slides off to the right, then becomes GONE and is reset. isPanelOpen
            // relies on that visibility.
            views.appLibrary.animate().translationX(width).withEndAction(() -> {
                views.appLibrary.setVisibility(View.GONE);
                views.appLibrary.reset();
                state = 0;
            }).start();
        }
    }

    private void showSearch() {
        views.svSearchHome.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before the fade so the search fades in from clear.
        views.svSearchHome.setAlpha(0);
        views.svSearchHome.animate().alpha(1).start();
        // An empty query fills the list with suggestions before the user types.
        filterSearch("");
        views.searchEtSearch.requestFocus();
    }

    private void hideSearch() {
        // Clearing the text fires the watcher, so the list is rebuilt for an empty query while
        // hidden.
        views.svSearchHome.setVisibility(View.GONE);
        views.searchEtSearch.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard that requestFocus in showSearch may have opened.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * Up to eight apps whose name holds the query. An empty query suggests the most used apps
     * first.
     */
    private void filterSearch(String query) {
        ArrayList<App> found = new ArrayList<>();
        if (query.isEmpty()) {
            // Most-used packages come first, at most 8. Packages that findApp no longer knows are
            // skipped.
            for (String packageName : DatabaseHelper.getInstance().getMostUsedPackages(8)) {
                App app = AppManager.getInstance(this).findApp(packageName);
                if (app != null) found.add(app);
            }
        }
        // A lowercase substring match. An empty q matches every label, so with 5 most-used apps
        // found, the next 3 apps in list order fill the remaining slots.
        String q = query.toLowerCase();
        for (App app : AppManager.getInstance(this).getApps()) {
            if (found.size() == 8) break;
            // contains keeps a suggested app from being added a second time.
            if (!found.contains(app) && app.getLabel().toLowerCase().contains(q)) found.add(app);
        }
        views.shApps.setApps(found, true);
        // The web, store and map row appears only while there is a query.
        views.searchLlExt.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        // Contacts are searched only when the setting is on and the query is non-empty.
        boolean contacts = AppSettings.get().isSearchContacts() && !query.isEmpty();
        views.searchRlContacts.setVisibility(contacts ? View.VISIBLE : View.GONE);
        if (contacts) searchContacts(query);
    }

    /**
     * Contacts whose name holds the query, a tap opens one; without the permission the prompt
     * asks for it.
     */
    private void searchContacts(String query) {
        boolean granted = checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        // Without the permission the prompt row shows and the list stays empty.
        views.searchContactLlPermission.setVisibility(granted ? View.GONE : View.VISIBLE);
        List<String[]> contacts = new ArrayList<>();
        if (granted) {
            // try-with-resources closes the cursor. The pattern matches the query anywhere in the
            // name, and results come sorted by display name.
            try (Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[]{"%" + query + "%"}, ContactsContract.Contacts.DISPLAY_NAME)) {
                // A null cursor ends the loop at once; at most 8 contacts are kept.
                while (cursor != null && cursor.moveToNext() && contacts.size() < 8) {
                    // Indexes follow the projection order: 0 is the id, 1 the lookup key, 2 the
                    // display name.
                    contacts.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
                }
            }
        }
        // A new adapter is set on each search, holding that search's contacts list.
        views.searchContactsRcView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView name = new TextView(parent.getContext());
                name.setTextColor(getColor(R.color.home_text));
                name.setPadding(0, DimenUtils.dpToPx(Home.this, 8), 0, DimenUtils.dpToPx(Home.this, 8));
                return new RecyclerView.ViewHolder(name) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String[] contact = contacts.get(position);
                ((TextView) holder.itemView).setText(contact[2]);
                // The lookup URI is built from the id and the lookup key to open the contact.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                        ContactsContract.Contacts.getLookupUri(Long.parseLong(contact[0]), contact[1]))));
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        });
    }

    private void openSearch(String prefix) {
        String query = views.searchEtSearch.getText().toString();
        // Uri.encode escapes the query, for example "pizza near" becomes "pizza%20near", before it
        // is appended to the prefix.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + Uri.encode(query))));
        hideSearch();
    }

    @Override
    public void onSwipeHorizontal(float deltaX) {
        // No panel follows a swipe in edit mode.
        if (editMode) return;
        int width = rootView.getWidth();
        if (views.desktop.isFirstPage() && deltaX > 0 && views.appLibrary.getVisibility() != View.VISIBLE) {
            state = 1;
            // With width 1080, deltaX 400 gives -680. Any deltaX of 1080 or more is clamped to 0,
            // fully open.
            views.slideMenuNew.setTranslationX(Math.min(0, deltaX - width));
        } else if (views.desktop.isLastPage() && deltaX < 0 && AppSettings.get().isAppLibraryEnabled()) {
            state = 1;
            views.appLibrary.setVisibility(View.VISIBLE);
            // With width 1080, deltaX -300 gives 780. Any deltaX of -1080 or less is clamped to 0.
            views.appLibrary.setTranslationX(Math.max(0, width + deltaX));
        }
    }

    @Override
    public void onSwipeVertical(float deltaY) {
        // Only downward pulls count; upward or zero movement returns at once.
        if (editMode || deltaY <= 0) return;
        state = 1;
        // The desktop follows a third of the pull, capped at 100 px: a pull of 150 moves it 50,
        // and a pull of 300 or more moves it 100.
        views.desktop.setTranslationY(Math.min(deltaY, 300f) / 3);
    }

    /**
     * A panel that moved half way, or was flung, opens; otherwise it closes. A pull down of the
     * desktop that was flung or went far enough opens the search.
     */
    @Override
    public void onSwipeEnd(int direction, boolean completed) {
        int width = rootView.getWidth();
        // direction 1 settles the horizontal panels, and direction 2 settles a vertical pull.
        if (direction == 1) {
            if (views.slideMenuNew.getTranslationX() > -width) {
                // With width 1080 the half-way mark is -540: a translation of -500 opens the menu,
                // -600 closes it unless the swipe was flung.
                if (completed || views.slideMenuNew.getTranslationX() > -width / 2f) openSlideMenu();
                else closePanels();
            } else if (views.appLibrary.getVisibility() == View.VISIBLE) {
                // The library opens when flung or when its translation is under 540 for a width of
                // 1080.
                if (completed || views.appLibrary.getTranslationX() < width / 2f) openAppLibrary();
                else closePanels();
            }
        } else if (direction == 2) {
            // Read before the desktop animates back. A value of 50 needs a pull of at least 150,
            // because of the divide by 3.
            boolean pulled = views.desktop.getTranslationY() >= 50;
            views.desktop.animate().translationY(0).withEndAction(() -> state = 0).start();
            if (completed || pulled) showSearch();
        }
    }

    @Override
    public void onTap() {
        // A tap on the desktop leaves edit mode.
        if (editMode) setEditMode(false);
    }

    @Override
    public void onSwipeUp() {
        if (views.svSearchHome.getVisibility() == View.VISIBLE) hideSearch();
    }

    @Override
    public void onLongPress() {
        hideSearch();
    }

    @Override
    public void onItemChanged() {
        // Reruns the current query so the list reflects the changed app data.
        filterSearch(views.searchEtSearch.getText().toString());
    }

    @Override
    public void onAppLaunched() {
        hideSearch();
    }

    // ---- widgets

    /**
     * Lists the installed widgets, one entry per app; an app with several widgets then asks for
     * one of them. toSlideMenu puts the widget in the slide menu instead of the desktop.
     */
    public void showWidgetPicker(boolean toSlideMenu) {
        List<WidgetChooseItem> items = new ArrayList<>();
        HashMap<String, WidgetChooseItem> byPackage = new HashMap<>();
        // Providers are grouped by package, keeping first-seen order. Later providers of a package
        // already seen are added to that entry's list.
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(this).getInstalledProviders()) {
            WidgetChooseItem item = byPackage.get(info.provider.getPackageName());
            if (item == null) {
                item = new WidgetChooseItem(info);
                byPackage.put(info.provider.getPackageName(), item);
                items.add(item);
            } else {
                item.getList().add(info);
            }
        }
        // Case-insensitive sort by label. labels is filled after sorting so the dialog index maps
        // straight into items.
        Collections.sort(items, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = items.get(i).getLabel();
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_add_widget)
                .setItems(labels, (dialog, which) -> chooseWidget(items.get(which), toSlideMenu))
                .show();
    }

    private void chooseWidget(WidgetChooseItem item, boolean toSlideMenu) {
        // A single provider binds directly with no second dialog.
        if (item.getList().size() == 1) {
            bindWidget(item.getList().get(0), toSlideMenu);
            return;
        }
        String[] labels = new String[item.getList().size()];
        for (int i = 0; i < labels.length; i++) {
            AppWidgetProviderInfo info = item.getList().get(i);
            // Each entry shows its label and cell span, for example "Clock (2x1)".
            labels[i] = info.loadLabel(getPackageManager()) + " (" + getSpanX(info) + "x" + getSpanY(info) + ")";
        }
        new AlertDialog.Builder(this)
                .setTitle(item.getLabel())
                .setItems(labels, (dialog, which) -> bindWidget(item.getList().get(which), toSlideMenu))
                .show();
    }

    private int getSpanX(AppWidgetProviderInfo info) {
        int columns = AppSettings.get().getDesktopColumnCount();
        Application app = Application.getInstance();
        // Example: minWidth 250 plus padding 60 and 60 is 370; 370/270 is about 1.37, rounded up
        // to 2. The result is clamped between 1 and the column count.
        return Math.min(columns, Math.max(1, (int) Math.ceil((info.minWidth + app.paddingLeft + app.paddingRight) / (double) app.cellWidth)));
    }

    private int getSpanY(AppWidgetProviderInfo info) {
        int rows = AppSettings.get().getDesktopRowCount();
        Application app = Application.getInstance();
        // Example: minHeight 110 plus padding 55 and 55 is 220; 220/300 rounds up to 1. The result
        // is clamped between 1 and the row count.
        return Math.min(rows, Math.max(1, (int) Math.ceil((info.minHeight + app.paddingTop + app.paddingBottom) / (double) app.cellHeight)));
    }

    private void bindWidget(AppWidgetProviderInfo info, boolean toSlideMenu) {
        // Allocates the id and stores the choice first, because the bind and configure screens
        // return later through onActivityResult.
        pendingWidgetId = appWidgetHost.allocateAppWidgetId();
        pendingWidgetInfo = info;
        pendingWidgetToSlideMenu = toSlideMenu;
        // Binds at once when the launcher may already bind this provider. Otherwise the system
        // bind screen asks the user.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(pendingWidgetId, info.provider)) {
            configureWidget();
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
            startActivityForResult(intent, REQUEST_BIND_WIDGET);
        }
    }

    private void configureWidget() {
        // A provider that declares a configure activity has it started through the host. Without
        // one, the widget is placed at once.
        if (pendingWidgetInfo.configure != null) {
            appWidgetHost.startAppWidgetConfigureActivityForResult(this, pendingWidgetId, 0, REQUEST_CONFIGURE_WIDGET, null);
        } else {
            addPendingWidget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to super only.
        if (requestCode != REQUEST_BIND_WIDGET && requestCode != REQUEST_CONFIGURE_WIDGET) return;
        if (resultCode != RESULT_OK) {
            // A cancelled bind or configure frees the allocated id so it is not left in the host.
            deleteAppWidget(pendingWidgetId);
        } else if (requestCode == REQUEST_BIND_WIDGET) {
            configureWidget();
        } else {
            addPendingWidget();
        }
    }

    /**
     * The bound widget goes to the slide menu, or to the first page from the current one on
     * with room for it (a new page when none has).
     */
    private void addPendingWidget() {
        Item item = Item.newWidgetItem(pendingWidgetId, pendingWidgetInfo.provider.getPackageName(), getSpanX(pendingWidgetInfo), getSpanY(pendingWidgetInfo));
        item.setLabel(pendingWidgetInfo.loadLabel(getPackageManager()));
        if (pendingWidgetToSlideMenu) {
            // Slide-menu widgets are inserted at index 0 and are not given a desktop position
            // here.
            views.slideMenuNew.getSmChild().addWidgetItem(item, 0);
            return;
        }
        // The search starts at the page on screen, not at page 0.
        int page = views.desktop.getCurrentItem();
        Point point;
        // Moves to the next page until findFreeSpace returns a point, adding a page whenever the
        // index passes the last one. For example, if pages 1 and 2 of three are full and page 1 is
        // on screen, page 3 is added.
        while ((point = views.desktop.getPages().get(page).findFreeSpace(item.getSpanX(), item.getSpanY())) == null) {
            page++;
            if (page >= views.desktop.getPages().size()) views.desktop.addPage(false);
        }
        item.setX(point.x);
        item.setY(point.y);
        item.setPage(page);
        item.setItemPosition(DockApps.ItemPosition.Desktop);
        item.setState(DockApps.ItemState.Visible.ordinal());
        // Saved with its page, cell, position and state before the view is added, and then the
        // desktop shows that page.
        DatabaseHelper.getInstance().saveItem(item);
        views.desktop.addItemToPage(item, page);
        views.desktop.setCurrentItem(page);
    }
}
