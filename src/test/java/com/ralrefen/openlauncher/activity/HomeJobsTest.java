/*
 * Exercises the home screen end to end under Robolectric: each test starts Home with the shared
 * app set, taps the first-run hint away, then acts through clicks, touch events, drag events and
 * broadcasts and checks the views, the database and the intents started. Helpers find a package's
 * cell across desktop and dock pages, collect views of a type, compute centres in window
 * coordinates, send touches and holds, and build DragEvent instances by reflection to replay a
 * system drag. Settings are cleared before each test and the static notification service reference
 * after.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import app.itemview.CellView;

import com.ralrefen.openlauncher.HomeStartTest;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.SHAppsItem;
import com.ralrefen.openlauncher.widget.WidgetContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import icon.ItemIconDrawable;
import util.AppManager;
import util.AppSettings;
import util.DatabaseHelper;
import util.DockApps;
import util.DragSource;

/** The home screen's jobs, driven through Home's own views as a user and the system drive them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeJobsTest {
    /**
     * Two packages of the shared set whose cells the tests tap, drag, join and uninstall.
     */
    private static final String EMAIL = "com.android.email";
    private static final String CAMERA = "com.android.camera";

    /** Settings outlive an Application in one test JVM; each test starts as a fresh install. */
    @Before
    public void setUp() {
        AppSettings.get().clear();
    }

    @After
    public void tearDown() {
        // The static service reference survives between tests in one JVM; clearing it keeps one
        // test's notification service from reaching the next.
        NotificationServiceCustom.myService = null;
    }

    /** Starts the launcher and taps the first-run hint away. */
    private static Home start() throws Exception {
        Home home = HomeStartTest.startHome();
        home.views.tutorialView.performClick();
        return home;
    }

    /** The desktop or dock cell of the package, folders not looked into. */
    private static View cell(Home home, String pkg) {
        // Desktop pages are searched before dock pages, so a package on both is found on the
        // desktop; null comes back when no cell's Item tag matches, as after the app is dragged
        // into a folder or its package is removed.
        List<CellContainer> pages = new ArrayList<>(home.views.desktop.getPages());
        pages.addAll(home.views.dockNew.getPages());
        for (CellContainer page : pages) {
            for (View v : page.getAllCells()) {
                if (v.getTag() instanceof Item && pkg.equals(((Item) v.getTag()).getPackageName())) return v;
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order walk that appends every view of the type, the root included, to out
     * and returns that same list.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    private static float[] centre(View v) {
        int[] l = new int[2];
        v.getLocationInWindow(l);
        // Window position plus half the size: a 100 by 50 view at (20, 40) gives (70, 65).
        return new float[]{l[0] + v.getWidth() / 2f, l[1] + v.getHeight() / 2f};
    }

    private static void touch(Home home, int action, float[] p) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0; sending the event to the
        // decor view makes it travel the normal dispatch path before it is recycled.
        MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
        home.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger held on the point for ms (the desktop tells a tap by the wall clock, so that moves too). */
    private static void hold(Home home, float[] p, long ms) throws InterruptedException {
        touch(home, MotionEvent.ACTION_DOWN, p);
        // idleFor advances the looper clock and runs delayed work due in that span, such as
        // long-press callbacks; the 150 ms sleep is real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(150);
    }

    /** An empty desktop spot: the last cell of the first page. */
    private static float[] emptySpot(Home home) {
        CellContainer page = home.views.desktop.getPages().get(0);
        int[] l = new int[2];
        page.getLocationInWindow(l);
        // Half a cell in from the page's bottom-right corner, the centre of its last cell: a page
        // at (0, 200) sized 1080 by 1800 with 270 by 300 cells gives (945, 1850).
        return new float[]{l[0] + page.getWidth() - page.cellWidth / 2f, l[1] + page.getHeight() - page.cellHeight / 2f};
    }

    private static DragEvent dragEvent(int action, float x, float y, Object state, boolean result) throws Exception {
        // This twelve-argument DragEvent.obtain is not public API, so it is looked up by
        // reflection; its permissions parameter type is internal, hence Class.forName.
        Method obtain = DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class, float.class,
                int.class, Object.class, ClipDescription.class, ClipData.class, SurfaceControl.class,
                Class.forName("com.android.internal.view.IDragAndDropPermissions"), boolean.class);
        // Static method, so the target is null; offsets, flags, description, clip data, surface
        // and permissions are zero or null, state is the local drag state and result the drop
        // outcome.
        return (DragEvent) obtain.invoke(null, action, x, y, 0f, 0f, 0, state, null, null, null, null, result);
    }

    /**
     * A long press on the cell starts its drag; the system then cancels the touch and sends the
     * window the drag events of a move along the path and a drop at its end. Returns the drop's
     * result.
     */
    private static boolean dragTo(Home home, View from, float[]... path) throws Exception {
        // The drop point is the last point of the path, so at least one point is required.
        float[] p = path[path.length - 1];
        float[] start = centre(from);
        // 2500 ms of looper time lets the cell's long press fire and begin its drag before the
        // touch is cancelled, as the system cancels it when a drag starts.
        hold(home, start, 2500);
        touch(home, MotionEvent.ACTION_CANCEL, start);
        // Each event carries this ITEM source as its local state, as the launcher's own drag of an
        // item would.
        DragSource source = new DragSource(DragSource.Type.ITEM);
        View decor = home.getWindow().getDecorView();
        decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, start[0], start[1], source, false));
        for (float[] q : path) {
            decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, q[0], q[1], source, false));
            // A second of looper time at each point lets hover timers run, such as the hold on the
            // page edge that adds a page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        boolean dropped = decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, p[0], p[1], source, false));
        // The ended event has (0, 0) after a handled drop and the drop point otherwise, no local
        // state, and the drop's result.
        decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, dropped ? 0 : p[0], dropped ? 0 : p[1], null, dropped));
        HomeStartTest.settle();
        return dropped;
    }

    /**
     * Clicks a button of the most recently shown dialog, then runs the main looper so work the
     * click posted finishes before the asserts.
     */
    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view draws: labels and badge counts. */
    private static List<String> drawnTexts(View v) {
        // A Canvas subclass that records text instead of drawing it; only the four-argument String
        // overload of drawText is captured.
        List<String> texts = new ArrayList<>();
        v.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /**
     * Registers only a launcher activity and, unlike installApps, does not refresh the app
     * manager, so the app reaches the launcher only through the package-added broadcast.
     */
    private static void installActivity(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, filter);
    }

    // job 1
    @Test
    public void tapOnIconOpensItsApp() throws Exception {
        Home home = start();
        // A click on the cell's view runs its click listener, which starts the Main activity that
        // installApps registered for the package.
        cell(home, EMAIL).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName(EMAIL, EMAIL + ".Main"), started.getComponent());

        // A locked app opens through the password screen, which is given the app.
        AppSettings.get().setAppLocked(EMAIL, true);
        cell(home, EMAIL).performClick();
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(AppLockPassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(EMAIL + ".Main", started.getStringExtra("className"));
    }

    // job 1: Settings' Apply builds the home screen again, once
    @Test
    public void reloadAfterSettingsShowsEachPartOnce() throws Exception {
        Home home = start();
        // desktopLine's child count before the reload; the same count after it shows the parts
        // were built once rather than added again.
        int lines = home.views.desktopLine.getChildCount();
        AppSettings.get().setNeedReload(true);
        // Pause and resume with the reload flag set is the path Settings' Apply takes when it
        // returns to Home.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        HomeStartTest.settle();
        // Home.instance is read again because the reload may leave a different activity object
        // than the one held locally.
        home = Home.instance;
        assertEquals(lines, home.views.desktopLine.getChildCount());
        // Exactly one CellContainer in the slide menu; two would mean the reload added a second
        // copy.
        assertEquals(1, find(home.views.slideMenuNew, CellContainer.class, new ArrayList<>()).size());
        assertNotNull(cell(home, EMAIL));
    }

    // job 2
    @Test
    public void longPressDragOfAppOntoAppMakesFolderThatOpens() throws Exception {
        Home home = start();
        View target = cell(home, CAMERA);
        // Read before the drag, because the camera cell is replaced by the folder at the same x
        // and y.
        CellContainer.LayoutParams lp = (CellContainer.LayoutParams) target.getLayoutParams();
        // One path point, the camera cell's centre; dragTo returns true when the decor view
        // handled the drop.
        assertTrue(dragTo(home, cell(home, EMAIL), centre(target)));

        // A drag leaves the launcher in edit mode.
        assertTrue(home.editMode);
        assertNull(cell(home, EMAIL));
        // The folder takes the target's grid position on page 0.
        View folder = home.views.desktop.getPages().get(0).getCellAt(new Point(lp.x, lp.y));
        Item group = (Item) folder.getTag();
        assertEquals(Item.Type.GROUP, group.getType());
        // Children are ordered target first, then the dragged app.
        assertEquals(CAMERA, group.getGroupItems().get(0).getPackageName());
        assertEquals(EMAIL, group.getGroupItems().get(1).getPackageName());
        Item stored = null;
        // Keeps the last GROUP item read from the database, which must hold both children.
        for (Item i : DatabaseHelper.getInstance().getDesktopItems()) if (i.getType() == Item.Type.GROUP) stored = i;
        assertEquals(2, stored.getGroupItems().size());
        // The folder shows its children, whatever app the clock or calendar slot holds.
        assertTrue(((CellView) folder).getIcon() instanceof ItemIconDrawable);

        folder.performClick();
        HomeStartTest.settle();
        assertEquals(View.VISIBLE, home.views.groupPopup.getVisibility());
        List<CellView> children = find(home.views.groupPopup, CellView.class, new ArrayList<>());
        assertEquals(2, children.size());
        // A tap on a child of the open folder opens that app.
        home.setEditMode(false);
        float[] child = centre(children.get(1));
        // A real down and up at the child's centre, not performClick, so the popup's own touch
        // handling decides it is a tap.
        touch(home, MotionEvent.ACTION_DOWN, child);
        touch(home, MotionEvent.ACTION_UP, child);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ComponentName(EMAIL, EMAIL + ".Main"), shadowOf(home).getNextStartedActivity().getComponent());
    }

    // job 3
    @Test
    public void badgesShowNotificationCountsAndFoldersSumTheirChildren() throws Exception {
        Home home = start();
        // A two-app folder built in code on the first page, so its badge must add up both apps'
        // counts.
        Item group = Item.newGroupItem();
        for (String pkg : new String[]{"com.google.android.maps", "com.google.android.youtube"}) {
            group.addChildItem(Item.newAppItem(AppManager.getInstance(home).findApp(pkg)));
        }
        group.setLabel("Google");
        home.views.desktop.addItemToFirstPage(group);

        // Creating the listener service and calling onListenerConnected makes it read the active
        // notifications: 1 for the email package, 6 and 5 for the two folder packages.
        NotificationServiceCustom service = Robolectric.buildService(NotificationServiceCustom.class).create().get();
        ShadowNotificationListenerService shadow = shadowOf(service);
        shadow.addActiveNotification(EMAIL, 1, new Notification());
        // Ids 10 to 15 and 20 to 24 give each notification its own id.
        for (int i = 0; i < 6; i++) shadow.addActiveNotification("com.google.android.maps", 10 + i, new Notification());
        for (int i = 0; i < 5; i++) shadow.addActiveNotification("com.google.android.youtube", 20 + i, new Notification());
        service.onListenerConnected();
        HomeStartTest.settle();

        // The email cell draws the badge digit 1.
        assertTrue(drawnTexts(cell(home, EMAIL)).contains("1"));
        View folder = null;
        for (View v : home.views.desktop.getPages().get(0).getAllCells()) if (v.getTag() == group) folder = v;
        // The folder draws 6 + 5 = 11, the sum of its children's counts.
        assertTrue(drawnTexts(folder).contains("11"));
        // The camera package had no notifications, so no 1 is drawn on its cell.
        assertFalse(drawnTexts(cell(home, CAMERA)).contains("1"));
    }

    // job 4
    @Test
    public void removedPackageLeavesDesktopAndDockAndNewAppGetsCell() throws Exception {
        Home home = start();
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        for (String pkg : new String[]{EMAIL, "com.android.dialer"}) {
            assertNotNull(cell(home, pkg));
            // Filters are cleared and the package removed before the broadcast, so a fresh package
            // query no longer sees the app.
            pm.clearIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"));
            pm.removePackage(pkg);
            home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + pkg)));
        }
        installActivity("com.example.notes");
        // The new package is announced only by this broadcast; its cell must land on the desktop,
        // not in the dock.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        HomeStartTest.settle();

        assertNull(cell(home, EMAIL));
        assertNull(cell(home, "com.android.dialer"));
        // The first stored dock page no longer lists the dialer.
        assertTrue(DatabaseHelper.getInstance().getDockItems(false).get(0).stream().noneMatch(i -> i.getPackageName().equals("com.android.dialer")));
        View added = cell(home, "com.example.notes");
        assertEquals(DockApps.ItemPosition.Desktop, ((Item) added.getTag()).getItemPosition());
    }

    // job 5
    @Test
    public void widgetChosenInPickerIsBoundShownAndDeleted() throws Exception {
        Home home = start();
        // A provider for the picker to list; its 500 by 100 minimum size leads to the span of 3
        // checked below on this screen.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.android.deskclock", "com.android.deskclock.ClockWidget");
        info.minWidth = 500;
        info.minHeight = 100;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "com.android.deskclock";
        info.providerInfo.name = "com.android.deskclock.ClockWidget";
        info.providerInfo.nonLocalizedLabel = "Clock";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        shadowOf(AppWidgetManager.getInstance(home)).addInstalledProvider(info);
        // Allowing binds lets the launcher bind the chosen widget without asking for permission.
        shadowOf(AppWidgetManager.getInstance(home)).setAllowedToBindAppWidgets(true);

        float[] spot = emptySpot(home);
        // A 1500 ms hold on the empty spot, then a release, puts the desktop into edit mode.
        hold(home, spot, 1500);
        touch(home, MotionEvent.ACTION_UP, spot);
        assertTrue(home.editMode);
        home.views.tvAddWidget.performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The picker's first entry prints as the provider app's launcher component, which
        // startHome installed.
        assertEquals("com.android.deskclock.Main", list.getAdapter().getItem(0).toString());
        // A null view, position 0 and id 0 run the list's item click listener as a tap on the
        // first row.
        list.performItemClick(null, 0, 0);
        HomeStartTest.settle();

        List<WidgetContainer> widgets = find(home.views.desktop, WidgetContainer.class, new ArrayList<>());
        assertEquals(1, widgets.size());
        Item item = (Item) widgets.get(0).getTag();
        // Span 3 follows from the provider's 500 px minimum width on this screen.
        assertEquals(3, item.getSpanX());
        // The item's intValue holds the bound widget id, which the manager must know.
        assertNotNull(AppWidgetManager.getInstance(home).getAppWidgetInfo(item.intValue));

        List<Integer> freed = new ArrayList<>();
        // A host that records deleteAppWidgetId replaces the static one, so the test can see which
        // id a delete frees.
        Home.appWidgetHost = new AppWidgetHost(home, 1024) {
            @Override
            public void deleteAppWidgetId(int id) {
                freed.add(id);
            }
        };
        int[] l = new int[2];
        widgets.get(0).getLocationInWindow(l);
        // A touch near the widget's top-left corner in edit mode opens a delete question; the
        // positive button confirms it.
        touch(home, MotionEvent.ACTION_DOWN, new float[]{l[0] + 2, l[1] + 2});
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(find(home.views.desktop, WidgetContainer.class, new ArrayList<>()).isEmpty());
        assertTrue(DatabaseHelper.getInstance().getDesktopItems().stream().noneMatch(i -> i.getType() == Item.Type.WIDGET));
        // Exactly the widget's own id was freed, once.
        assertEquals(List.of(item.intValue), freed);
    }

    // job 6
    @Test
    public void searchSuggestsAppsAndLaunchesThem() throws Exception {
        Home home = start();
        float[] spot = emptySpot(home);
        // A 400 px downward swipe from an empty spot opens the search panel.
        touch(home, MotionEvent.ACTION_DOWN, spot);
        touch(home, MotionEvent.ACTION_MOVE, new float[]{spot[0], spot[1] + 400});
        touch(home, MotionEvent.ACTION_UP, new float[]{spot[0], spot[1] + 400});
        HomeStartTest.settle();
        assertEquals(View.VISIBLE, home.views.svSearchHome.getVisibility());

        // Typing filters the suggestions: the matching app comes first and the second slot is
        // INVISIBLE since only one app matches.
        home.views.searchEtSearch.setText("youtube");
        List<SHAppsItem> items = find(home.views.shApps, SHAppsItem.class, new ArrayList<>());
        assertEquals("com.google.android.youtube.Main", items.get(0).getContentDescription());
        assertEquals(View.INVISIBLE, items.get(1).getVisibility());
        // Starting a suggestion also hides the panel, GONE.
        items.get(0).performClick();
        assertEquals(new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main"),
                shadowOf(home).getNextStartedActivity().getComponent());
        assertEquals(View.GONE, home.views.svSearchHome.getVisibility());

        // An empty query suggests the most used apps first.
        home.views.searchEtSearch.setText("x");
        // Setting x first makes clearing a real text change; with an empty query the app just
        // opened ranks first by use.
        home.views.searchEtSearch.setText("");
        assertEquals("com.google.android.youtube.Main", items.get(0).getContentDescription());

        // With contact search on and no permission, the contacts block asks for it.
        AppSettings.get().setSearchContacts(true);
        home.views.searchEtSearch.setText("ann");
        assertEquals(View.VISIBLE, home.views.searchRlContacts.getVisibility());
        assertEquals(View.VISIBLE, home.views.searchContactLlPermission.getVisibility());
    }

    // job 2: the delete dialog and the uninstall question of edit mode
    @Test
    public void editModeDeletesFolderChildAndAsksToUninstallApps() throws Exception {
        Home home = start();
        float[] spot = emptySpot(home);
        hold(home, spot, 1500);
        touch(home, MotionEvent.ACTION_UP, spot);
        assertTrue(home.editMode);

        Item group = Item.newGroupItem();
        for (String pkg : new String[]{"com.google.android.maps", "com.google.android.youtube"}) {
            group.addChildItem(Item.newAppItem(AppManager.getInstance(home).findApp(pkg)));
        }
        // placeItemOnPage puts the folder on page 0 and sets its x and y, which are read next to
        // find the cell after the folder dissolves.
        home.views.desktop.placeItemOnPage(group, 0);
        View folder = null;
        for (View v : home.views.desktop.getPages().get(0).getAllCells()) if (v.getTag() == group) folder = v;
        int fx = group.getX();
        int fy = group.getY();
        folder.performClick();
        List<CellView> children = find(home.views.groupPopup, CellView.class, new ArrayList<>());
        assertEquals(2, children.size());
        // In edit mode a tap on a folder child asks to delete it; confirming leaves one child, and
        // the one-app folder becomes that app in the folder's cell.
        children.get(0).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        View left = home.views.desktop.getPages().get(0).getCellAt(new Point(fx, fy));
        assertEquals("com.google.android.youtube", ((Item) left.getTag()).getPackageName());
        // No GROUP item remains in the database either.
        assertTrue(DatabaseHelper.getInstance().getDesktopItems().stream().noneMatch(i -> i.getType() == Item.Type.GROUP));

        // In edit mode a tap on an app cell starts ACTION_DELETE with the package URI.
        cell(home, CAMERA).performClick();
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + CAMERA, uninstall.getDataString());
        // The launcher itself is never offered for removal.
        cell(home, home.getPackageName()).performClick();
        // No activity starts for the launcher's own cell; a toast is shown instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    // job 2: moves by drag to the dock, and over the page edge to a new page
    @Test
    public void dragMovesAppsIntoDockAndOntoNewPage() throws Exception {
        Home home = start();
        // The first dock page; the drop aims at the centre of its third column, 2.5 cells in,
        // halfway down the row.
        CellContainer dock = home.views.dockNew.getPages().get(0);
        int[] l = new int[2];
        dock.getLocationInWindow(l);
        assertTrue(dragTo(home, cell(home, EMAIL), new float[]{l[0] + dock.cellWidth * 2.5f, l[1] + dock.cellHeight / 2f}));
        View moved = cell(home, EMAIL);
        assertEquals(dock, moved.getParent());
        // The third column is stored as x = 2, counting from 0.
        assertEquals(2, ((Item) moved.getTag()).getX());
        // Stored dock items now include the email app and stored desktop items no longer do.
        assertTrue(DatabaseHelper.getInstance().getDockItems(true).get(0).stream().anyMatch(i -> i.getPackageName().equals(EMAIL)));
        assertTrue(DatabaseHelper.getInstance().getDesktopItems().stream().noneMatch(i -> i.getPackageName().equals(EMAIL)));

        // Held on the right edge of the last page, the drag adds a page and goes on there.
        float[] edge = centre(home.views.dragRight);
        // edge is the centre of the dragRight strip and middle the desktop's; the hold at edge
        // adds page 1 and the drop at middle lands there.
        float[] middle = centre(home.views.desktop);
        assertTrue(dragTo(home, cell(home, CAMERA), edge, middle));
        // The pager has moved to the new page, index 1.
        assertEquals(1, home.views.desktop.getCurrentItem());
        assertEquals(home.views.desktop.getPages().get(1), cell(home, CAMERA).getParent());
        assertTrue(DatabaseHelper.getInstance().getDesktopItems().stream().anyMatch(i -> i.getPackageName().equals(CAMERA) && i.getPage() == 1));
    }
}
