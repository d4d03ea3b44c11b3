/*
 * Sets up a simulated device for the launcher tests. installApps registers launcher activities for
 * packages and makes the app manager reload them. settle drains work that background threads post
 * back to the main looper. startHome does both before creating and resuming Home. The test here
 * checks that the desktop has cells, the dock has a page and the overlay service was started, then
 * draws the window into a bitmap and saves it as a PNG.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.CellContainer;

import util.AppManager;
import util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;

/** Starts the launcher as the system does and writes target/home.png, the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeStartTest {
    /**
     * The ten packages startHome installs; the home-screen tests look up desktop and dock cells by
     * these names.
     */
    public static final String[] APPS = {"com.android.dialer", "com.android.chrome", "com.android.calendar",
            "com.android.camera", "com.android.deskclock", "com.android.gallery", "com.android.contacts",
            "com.android.email", "com.google.android.maps", "com.google.android.youtube"};

    /** Installs a launcher activity per package, as a device has them (before the launcher starts). */
    public static void installApps(String... packages) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String pkg : packages) {
            ComponentName c = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(c);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, filter);
            // Besides the launcher filter, the dialer package gets a DIAL filter and the browser
            // package a browsable http VIEW filter, so intents for those slots resolve to them;
            // every other package skips this second filter.
            IntentFilter slot = new IntentFilter(pkg.endsWith("dialer") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW);
            slot.addCategory(Intent.CATEGORY_DEFAULT);
            if (pkg.endsWith("chrome")) {
                slot.addCategory(Intent.CATEGORY_BROWSABLE);
                slot.addDataScheme("http");
            }
            if (pkg.endsWith("dialer") || pkg.endsWith("chrome")) pm.addIntentFilterForActivity(c, slot);
        }
        // Refresh then init makes the app manager read the packages just added to the package
        // manager.
        AppManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);
        AppManager.getInstance(RuntimeEnvironment.getApplication()).init();
    }

    /** Runs the main looper while background work posts back to it. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of idling plus a real 25 ms sleep give background threads about half a
        // second in all to post results, each one run by the next idle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    public static Home startHome() throws InterruptedException {
        installApps(APPS);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        settle();
        return home;
    }

    @Test
    public void homeShowsAppsAndDock() throws Exception {
        AppSettings.get().clear();
        Home home = startHome();
        int desktopCells = 0;
        for (CellContainer page : home.views.desktop.getPages()) desktopCells += page.getAllCells().size();
        assertTrue(desktopCells > 0);
        assertFalse(home.views.dockNew.getPages().isEmpty());
        // Reads the first service Home started while it came up.
        assertEquals(OverlayService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so this must come after setup; the
        // qualifiers give a 411 by 891 dp xxhdpi screen.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/home.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
