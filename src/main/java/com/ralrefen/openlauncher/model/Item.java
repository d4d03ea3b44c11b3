package com.ralrefen.openlauncher.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import base.AppContext;
import util.AppManager;
import util.DatabaseHelper;
import util.DockApps;

/**
 * One thing placed by the launcher: an app, a shortcut, a folder (GROUP, with its children) or a
 * widget (intValue is the app-widget id). x/y are the cell, or the slot inside a folder.
 */
public class Item {
    public enum Type {APP, SHORTCUT, GROUP, WIDGET}

    /**
     * Columns of the slot grid inside a folder, as its icon shows them.
     */
    public static final int GROUP_COLUMNS = 3;

    /**
     * 0 means the largest stored id has not been read yet.
     */
    private static int lastId = 0;

    private Integer id;
    private Type type;
    private String label = "";
    private String packageName = "";
    private String className = "";
    /**
     * -1 until the item is placed in a cell or a folder slot.
     */
    public int x = -1;
    public int y = -1;
    private int page = -1;
    public int spanX = 1;
    public int spanY = 1;
    /**
     * Stored as an ItemState ordinal, so reordering that enum changes what saved values mean.
     */
    private int state = DockApps.ItemState.Visible.ordinal();
    private DockApps.ItemPosition itemPosition = DockApps.ItemPosition.Desktop;
    /**
     * -1 for anything but a widget.
     */
    public int intValue = -1;
    private Intent intent;
    private byte[] iconData;
    private Drawable icon;
    private Integer parentId;
    private final List<Item> groupItems = new ArrayList<>();

    public Item(Integer id, Type type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Ids continue after the largest id stored, so they never clash with saved items.
     */
    public static synchronized int newId() {
        // Synchronized, so two callers never get the same id. For example, a stored maximum of 41
        // gives 42, then 43.
        if (lastId == 0) lastId = DatabaseHelper.getInstance().getMaxItemId();
        return ++lastId;
    }

    /**
     * The item of an app that is already placed (desktop, dock or folder) comes back with its
     * stored cell; an app not placed yet gets a new item at cell -1, -1.
     */
    public static Item newAppItem(App app) {
        Item stored = DatabaseHelper.getInstance().getAppItem(app.getPackageName(), app.getClassName());
        if (stored != null) return stored;
        // A new id is taken only when the app has no stored item.
        Item item = new Item(newId(), Type.APP);
        item.packageName = app.getPackageName();
        item.className = app.getClassName();
        item.label = app.getLabel();
        return item;
    }

    public static Item newGroupItem() {
        return new Item(newId(), Type.GROUP);
    }

    public static Item newShortcutItem(String packageName, Intent intent, String label, Bitmap icon) {
        Item item = new Item(newId(), Type.SHORTCUT);
        item.packageName = packageName;
        item.intent = intent;
        item.label = label;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so 100 changes nothing. getIcon decodes these bytes on first use.
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        item.iconData = out.toByteArray();
        return item;
    }

    /**
     * spanX and spanY are the number of cells the widget covers.
     */
    public static Item newWidgetItem(int appWidgetId, String packageName, int spanX, int spanY) {
        Item item = new Item(newId(), Type.WIDGET);
        item.intValue = appWidgetId;
        item.packageName = packageName;
        item.spanX = spanX;
        item.spanY = spanY;
        return item;
    }

    /**
     * Appends a child to the folder and gives it the next slot: the 5th child (index 4) takes
     * x = 1, y = 1.
     */
    public void addChildItem(Item item) {
        // The slot comes from the count before adding, so children fill rows of three left to
        // right.
        int index = groupItems.size();
        item.x = index % GROUP_COLUMNS;
        item.y = index / GROUP_COLUMNS;
        // A folder child has no page of its own.
        item.page = -1;
        item.parentId = id;
        item.itemPosition = DockApps.ItemPosition.Folder;
        // This InFolder state is what makes getParentId return the folder.
        item.state = DockApps.ItemState.InFolder.ordinal();
        groupItems.add(item);
    }

    /**
     * The live list; changes made to it directly skip the slot numbering of addChildItem.
     */
    public List<Item> getGroupItems() {
        return groupItems;
    }

    /**
     * APP: the launch intent of its activity; SHORTCUT: the intent it was created with.
     */
    public Intent getIntent() {
        // Can be null for a shortcut whose stored URI failed to parse in restore.
        if (type == Type.SHORTCUT) return intent;
        // If AppManager does not know the app, the same launch intent is built from the stored
        // names.
        App app = AppManager.getInstance(AppContext.getInstance()).findApp(packageName, className);
        if (app != null) return app.getIntent();
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(packageName, className);
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return launch;
    }

    /**
     * APP: the installed app's icon; SHORTCUT: its stored bitmap. Folders and widgets have none.
     */
    public Drawable getIcon() {
        // Looked up on each call; null when the app is not found.
        if (type == Type.APP) {
            App app = AppManager.getInstance(AppContext.getInstance()).findApp(packageName, className);
            return app != null ? app.getIcon() : null;
        }
        // Decoded once, then cached in icon.
        if (type == Type.SHORTCUT && icon == null && iconData != null) {
            icon = new BitmapDrawable(AppContext.getInstance().getResources(), BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
        }
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DockApps.ItemPosition getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(DockApps.ItemPosition itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * The folder holding this item while it is in one, else null.
     */
    public Integer getParentId() {
        // A parentId is ignored unless the state is InFolder.
        return state == DockApps.ItemState.InFolder.ordinal() ? parentId : null;
    }

    /**
     * Written with toUri(0); restore parses it back with parseUri(..., 0).
     */
    public String getIntentUri() {
        return intent != null ? intent.toUri(0) : null;
    }

    public byte[] getIconData() {
        return iconData;
    }

    /**
     * Rebuilds an item from its stored columns (see DatabaseHelper).
     */
    public static Item restore(int id, Type type, String label, String packageName, String className, int x, int y,
                               int page, int spanX, int spanY, int state, DockApps.ItemPosition position,
                               int intValue, String intentUri, byte[] iconData, Integer parentId) {
        // Children are not attached here; a folder's groupItems starts empty.
        Item item = new Item(id, type);
        item.label = label;
        item.packageName = packageName;
        item.className = className;
        item.x = x;
        item.y = y;
        item.page = page;
        item.spanX = spanX;
        item.spanY = spanY;
        item.state = state;
        item.itemPosition = position;
        item.intValue = intValue;
        item.iconData = iconData;
        item.parentId = parentId;
        // A URI that fails to parse leaves intent null, so one bad item does not stop the whole
        // load.
        if (intentUri != null) {
            try {
                item.intent = Intent.parseUri(intentUri, 0);
            } catch (URISyntaxException ignored) {
            }
        }
        return item;
    }

    @Override
    public String toString() {
        return "Item{id=" + id + ", type=" + type + ", label='" + label + "', " + packageName + "/" + className
                + ", x=" + x + ", y=" + y + ", page=" + page + ", span=" + spanX + "x" + spanY
                + ", position=" + itemPosition + ", state=" + state + "}";
    }
}
