/*
 * Stores the launcher's layout and app-launch log in a two-table SQLite database that open() must
 * make writable before any other call. Items are written whole with insert-or-replace keyed on the
 * caller's id. A folder is written with all its children in one transaction, and when a folder is
 * read its children are loaded into it through a nested query. Position and state are stored as
 * enum ordinals and turned back into enums when read, so every query that filters on them compares
 * against ordinal strings. Launch events are only appended and are then counted to rank the most
 * used packages.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's database: every placed item (desktop, dock, slide menu, and the children of
 * folders, which point at their folder through "parent"), and a log of app launches.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "launcher.db";
    /**
     * Any change to this number runs onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ITEMS = "items";
    private static final String TABLE_EVENTS = "events";
    /**
     * The column order is fixed: readItem reads these columns by index, from 0 for _id to 15 for
     * parent.
     */
    private static final String COLUMNS = "_id, type, label, package, class, x, y, page, span_x, span_y, state, position, int_value, intent, icon, parent";

    /**
     * Null until open() runs; every query and write uses it.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DatabaseHelper getInstance() {
        // Returns the helper held by the Application object, so all callers share one connection.
        return Application.getInstance().getDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id has no autoincrement, so ids come from the caller, for example one above
        // getMaxItemId. Saving an existing id replaces that row.
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + " (_id INTEGER PRIMARY KEY, type INTEGER, label TEXT, package TEXT, class TEXT, "
                + "x INTEGER, y INTEGER, page INTEGER, span_x INTEGER, span_y INTEGER, state INTEGER, position INTEGER, "
                + "int_value INTEGER, intent TEXT, icon BLOB, parent INTEGER)");
        // Events get their ids from SQLite and are never replaced.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, type TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables and recreates them empty, so all stored items and events are lost on a
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }

    public DatabaseHelper open() {
        // Must be called before any other method here.
        db = getWritableDatabase();
        return this;
    }

    /**
     * Inserts the item or replaces its row. A folder is written with its children, and children
     * that left it are dropped from it.
     */
    public void saveItem(Item item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getId());
        // Type, state and position are all stored as enum ordinals, so reordering those enums
        // changes the meaning of rows already stored.
        values.put("type", item.getType().ordinal());
        values.put("label", item.getLabel());
        values.put("package", item.getPackageName());
        values.put("class", item.getClassName());
        values.put("x", item.getX());
        values.put("y", item.getY());
        values.put("page", item.getPage());
        values.put("span_x", item.getSpanX());
        values.put("span_y", item.getSpanY());
        values.put("state", item.getState());
        values.put("position", item.getItemPosition().ordinal());
        values.put("int_value", item.intValue);
        values.put("intent", item.getIntentUri());
        values.put("icon", item.getIconData());
        values.put("parent", item.getParentId());
        // Child saves call this method again and open nested transactions inside this one. A
        // failure anywhere leaves the outer transaction unmarked, and endTransaction then rolls
        // back the whole folder.
        db.beginTransaction();
        try {
            // Replacing on conflict makes this both insert and update, keyed on _id.
            db.insertWithOnConflict(TABLE_ITEMS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (item.getType() == Item.Type.GROUP) {
                // Removes every InFolder row pointing at this folder before writing the current
                // children back. For example, if a folder holds A, B and C and only A and B remain
                // in its list, C's old row is deleted and A and B are written again.
                db.delete(TABLE_ITEMS, "parent = ? AND state = ?",
                        new String[]{String.valueOf(item.getId()), String.valueOf(DockApps.ItemState.InFolder.ordinal())});
                for (Item child : item.getGroupItems()) saveItem(child);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateItem(Item item) {
        // Writes exactly what saveItem writes, including a folder's children.
        saveItem(item);
    }

    /**
     * With deleteChildren, a folder's children go too; without it they stay, for a child that
     * takes the folder's place.
     */
    public void deleteItem(Item item, boolean deleteChildren) {
        // Runs without a transaction, so the folder row and its children are removed by two
        // separate statements.
        db.delete(TABLE_ITEMS, "_id = ?", new String[]{String.valueOf(item.getId())});
        // Matches children by parent alone, whatever their state.
        if (deleteChildren && item.getType() == Item.Type.GROUP)
            db.delete(TABLE_ITEMS, "parent = ?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * Deletes the package's items of that position, and its children of folders in that position.
     */
    public void deletePackageItems(String packageName, DockApps.ItemPosition position) {
        String pos = String.valueOf(position.ordinal());
        // The subquery selects folder ids at this position, so a package's icon inside a dock
        // folder is removed along with its direct dock icons.
        db.delete(TABLE_ITEMS, "package = ? AND (position = ? OR parent IN (SELECT _id FROM " + TABLE_ITEMS + " WHERE position = ?))",
                new String[]{packageName, pos, pos});
    }

    public ArrayList<Item> getDesktopItems() {
        return query("position = ? AND state = ?", String.valueOf(DockApps.ItemPosition.Desktop.ordinal()),
                String.valueOf(DockApps.ItemState.Visible.ordinal()));
    }

    public ArrayList<Item> getAllDesktopItems() {
        return query("position = ?", String.valueOf(DockApps.ItemPosition.Desktop.ordinal()));
    }

    /**
     * Desktop items that have no cell yet; the delayed load places them after the stored ones.
     */
    public ArrayList<Item> getDelayedDesktopItems() {
        // A negative x or y marks an item that has no grid cell yet.
        return query("position = ? AND state = ? AND (x < 0 OR y < 0)", String.valueOf(DockApps.ItemPosition.Desktop.ordinal()),
                String.valueOf(DockApps.ItemState.Visible.ordinal()));
    }

    /**
     * Every item shown outside a folder: desktop, dock and slide menu, folders with children.
     */
    public ArrayList<Item> getAllItems() {
        return query("state = ?", String.valueOf(DockApps.ItemState.Visible.ordinal()));
    }

    public ArrayList<Item> getSlideMenuItems() {
        return query("position = ? AND state = ?", String.valueOf(DockApps.ItemPosition.SlideMenu.ordinal()),
                String.valueOf(DockApps.ItemState.Visible.ordinal()));
    }

    /**
     * Dock items by page, each page ordered by column; visibleOnly leaves out items not Visible.
     */
    public ArrayList<ArrayList<Item>> getDockItems(boolean visibleOnly) {
        // Without visibleOnly, rows in any state at the Dock position are returned, including
        // children marked with that position.
        ArrayList<Item> items = visibleOnly
                ? query("position = ? AND state = ?", String.valueOf(DockApps.ItemPosition.Dock.ordinal()), String.valueOf(DockApps.ItemState.Visible.ordinal()))
                : query("position = ?", String.valueOf(DockApps.ItemPosition.Dock.ordinal()));
        ArrayList<ArrayList<Item>> pages = new ArrayList<>();
        for (Item item : items) {
            // A negative page is put on page 0.
            int page = Math.max(item.getPage(), 0);
            while (pages.size() <= page) pages.add(new ArrayList<>());
            pages.get(page).add(item);
        }
        // List.sort is stable, so items with the same x keep the order the query returned them in.
        for (ArrayList<Item> page : pages) page.sort((a, b) -> Integer.compare(a.getX(), b.getX()));
        return pages;
    }

    public Item getItemByLabel(String label) {
        // With several rows sharing a label, the first row returned wins; the query has no ORDER
        // BY.
        ArrayList<Item> items = query("label = ?", label);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The stored item of an app, wherever it is placed, or null. A child whose folder is gone
     * does not count.
     */
    public Item getAppItem(String packageName, String className) {
        // A Visible item matches directly; any other row matches only while its parent id belongs
        // to an existing row.
        ArrayList<Item> items = query("type = ? AND package = ? AND class = ? AND (state = ? OR parent IN (SELECT _id FROM " + TABLE_ITEMS + "))",
                String.valueOf(Item.Type.APP.ordinal()), packageName, className, String.valueOf(DockApps.ItemState.Visible.ordinal()));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Index of the last desktop page holding an item, -1 with none.
     */
    public int getDesktopPageCount() {
        try (Cursor cursor = db.rawQuery("SELECT MAX(page) FROM " + TABLE_ITEMS + " WHERE position = ? AND state = ?",
                new String[]{String.valueOf(DockApps.ItemPosition.Desktop.ordinal()), String.valueOf(DockApps.ItemState.Visible.ordinal())})) {
            // MAX gives NULL when nothing matches, which becomes -1; items on pages 0 and 3 give
            // 3.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : -1;
        }
    }

    public int getMaxItemId() {
        try (Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM " + TABLE_ITEMS, null)) {
            // On an empty table MAX gives NULL, which getInt reads as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void recordEvent(String packageName, String type) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        values.put("type", type);
        // Time is in milliseconds since the epoch, and is used only to break ties when ranking.
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE_EVENTS, null, values);
    }

    /**
     * Packages by number of recorded events, most first.
     */
    public List<String> getMostUsedPackages(int limit) {
        List<String> packages = new ArrayList<>();
        // Packages with the same event count are ordered by their latest event, newest first.
        try (Cursor cursor = db.rawQuery("SELECT package FROM " + TABLE_EVENTS + " GROUP BY package ORDER BY COUNT(*) DESC, MAX(time) DESC LIMIT ?",
                new String[]{String.valueOf(limit)})) {
            while (cursor.moveToNext()) packages.add(cursor.getString(0));
        }
        return packages;
    }

    public void clearAll() {
        // Empties both tables but keeps their structure; this is not wrapped in a transaction.
        db.delete(TABLE_ITEMS, null, null);
        db.delete(TABLE_EVENTS, null, null);
    }

    private ArrayList<Item> query(String selection, String... args) {
        ArrayList<Item> items = new ArrayList<>();
        // The selection is appended after WHERE as it is, so a caller can add an ORDER BY clause,
        // as readItem does.
        try (Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE_ITEMS + " WHERE " + selection, args)) {
            while (cursor.moveToNext()) items.add(readItem(cursor));
        }
        return items;
    }

    private Item readItem(Cursor c) {
        // Indices follow COLUMNS. A NULL parent becomes a null parent id, and the stored ordinals
        // index straight into the enum values.
        Item item = Item.restore(c.getInt(0), Item.Type.values()[c.getInt(1)], c.getString(2), c.getString(3), c.getString(4),
                c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10),
                DockApps.ItemPosition.values()[c.getInt(11)], c.getInt(12), c.getString(13), c.getBlob(14),
                c.isNull(15) ? null : c.getInt(15));
        // Each folder row runs one more query, and since children are read through this same
        // method, a folder stored inside a folder is filled in too.
        if (item.getType() == Item.Type.GROUP) {
            // Children keep their slot order.
            item.getGroupItems().addAll(query("parent = ? AND state = ? ORDER BY y, x", String.valueOf(item.getId()),
                    String.valueOf(DockApps.ItemState.InFolder.ordinal())));
        }
        return item;
    }
}
