/*
 * Robolectric tests of the launcher's stored state: saved items coming back on the desktop and
 * dock, cleanup after a package is removed, folder children on save and delete, dock page order,
 * most-used packages, AppSettings across a simulated process restart, and an overlay service
 * reached through EventBus. Helpers install a fixed list of seven packages, empty the database,
 * and set an item's position, page and cell before it is saved. The AppSettings instance is reset
 * after every test so that settings do not carry over.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.HomeStartTest;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.CellContainer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {
    /**
     * Entries 4 to 6 (camera, calendar, deskclock) serve as filler items on the first desktop
     * page.
     */
    private static final String[] APPS = {"com.android.dialer", "com.android.chrome", "com.android.email", "com.android.contacts",
            "com.android.camera", "com.android.calendar", "com.android.deskclock"};

    private static Item app(String pkg) {
        // The package must already be installed for findApp to find it, so tests call
        // emptyDatabase before building app items.
        return Item.newAppItem(AppManager.getInstance(RuntimeEnvironment.getApplication()).findApp(pkg));
    }

    /** The apps installed, and none of them placed yet (the first run's default dock is dropped). */
    private static DatabaseHelper emptyDatabase() {
        HomeStartTest.installApps(APPS);
        Application.getInstance().getDatabase().clearAll();
        // Returns the same database that was just cleared.
        return Application.getInstance().getDatabase();
    }

    private static Item place(Item item, DockApps.ItemPosition position, int page, int x, int y) {
        // Mutates and returns the same item, so calls can be nested inside saveItem.
        item.setItemPosition(position);
        item.setPage(page);
        item.setX(x);
        item.setY(y);
        return item;
    }

    /** The view showing the item; page[0] gets the index of its page. */
    private static View viewOf(List<CellContainer> pages, Item item, int[] page) {
        // Matches by id rather than by object, because a view's tag can be a different Item
        // instance for the same stored row. If nothing matches, it returns null and leaves page[0]
        // as it was.
        for (int p = 0; p < pages.size(); p++) {
            for (View v : pages.get(p).getAllCells()) {
                if (v.getTag() instanceof Item && ((Item) v.getTag()).getId().equals(item.getId())) {
                    page[0] = p;
                    return v;
                }
            }
        }
        return null;
    }

    /** A new process has neither the settings object nor the framework's cache of loaded files. */
    private static void newProcess() {
        // Dropping both the settings instance and ContextImpl's static sSharedPrefsCache makes the
        // next AppSettings.get() load the preferences again, not reuse objects in memory.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(CoreDataTest.class.getClassLoader(), "android.app.ContextImpl"),
                "sSharedPrefsCache", null);
    }

    /** Settings of one test stay out of the next (the settings object outlives the test's application). */
    @After
    public void tearDown() {
        // Only the settings instance is reset here; the preferences cache is left as it is.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    private static List<String> packages(List<Item> items) {
        List<String> list = new ArrayList<>();
        for (Item item : items) list.add(item.getPackageName());
        return list;
    }

    @Test
    public void savedItemsComeBackOnDesktopAndDock() throws Exception {
        DatabaseHelper db = emptyDatabase();
        Item chrome = place(app("com.android.chrome"), DockApps.ItemPosition.Desktop, 0, 1, 2);
        Item folder = place(Item.newGroupItem(), DockApps.ItemPosition.Desktop, 1, 0, 0);
        folder.setLabel("Work");
        folder.addChildItem(app("com.android.email"));
        folder.addChildItem(app("com.android.contacts"));
        Item dialer = place(app("com.android.dialer"), DockApps.ItemPosition.Dock, 0, 0, 0);
        db.saveItem(chrome);
        db.saveItem(folder);
        db.saveItem(dialer);
        // More than four items: the desktop shows the stored ones first, and the rest a second later.
        for (int x = 0; x < 3; x++) db.saveItem(place(app(APPS[4 + x]), DockApps.ItemPosition.Desktop, 0, x, 0));

        Home home = HomeStartTest.startHome();
        // Advances the clock by one second so the delayed remainder of the desktop is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeStartTest.settle();
        List<Integer> shown = new ArrayList<>();
        for (CellContainer p : home.views.desktop.getPages()) {
            // Each cell's tag is cast to Item, so a cell with any other tag fails the test.
            for (View v : p.getAllCells()) shown.add(((Item) v.getTag()).getId());
        }
        // A set smaller than the list would mean some item was shown twice.
        assertEquals("each item once: " + shown, new HashSet<>(shown).size(), shown.size());
        int[] page = new int[1];
        CellContainer.LayoutParams cell = (CellContainer.LayoutParams) viewOf(home.views.desktop.getPages(), chrome, page).getLayoutParams();
        // Chrome must be on page 0 at cell (1, 2), as saved.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(page[0], cell.x, cell.y));
        View folderView = viewOf(home.views.desktop.getPages(), folder, page);
        cell = (CellContainer.LayoutParams) folderView.getLayoutParams();
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(page[0], cell.x, cell.y));
        Item shownFolder = (Item) folderView.getTag();
        assertEquals("Work", shownFolder.getLabel());
        // The children come back in the order they were added.
        assertEquals(Arrays.asList("com.android.email", "com.android.contacts"), packages(shownFolder.getGroupItems()));
        assertNotNull(viewOf(home.views.dockNew.getPages(), dialer, page));
        assertEquals(0, page[0]);
    }

    @Test
    public void removedPackageLeavesDatabaseAndAppList() throws Exception {
        DatabaseHelper db = emptyDatabase();
        Item folder = place(Item.newGroupItem(), DockApps.ItemPosition.Desktop, 0, 0, 0);
        folder.addChildItem(app("com.android.chrome"));
        folder.addChildItem(app("com.android.email"));
        db.saveItem(folder);
        db.saveItem(place(Item.newShortcutItem("com.android.chrome", new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/")),
                "Page", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), DockApps.ItemPosition.Dock, 0, 0, 0));
        Home home = HomeStartTest.startHome();

        // (Robolectric's query of a package it no longer has fails, so only its activity goes.)
        shadowOf(home.getPackageManager()).removeActivity(new ComponentName("com.android.chrome", "com.android.chrome.Main"));
        // The removal broadcast names the package through a package: uri.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.fromParts("package", "com.android.chrome", null)));
        HomeStartTest.settle();

        assertNull(AppManager.getInstance(home).findApp("com.android.chrome"));
        // The folder left with one child gives way to that child; the dock's shortcut is gone.
        assertTrue(!packages(db.getAllItems()).contains("com.android.chrome"));
        Item email = db.getAppItem("com.android.email", "com.android.email.Main");
        // Email takes over the folder's place: desktop, visible state, page 0, cell (0, 0).
        assertEquals(Arrays.asList(DockApps.ItemPosition.Desktop, DockApps.ItemState.Visible.ordinal(), 0, 0, 0),
                Arrays.asList(email.getItemPosition(), email.getState(), email.getPage(), email.getX(), email.getY()));
    }

    @Test
    public void settingsSurviveProcessRestart() {
        // Starts from a fresh process so that the values read later can only come from what was
        // saved here.
        newProcess();
        AppSettings.get().setDockColumns(5);
        AppSettings.get().setAppHidden("com.android.chrome", true);
        newProcess();
        // The settings object is built anew after the second reset, so these values were read back
        // from stored preferences.
        AppSettings fresh = AppSettings.get();
        assertEquals(5, fresh.getDockColumns());
        assertTrue(fresh.isAppHidden("com.android.chrome"));
    }

    @Test
    public void foldersKeepOrDropTheirChildren() {
        DatabaseHelper db = emptyDatabase();
        Item folder = place(Item.newGroupItem(), DockApps.ItemPosition.Desktop, 0, 0, 0);
        folder.addChildItem(app("com.android.chrome"));
        folder.addChildItem(app("com.android.email"));
        folder.addChildItem(app("com.android.contacts"));
        db.saveItem(folder);

        // A child dragged out of the folder leaves it when the folder is saved again.
        folder.getGroupItems().remove(0);
        db.saveItem(folder);
        assertEquals(Arrays.asList("com.android.email", "com.android.contacts"),
                packages(db.getDesktopItems().get(0).getGroupItems()));
        assertNull(db.getAppItem("com.android.chrome", "com.android.chrome.Main"));

        // Without its children the folder goes alone, and they no longer count as placed; with them, all go.
        db.deleteItem(folder, false);
        assertTrue(db.getDesktopItems().isEmpty());
        assertNull(db.getAppItem("com.android.email", "com.android.email.Main"));
        String[] parent = {String.valueOf(folder.getId())};
        // The folder's id still works after deletion, and two rows still name it as their parent.
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "items", "parent = ?", parent));
        db.saveItem(folder);
        // Saved again first so the folder exists when it is deleted together with its children.
        db.deleteItem(folder, true);
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "items", "parent = ?", parent));
    }

    @Test
    public void dockItemsComeByPageInColumnOrder() {
        DatabaseHelper db = emptyDatabase();
        db.saveItem(place(app("com.android.chrome"), DockApps.ItemPosition.Dock, 2, 1, 0));
        db.saveItem(place(app("com.android.email"), DockApps.ItemPosition.Dock, 2, 0, 0));
        db.saveItem(place(app("com.android.dialer"), DockApps.ItemPosition.Dock, 0, 3, 0));
        // Pages run from 0 to the highest page used, which is 2, so page 1 comes back empty.
        // Within page 2 the items are ordered by column: email at x=0, then chrome at x=1.
        ArrayList<ArrayList<Item>> pages = db.getDockItems(true);
        assertEquals(3, pages.size());
        assertEquals(Arrays.asList("com.android.dialer"), packages(pages.get(0)));
        assertTrue(pages.get(1).isEmpty());
        assertEquals(Arrays.asList("com.android.email", "com.android.chrome"), packages(pages.get(2)));
    }

    @Test
    public void mostUsedPackagesComeFirst() {
        DatabaseHelper db = Application.getInstance().getDatabase();
        // a is recorded once, c twice and b three times, so the top two are b and then c.
        for (String pkg : new String[]{"a", "b", "c", "b", "c", "b"}) db.recordEvent(pkg, "2");
        assertEquals(Arrays.asList("b", "c"), db.getMostUsedPackages(2));
    }

    @Test
    public void overlayServiceReceivesEventsThroughTheIndex() {
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class).create();
        // The event goes to the default bus, and draining the main looper lets any delivery posted
        // there run before the check.
        EventBus.getDefault().post(new ActionEvent("action_show_touch_panel"));
        shadowOf(Looper.getMainLooper()).idle();
        // A touch panel now exists only if the service received the event.
        assertNotNull(service.get().touchPanel);
        service.destroy();
    }
}
