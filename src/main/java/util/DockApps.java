/*
 * Holds the enums that say where an item sits and in what state, the package picked for each
 * default-app slot, and the fixed list of ViewPager page transitions. load() must run before
 * defaultPackages is read. For each slot it takes the user's choice from AppSettings, or else
 * resolves a handler through the PackageManager. It then swaps the whole list in at the end. The
 * "Default" transition carries a null transformer.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Where items live and in which state, the default app of each slot, and the page transitions.
 */
public class DockApps {

    public enum ItemPosition {Desktop, Dock, Folder, SlideMenu}

    public enum ItemState {Visible, InFolder}

    /**
     * Package of each slot: 0 browser, 1 phone, 2 messages, 3 music, 4 photos, 5 settings,
     * 6 calendar, 7 camera, 8 clock. The first four make the default dock. null means nothing on
     * the device handles the slot.
     */
    public static final List<String> defaultPackages = new ArrayList<>();

    /**
     * Each transformer gets the page's position relative to the centre: 0 is centred, -1 is one
     * page to the left, 1 is one page to the right.
     */
    public static final PageTransition[] pageTransitions = {
            new PageTransition("Default", null),
            new PageTransition("Depth", (page, position) -> {
                // Pages at or left of centre, and pages a full page or more away, are reset to the
                // plain look. Only a page coming in from the right (0 < position < 1) is shrunk
                // and faded.
                if (position <= 0 || position >= 1) {
                    page.setAlpha(1);
                    page.setTranslationX(0);
                    page.setScaleX(1);
                    page.setScaleY(1);
                } else {
                    // Scale goes from 1 at position 0 down to 0.75 at position 1. At 0.5 the scale
                    // is 0.875 and the alpha 0.5.
                    float scale = 0.75f + 0.25f * (1 - position);
                    page.setAlpha(1 - position);
                    // Shifting by -width × position cancels the pager's own slide, so the incoming
                    // page stays in place behind the current one while it grows.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }),
            new PageTransition("Zoom", (page, position) -> {
                // Scale falls with distance but never below 0.85, so at |position| 0.1 it is 0.9
                // and from 0.15 on it stays at 0.85. Alpha loses half per page width: 0.5 one page
                // away and 0 two pages away.
                float scale = Math.max(0.85f, 1 - Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(Math.max(0f, 1 - Math.abs(position) / 2));
            }),
            new PageTransition("Cube", (page, position) -> {
                // Left pages turn on their right edge and right pages on their left edge, so
                // neighbouring pages share a hinge. The rotation reaches 90 degrees one page away.
                page.setPivotX(position < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() / 2f);
                page.setRotationY(90 * position);
            }),
    };

    /**
     * Fills defaultPackages: a slot takes the app chosen in the settings, otherwise the app the
     * system resolves for the slot's intent.
     */
    public static void load(Context context) {
        // The order of the intents gives the slot numbers listed on defaultPackages, and
        // getDefaultApp(i) relies on the same index.
        Intent[] intents = {
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE),
                new Intent(Intent.ACTION_DIAL),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY),
                new Intent(Settings.ACTION_SETTINGS),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR),
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA),
                new Intent(AlarmClock.ACTION_SHOW_ALARMS),
        };
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < intents.length; i++) {
            // A package the user has chosen wins, and the slot then skips the PackageManager
            // queries entirely.
            String chosen = AppSettings.get().getDefaultApp(i);
            if (chosen == null) {
                // With several candidates and no system default, the first candidate is taken.
                // The launcher itself never fills a slot.
                for (ResolveInfo info : pm.queryIntentActivities(intents[i], 0)) {
                    // Handlers that belong to this launcher are skipped, so the next candidate is
                    // tried.
                    if (info.activityInfo.packageName.equals(context.getPackageName())) continue;
                    chosen = info.activityInfo.packageName;
                    break;
                }
                // A real system default replaces the first candidate. When there is no default,
                // resolveActivity gives the chooser from the "android" package, which is ignored
                // so the first candidate stays.
                ResolveInfo preferred = pm.resolveActivity(intents[i], PackageManager.MATCH_DEFAULT_ONLY);
                if (preferred != null && preferred.activityInfo != null && !"android".equals(preferred.activityInfo.packageName)
                        && !preferred.activityInfo.packageName.equals(context.getPackageName()))
                    chosen = preferred.activityInfo.packageName;
            }
            // A slot with no handler adds null, which keeps the index of every later slot in line.
            packages.add(chosen);
        }
        // Because the queries fill a local list first, readers of defaultPackages see the old
        // contents until this clear and the addAll right after it.
        defaultPackages.clear();
        defaultPackages.addAll(packages);
    }

    /**
     * Pairs a display name with a pager transformer; the "Default" entry holds null here.
     */
    public static class PageTransition {
        private final String name;
        private final ViewPager.PageTransformer transformer;

        public PageTransition(String name, ViewPager.PageTransformer transformer) {
            this.name = name;
            this.transformer = transformer;
        }

        public String getName() {
            return name;
        }

        public ViewPager.PageTransformer getTransformer() {
            return transformer;
        }
    }
}
