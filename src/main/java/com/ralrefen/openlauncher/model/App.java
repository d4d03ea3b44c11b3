/*
 * Keeps the package, class and label of a launcher activity, read once from its ResolveInfo, and
 * builds the explicit intent that starts it. getIcon fills the icon field on its first call and
 * returns the same drawable afterwards.
 */
package com.ralrefen.openlauncher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.theme.IconPackManager;

import base.AppContext;

/**
 * An installed launcher activity. The icon is loaded on first use: the active theme's icon for
 * the package when it has one, else the activity's own icon.
 */
public class App {
    private final String packageName;
    private final String className;
    private final String label;
    private final ResolveInfo info;
    private Drawable icon;

    public App(Context context, ResolveInfo info) {
        this.info = info;
        this.packageName = info.activityInfo.packageName;
        this.className = info.activityInfo.name;
        // Loaded once, so a later change to the app's label does not show in this object.
        this.label = info.loadLabel(context.getPackageManager()).toString();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Synchronized so that two threads calling at the same time load the icon only once.
     */
    public synchronized Drawable getIcon() {
        if (icon == null) {
            if (IconPackManager.get().customIconPack()) icon = IconPackManager.get().getDrawable(packageName);
            // This fallback is used when no custom icon pack is active or when the pack returns no
            // drawable for the package.
            if (icon == null) icon = info.loadIcon(AppContext.getInstance().getPackageManager());
        }
        return icon;
    }

    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        // NEW_TASK lets the intent start from a non-activity context; RESET_TASK_IF_NEEDED resets
        // an existing task of the app when that is needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    @Override
    public String toString() {
        return "App{" + packageName + "/" + className + "}";
    }
}
