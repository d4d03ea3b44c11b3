/*
 * Starts activities from the launcher, always in a new task. App and shortcut launches go through
 * one private start step that adds a scale-up animation from the tapped view when there is one. A
 * failed start is logged and shown as a toast instead of being thrown. Launching an app first
 * checks the stored app-lock flag for its package and, when it is set, opens the password screen
 * instead. Other small helpers build the relaunch intent, choose the dialog theme from the
 * dark-theme setting, and delete folders.
 */
package util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.launcher.launcher2022.R;

import java.io.File;

/**
 * Starts apps, shortcuts and the camera (from a view, with a scale-up from it), and a few small
 * helpers of the screens.
 */
public class CameraLauncher {

    /**
     * Does nothing at all when no installed activity handles the still-image camera action.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
    }

    public static void launch(Context context, App app) {
        // Passes no view, so the app opens without the scale-up animation.
        start(context, app.getIntent(), null);
    }

    /**
     * Only intents with an explicit component are checked for a lock; an intent without one is
     * started as it is.
     */
    public static void launchApp(Context context, Intent intent, View view) {
        ComponentName component = intent.getComponent();
        if (component != null && AppSettings.get().isAppLocked(component.getPackageName())) {
            // A locked app opens only through the password screen.
            intent = new Intent(context, AppLockPassActivity.class).putExtra("packageName", component.getPackageName())
                    .putExtra("className", component.getClassName());
        }
        // The locked path also goes through start, so it gets the same flags, animation and error
        // handling.
        start(context, intent, view);
    }

    public static void launchShortcut(Context context, Item item, View view) {
        start(context, item.getIntent(), view);
    }

    /**
     * Adds the new-task flag, which is needed because the context may not be an Activity.
     */
    private static void start(Context context, Intent intent, View view) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (view != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Source bounds are the view's rectangle in screen coordinates; for example, a
                // 100×120 view at (40, 300) gives (40, 300, 140, 420).
                intent.setSourceBounds(new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
                // Scales up from the whole view, starting at its top-left corner.
                context.startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // Only these two exceptions are caught; anything else thrown by startActivity reaches
            // the caller.
            Logger.error("launch " + intent, e);
            Toast.makeText(context, R.string.launch_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The intent that starts this launcher afresh, in a new task.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Clearing the task drops any activities already in the launcher's task, so the app starts
        // again from its entry screen without a transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public static AlertDialog.Builder createDialogBuilder(Activity activity) {
        // Picks the dark or light AppCompat alert style from the stored theme setting.
        return new AlertDialog.Builder(activity, AppSettings.get().isDarkTheme()
                ? androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert
                : androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    /**
     * Deletes the folder and everything in it; true when it is gone.
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, so a file is simply
        // deleted without recursion.
        File[] files = dir.listFiles();
        if (files != null) {
            // Children are deleted first, because a folder can only be deleted once it is empty;
            // the results for children are ignored.
            for (File file : files) deleteDir(file);
        }
        // Also counts as success when the path was already gone.
        return dir.delete() || !dir.exists();
    }
}
