/*
 * Acts as the process-wide application object of a home-screen app. It keeps a static instance,
 * shared layout metrics, and battery, signal, headset and call state. It also renders the battery,
 * photo and weather widgets through AppWidgetManager and RemoteViews. onCreate installs the event
 * bus, loads the app list and listens for package changes. initialize registers the screen, clock,
 * headset and battery receivers and a phone-state listener, guarded so it does this once.
 * Broadcasts and signal updates are queued on BackgroundTask, update fields such as batteryLevel,
 * isCharging, signalLevel, headsetState and inCall, and then refresh the status bar, overlay
 * panels and widgets that currently exist.
 */
package com.ralrefen.openlauncher;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import overlay.CallAlert;
import helper.WeatherHelper;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.WeatherData;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather22Provider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import util.DatabaseHelper;

import util.ActionEvent;
import util.BatteryHelper;
import util.AppSettings;
import util.DefaultEventBus;
import util.DockApps;
import util.RateHelper;
import util.LauncherHelper;
import util.CameraLauncher;
import util.AppManager;
import util.PackageReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;

import base.AppContext;

import androidx.multidex.MultiDex;

import org.greenrobot.eventbus.EventBus;

import util.DimenUtils;
import util.Logger;
import common.BackgroundTask;

/**
 * Extends AppContext and overrides its initialize, getRatio and onAdsChanged hooks. The receivers
 * and the telephony listener are held as fields so that initialize can register these exact
 * objects. Widget rendering methods here can be called with explicit ids or, for battery and photo
 * widgets, with null to cover every placed instance.
 */
public class Application extends AppContext {
    /**
     * Assigned in onCreate right after super.onCreate, so getInstance returns null only before the
     * application object has been created. The receivers, the phone listener and the Glide
     * callback reach shared state through it.
     */
    private static Application instance;

    /**
     * Pixel size of one home grid cell. updatePhotoWidgets multiplies these by a widget's span to
     * get the bitmap size it requests from Glide, so they are read on every photo refresh.
     */
    public int cellWidth, cellHeight;
    /**
     * Cell insets subtracted from the span-based photo widget size. The slide-menu branch of that
     * calculation uses quarters and halves of the top and bottom values instead of the full
     * values.
     */
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;

    /**
     * Created and opened on the first getDatabase call, then kept for the life of the process.
     */
    private DatabaseHelper database;

    public Bitmap cachedBitmap;

    /**
     * Last battery percentage taken from the battery broadcast, or -1 when the intent carried no
     * EXTRA_LEVEL. updateBatteryWidget formats it as the number followed by a percent sign, so 57
     * becomes "57%".
     */
    public int batteryLevel;
    /**
     * True while the battery reports either charging or full. It decides whether battery widgets
     * show the thunder icon.
     */
    public boolean isCharging;
    public boolean isLoaded = false;
    public int mode = 0;
    /**
     * Guard for initialize. It is set on the first call, so later calls return before registering
     * the receivers and the phone listener a second time.
     */
    private boolean receiverRegistered = false;

    /**
     * Static accessor for the live application object. The receivers, the phone listener and the
     * Glide target use it instead of holding their own Context.
     */
    public static Application getInstance() {
        return instance;
    }

    /**
     * Calls each BaseTypeface getter once. onCreate runs this through BackgroundTask, so whatever
     * these getters do happens off the main thread during startup.
     */
    private static void initTypefaces() {
        BaseTypeface.getBold();
        BaseTypeface.getItalic();
        BaseTypeface.getMedium();
        BaseTypeface.getRegular();
        BaseTypeface.getThin();
    }

    /**
     * Runs on Home's UI thread through removeWidgetsOnMainThread. For every tagged WidgetContainer
     * on each desktop page whose Item intValue is in the list, it removes the view and then adds
     * the same Item back at that page's index. The widget view is therefore rebuilt from its
     * stored Item. Duplicate ids in the list have no extra effect, because contains only tests
     * membership.
     */
    private static void removeWidgetsFromPages(ArrayList<Integer> widgetIdsRemoved) {
        try {
            for (CellContainer page : Home.instance.views.desktop.getPages()) {
                for (View child : page.getAllCells()) {
                    // Only WidgetContainers tagged with an Item are considered. App icons and
                    // untagged views on the page are left alone.
                    if (child instanceof WidgetContainer && child.getTag() != null && child.getTag() instanceof Item) {
                        Item item = (Item) child.getTag();
                        if (widgetIdsRemoved.contains(item.intValue)) {
                            page.removeView(child);
                            // The page index is looked up again from getPages, so the Item goes
                            // back to the page it came from.
                            Home.instance.views.desktop.addItemToPage(item, Home.instance.views.desktop.getPages().indexOf(page));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // The slide-menu pass has its own try. A failure while walking desktop pages does not stop
        // slide-menu widgets from being rebuilt, and the reverse also holds.
        try {
            for (View child : Home.instance.views.slideMenuNew.getSmChild().getAllCells()) {
                if (child instanceof WidgetContainer && child.getTag() != null && child.getTag() instanceof Item) {
                    Item item = (Item) child.getTag();
                    if (widgetIdsRemoved.contains(item.intValue)) {
                        Home.instance.views.slideMenuNew.getSmChild().removeView(child);
                        // Slide-menu widgets are added back through addWidgetItem with 0 as its
                        // second argument, not at a page index as on the desktop.
                        Home.instance.views.slideMenuNew.getSmChild().addWidgetItem(item, 0);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads level and status from a battery intent into batteryLevel and isCharging, then
     * refreshes every battery display: lock screen, notification center, control center, home
     * status bar and battery widgets. Called from the battery receiver on a background task, and
     * once from initialize with the sticky intent. If the intent is null, the exception is logged,
     * both fields keep their old values and the refresh calls still run.
     */
    private void onBatteryChanged(Intent intent) {
        try {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // For example, status FULL with level 100 gives isCharging true. A missing status
            // defaults to -1 and gives false.
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            Logger.error("broadcastReceiver", e);
        }
        // Each overlay target is checked separately because the overlay service and each of its
        // panels can be absent. A missing one is simply skipped.
        if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null)
            OverlayService.overlayService.lockScreen.updateBattery();
        //update notification battery
        if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null)
            OverlayService.overlayService.notificationCenter.updateBattery();
        //update control center battery
        if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null)
            OverlayService.overlayService.controlCenter.updateBattery();
        //update launcher battery
        if (Home.instance != null && Home.instance.views != null) {
            // Updated only once Home exists and has built its views. Battery widgets are refreshed
            // next with null ids, which means every placed battery widget.
            Home.instance.views.statusBar.updateBattery();
        }
        //update widget battery
        updateBatteryWidgets(null, false);
    }

    /**
     * Returns the screen width in portrait or when Home has not started, and the screen height
     * when Home reports landscape. getCellSizeAlternate returns the other dimension, so the pair
     * covers both axes.
     */
    public int getCellSizeForMode() {
        if (Home.instance != null && Home.instance.orientation == Configuration.ORIENTATION_LANDSCAPE) return getScreenHeight();
        return getScreenWidth();
    }

    /**
     * Mirror of getCellSizeForMode: returns the height in portrait or with no Home, and the width
     * in landscape.
     */
    public int getCellSizeAlternate() {
        if (Home.instance != null && Home.instance.orientation == Configuration.ORIENTATION_LANDSCAPE) return getScreenWidth();
        return getScreenHeight();
    }

    /**
     * Checks the legacy TYPE_MOBILE network info. Any failure, such as a missing connectivity
     * service or a null network info on a device without mobile data, is swallowed and the method
     * reports false.
     */
    public boolean isMobileConnected() {
        boolean mobileDataEnabled = false; // Assume disabled
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            mobileDataEnabled = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        } catch (Exception ignored) {
        }
        return mobileDataEnabled;
    }

    /**
     * Same approach for TYPE_WIFI. The result is true also while the connection is still being set
     * up, because isConnectedOrConnecting counts both states.
     */
    public boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when IconPackManager reports a custom icon pack or when the icon style setting equals
     * 0. Either condition alone is enough.
     */
    public boolean useCustomIcons() {
        return IconPackManager.get().customIconPack() || AppSettings.get().getIconStyle() == 0;
    }

    /**
     * Restarts the whole process. It clears the loaded flag, resets the typefaces and the overlay
     * service, and schedules an activity launch 100 ms ahead with AlarmManager. It then ends the
     * process with System.exit(0). The alarm is what brings the app back, so the PendingIntent
     * must be scheduled before the exit.
     */
    public void restartApp() {
        AppSettings.get().setLoaded(false);
        BaseTypeface.reset();
        OverlayService.resetService();
        Intent i;
        try {
            // CameraLauncher supplies the launch intent. If it throws, Home is started directly
            // with NO_ANIMATION and NEW_TASK, which is needed when an activity is launched from a
            // non-activity context.
            i = CameraLauncher.getLaunchIntent(this);
        } catch (Exception e) {
            i = new Intent(this, Home.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        PendingIntent mPendingIntent;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass FLAG_UPDATE_CURRENT alone. The
        // request code 123456 is fixed, so repeated restarts update the same PendingIntent instead
        // of creating another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPendingIntent = PendingIntent.getActivity(this, 123456, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(this, 123456, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device. With the clock at 1,000,000 ms,
        // the alarm is due at 1,000,100 ms.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // Ends the process immediately, so nothing after this line runs. The relaunch depends
        // entirely on the alarm set above.
        System.exit(0);
    }

    /**
     * Refreshes battery widgets. A null widgetIds means every instance of the three battery
     * providers, gathered into one list; a non-null array is used as given. Each id is drawn from
     * the current batteryLevel and isCharging. With removeFromHomes set, the same ids are sent to
     * the home screen so matching widget views are rebuilt.
     */
    public void updateBatteryWidgets(int[] widgetIds, boolean removeFromHomes) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext());
        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        try {
            if (widgetIds == null) {
                // getAppWidgetIds returns the placed ids for one provider. An empty array simply
                // adds nothing.
                int[] batteryWidget11Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery11Provider.class));
                for (int batteryWidget11Id : batteryWidget11Ids) widgetIdsNeedUpdate.add(batteryWidget11Id);

                int[] batteryWidget21Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery21Provider.class));
                for (int batteryWidget21Id : batteryWidget21Ids) widgetIdsNeedUpdate.add(batteryWidget21Id);

                int[] batteryWidget22Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery22Provider.class));
                for (int batteryWidget22Id : batteryWidget22Ids) widgetIdsNeedUpdate.add(batteryWidget22Id);
            } else {
                for (int id : widgetIds) widgetIdsNeedUpdate.add(id);
            }
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries widgetIdsNeedUpdate", e);
        }
        // updateBatteryWidget swallows its own failures, so one bad id does not stop the rest.
        for (int widgetId : widgetIdsNeedUpdate) {
            updateBatteryWidget(appWidgetManager, widgetId);
        }
        if (removeFromHomes) removeWidgetsOnMainThread(widgetIdsNeedUpdate);
    }

    /**
     * Refreshes photo widgets in four stages. First it maps each widget id to its home Item, then
     * gathers the ids to update, then finds the newest image in MediaStore as a fallback. Last,
     * for each widget it sizes the image, pushes a click intent and loads the bitmap
     * asynchronously with Glide. The Item supplies the span, the list position and the per-widget
     * photo settings. Without an Item, the provider class decides the size and the newest image is
     * shown.
     */
    public void updatePhotoWidgets(int[] widgetIds, boolean removeFromHomes) {
        HashMap<Integer, Item> widgetPhotos = new HashMap<>();
        try {
            // Desktop items go into the map first. An id that also appears in the slide menu is
            // overwritten by the slide-menu Item in the next block.
            if (Home.instance != null) {
                for (CellContainer page : Home.instance.views.desktop.getPages()) {
                    for (View child : page.getAllCells()) {
                        if (child instanceof WidgetContainer) {
                            WidgetContainer widget = (WidgetContainer) child;
                            if (widget.getTag() != null && widget.getTag() instanceof Item) {
                                Item item = (Item) widget.getTag();
                                widgetPhotos.put(item.intValue, item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 0", e);
        }
        try {
            // Needs both Home and the slide-menu child. Without them only desktop items are known,
            // and slide-menu widgets fall back to the provider defaults.
            if (Home.instance != null && Home.instance.views.slideMenuNew.getSmChild() != null) {
                for (View child : Home.instance.views.slideMenuNew.getSmChild().getAllCells()) {
                    if (child instanceof WidgetContainer) {
                        WidgetContainer widget = (WidgetContainer) child;
                        if (widget.getTag() != null && widget.getTag() instanceof Item) {
                            Item item = (Item) widget.getTag();
                            widgetPhotos.put(item.intValue, item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 1", e);
        }

        // Unlike updateBatteryWidgets, the manager is obtained from this object directly rather
        // than through getInstance.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        try {
            // A null widgetIds updates every instance of the three photo providers, in provider
            // order.
            if (widgetIds == null) {
                int[] widget11Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Photo11Provider.class));
                for (int id : widget11Ids) widgetIdsNeedUpdate.add(id);

                int[] widget21Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Photo21Provider.class));
                for (int id : widget21Ids) widgetIdsNeedUpdate.add(id);

                int[] widget22Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Photo22Provider.class));
                for (int id : widget22Ids) widgetIdsNeedUpdate.add(id);
            } else {
                for (int id : widgetIds) widgetIdsNeedUpdate.add(id);
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos widgetIdsNeedUpdate", e);
        }

        //find image phone
        Uri latestImageUri = null;
        try {
            // Only the _ID column is read below. Rows are sorted by DATE_ADDED descending, so the
            // first row is the newest image.
            String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_ADDED};
            String selection = "";
            String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
            ContentResolver cr = getContentResolver();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cur = cr.query(baseUri, projection, selection, null, sortOrder);
            if (cur != null) {
                // An empty result leaves latestImageUri null. The cursor is closed whenever it is
                // non-null, and any exception from the query also leaves the URI null.
                if (cur.moveToFirst()) {
                    int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                    latestImageUri = ContentUris.withAppendedId(baseUri, cur.getLong(idColumn));
                }
                cur.close();
            }
        } catch (Exception ignored) {
        }

        // Each widget has its own try, so an error on one id skips only that widget.
        for (int widgetId : widgetIdsNeedUpdate) {
            try {
                AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
                // An id without provider info is skipped entirely, with no RemoteViews update.
                if (widgetInfo == null) continue;

                // Default span by provider: Photo11 is 2 by 2, Photo21 is 4 by 2, and any other
                // provider is 4 by 4. A matching Item replaces these with its spanX and spanY.
                int colNumber = 2;
                int rowNumber = 2;
                int width = 0;
                int height = 0;
                try {
                    if (widgetInfo.provider.getClassName().equals(Photo11Provider.class.getName())) {
                        colNumber = 2;
                        rowNumber = 2;
                    } else if (widgetInfo.provider.getClassName().equals(Photo21Provider.class.getName())) {
                        colNumber = 4;
                        rowNumber = 2;
                    } else {
                        colNumber = 4;
                        rowNumber = 4;
                    }
                    Item item = widgetPhotos.get(widgetId);
                    if (item != null) {
                        colNumber = item.spanX;
                        rowNumber = item.spanY;
                    }

                    // Example: spanX 4, cellWidth 200, paddingLeft 10 and paddingRight 10 give 4 *
                    // 200 - 10 - 10 = 780 px.
                    width = (colNumber * getInstance().cellWidth) - getInstance().paddingLeft - getInstance().paddingRight;
                    // Slide-menu widgets trim a quarter of the top and bottom padding per row,
                    // then half of each once. With rowNumber 4, cellHeight 240 and both paddings
                    // 16: 4 * (240 - 4 - 4) - 8 - 8 = 912 px. A desktop widget gets 4 * 240 - 16 -
                    // 16 = 928 px.
                    if (item != null && item.getItemPosition() == DockApps.ItemPosition.SlideMenu) {
                        height = (rowNumber * (getInstance().cellHeight - getInstance().paddingTop / 4 - getInstance().paddingBottom / 4)) - getInstance().paddingTop / 2 - getInstance().paddingBottom / 2;
                    } else {
                        height = (rowNumber * getInstance().cellHeight) - getInstance().paddingTop - getInstance().paddingBottom;
                    }

                } catch (Exception e) {
                    Logger.error("widget gen w h", e);
                    // If the span lookup or the arithmetic throws, the provider's declared minimum
                    // size minus the paddings is used instead.
                    width = widgetInfo.minWidth - getInstance().paddingLeft - getInstance().paddingRight;
                    height = widgetInfo.minHeight - getInstance().paddingTop - getInstance().paddingBottom;
                }

                Uri uri = null;
                // Looked up again here because the Item from the sizing block is scoped to that
                // try.
                Item item = widgetPhotos.get(widgetId);

                //find image user setting
                if (item != null) {
                    // A stored photo id of -1 means none was chosen. Any other value becomes a
                    // MediaStore content URI for that image.
                    long id = AppSettings.get().getPhotoId(item.intValue);
                    if (id != -1) {
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    }
                }

                // The click intent is pushed first with an empty image view. The bitmap arrives
                // later through Glide and replaces the views with a second update that sets the
                // click intent again.
                RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_photo);
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (uri != null) {
                    i.setDataAndType(uri, "image/*");
                } else {
                    i.setDataAndType(latestImageUri, "image/*");
                }
                PendingIntent pendingIntent;
                // Request code 0 is shared by all photo widgets. Because intent data takes part in
                // PendingIntent matching, widgets opening different images still get distinct
                // PendingIntents, while those with the same image share one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    remoteViews.setOnClickPendingIntent(R.id.widget_view_photo_iv, pendingIntent);
                }
                // This first push gives the widget a working click target even if the Glide load
                // below never finishes.
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

                //data theme
                RequestBuilder<Bitmap> builder;
                Bitmap preview = null;
                // Photo data is used only when an Item exists and no photo id was stored. A value
                // containing theme_data: has that marker removed, and the rest is used as an
                // icon-pack bitmap key. Any other non-empty value is parsed as a URI. The click
                // intent was built before this step, so it still points at the photo-id image or
                // the newest image.
                if (item != null && uri == null) {
                    String data = AppSettings.get().getPhotoData(item.intValue);
                    if (data.contains("theme_data:")) {
                        data = data.replace("theme_data:", "");
                        preview = IconPackManager.get().getBitmap(data);
                    } else {
                        if (!TextUtils.isEmpty(data)) uri = Uri.parse(data);
                    }
                }
                // A theme bitmap is only scaled to width by height. Image URIs are also
                // center-cropped and rounded with a 20 dp radius converted to pixels.
                if (preview != null) {
                    builder = Glide.with(this)
                            .asBitmap()
                            .load(preview)
                            .override(width, height);
                } else {
                    // With neither a photo id nor usable photo data, the newest MediaStore image
                    // is loaded.
                    builder = Glide.with(this)
                            .asBitmap()
                            .load(uri != null ? uri : latestImageUri)
                            .override(width, height)
                            .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DimenUtils.dpToPx(this, 20))));
                }
                // Glide delivers the bitmap later through this target. The loop moves on to the
                // next widget without waiting.
                builder
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                try {
                                    // A full update replaces the views, so the click intent goes with the bitmap.
                                    RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_photo);
                                    remoteViews.setImageViewBitmap(R.id.widget_view_photo_iv, bitmap);
                                    // pendingIntent is assigned exactly once in the branches
                                    // above, which lets this anonymous class capture it.
                                    if (pendingIntent != null) remoteViews.setOnClickPendingIntent(R.id.widget_view_photo_iv, pendingIntent);
                                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                } catch (Exception ignored) {
                                }
                            }

                            // Nothing is done when Glide clears the target; the widget keeps
                            // whatever it last showed.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            } catch (Exception ignored) {
            }
        }
        // The rebuild request uses the full id list, including ids skipped above for missing
        // provider info.
        if (removeFromHomes) removeWidgetsOnMainThread(widgetIdsNeedUpdate);
    }

    /**
     * Does nothing for a null or empty list, or when Home is not running. Otherwise it posts
     * removeWidgetsFromPages to Home's UI thread, because the callers here may run on a background
     * task.
     */
    private void removeWidgetsOnMainThread(ArrayList<Integer> widgetIdsNeedUpdate) {
        if (widgetIdsNeedUpdate != null && widgetIdsNeedUpdate.size() > 0 && Home.instance != null) {
            Home.instance.runOnUiThread(() -> removeWidgetsFromPages(widgetIdsNeedUpdate));
        }
    }

    /**
     * Reads the placed ids of each weather provider and redraws them all, without asking Home to
     * rebuild views.
     */
    public void updateWeatherWidgets(){
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] weather11Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather11Provider.class));
        int[] weather21Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather21Provider.class));
        int[] weather22Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather22Provider.class));
        updateWeather11Widgets(weather11Ids,false);
        updateWeather21Widgets(weather21Ids,false);
        updateWeather22Widgets(weather22Ids,false);
    }

    /**
     * Draws the small weather layout for each given id; widgetIds must be non-null because it is
     * iterated directly. With no current data, the no-data view is shown and the content hidden.
     * Otherwise location, temperature, icon, background, description and high/low are filled in.
     * Each widget that draws without error gets a click intent to WeatherActivity.
     */
    public void updateWeather11Widgets(int[] widgetIds, boolean removeFromHomes) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Current data is fetched once and shared by every widget in the call.
        final WeatherData.CurrentData cur = WeatherHelper.getCurrentData(this, "1");

        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        for (int widgetId : widgetIds) {
            // Ids are collected before the try, so a widget that failed to draw is still included
            // in the rebuild request.
            widgetIdsNeedUpdate.add(widgetId);

            try {
                RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_weather11);
                if (cur == null) {
                    remoteViews.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvLocation, cur.getName());
                    // Temperatures are shown as the value followed by a degree sign, so 24 becomes
                    // "24°".
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvTemp, cur.getMain().getTemp() + "°");
                    remoteViews.setImageViewResource(R.id.widget_view_weather_ivStatus, cur.getWeather().get(0).getIcon());
                    remoteViews.setInt(R.id.widget_view_weather_all, "setBackgroundResource", cur.getWeather().get(0).getBG());
                    try {
                        // Capitalises the first letter of the description, so "light rain" becomes
                        // "Light rain". An empty description throws in substring(0, 1); the inner
                        // catch logs it and leaves the status text unset, while the rest still
                        // draws.
                        remoteViews.setTextViewText(R.id.widget_view_weather_tvStatus, cur.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + cur.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers11 0", e);
                    }
                    // Example: max 30 and min 22 give "H:30° L:22°".
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + cur.getMain().getTemp_max() + "° L:" + cur.getMain().getTemp_min() + "°");
                }
                // All weather widgets use request code 0 and the same explicit intent, so they
                // share one PendingIntent. NEW_TASK is set because the launch does not come from
                // an activity context.
                Intent intent = new Intent(getInstance(), WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    remoteViews.setOnClickPendingIntent(R.id.widget_view_weather_all, pendingIntent);
                }
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers11", e);
            }
        }
        if (removeFromHomes) removeWidgetsOnMainThread(widgetIdsNeedUpdate);
    }

    /**
     * Medium weather layout: the same header as the small one plus up to six hourly slots. It
     * needs both current data and a forecast; if either is missing, the no-data view is shown.
     */
    public void updateWeather21Widgets(int[] widgetIds, boolean removeFromHomes) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final WeatherData.CurrentData cur = WeatherHelper.getCurrentData(this, "1");
        final WeatherData.Forecast fore = WeatherHelper.getForecast(this, "1");

        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        for (int widgetId : widgetIds) {
            widgetIdsNeedUpdate.add(widgetId);

            try {
                RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_weather21);
                if (cur == null || fore == null) {
                    remoteViews.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvLocation, cur.getName());
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvTemp, cur.getMain().getTemp() + "°");
                    remoteViews.setImageViewResource(R.id.widget_view_weather_ivStatus, cur.getWeather().get(0).getIcon());
                    remoteViews.setInt(R.id.widget_view_weather_all, "setBackgroundResource", cur.getWeather().get(0).getBG());
                    try {
                        remoteViews.setTextViewText(R.id.widget_view_weather_tvStatus, cur.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + cur.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers21 0", e);
                    }
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + cur.getMain().getTemp_max() + "° L:" + cur.getMain().getTemp_min() + "°");
                    fore.init();
                    ArrayList<WeatherData.Hourly> listHour = fore.getHourlies();

                    WeatherData.Hourly hour = null;
                    // Slots 0 to 5 take list indexes 0 to 5, after fore.init has run. With 3
                    // entries, slots 0, 1 and 2 are filled, and slots 3 to 5 get empty text and
                    // image resource -1.
                    if (listHour.size() > 0) {
                        hour = listHour.get(0);
                        // fore.getTimeZone() is multiplied by 1000 to give SimpleTimeZone its raw
                        // offset in milliseconds, and hour.getDt() likewise becomes epoch
                        // milliseconds. For example, an offset of 3600 gives 3,600,000 ms, one
                        // hour east of GMT. The hour is formatted with the pattern kk.
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }

                    if (listHour.size() > 1) {
                        hour = listHour.get(1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }

                    if (listHour.size() > 2) {
                        hour = listHour.get(2);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }

                    if (listHour.size() > 3) {
                        hour = listHour.get(3);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }

                    if (listHour.size() > 4) {
                        hour = listHour.get(4);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }

                    if (listHour.size() > 5) {
                        hour = listHour.get(5);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }
                }
                Intent intent = new Intent(getInstance(), WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    remoteViews.setOnClickPendingIntent(R.id.widget_view_weather_all, pendingIntent);
                }
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers21", e);
            }
        }
        if (removeFromHomes) removeWidgetsOnMainThread(widgetIdsNeedUpdate);
    }

    /**
     * Large weather layout: the medium layout's header and six hourly slots, plus up to five daily
     * rows. Each daily row shows the weekday name, an icon and the max and min temperature.
     */
    public void updateWeather22Widgets(int[] widgetIds, boolean removeFromHomes) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final WeatherData.CurrentData cur = WeatherHelper.getCurrentData(this, "1");
        final WeatherData.Forecast fore = WeatherHelper.getForecast(this, "1");

        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        for (int widgetId : widgetIds) {
            widgetIdsNeedUpdate.add(widgetId);

            try {
                RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_weather22);
                // Both current data and a forecast are required. If either is null, the no-data
                // view is shown for every widget in this call.
                if (cur == null || fore == null) {
                    remoteViews.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvLocation, cur.getName());
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvTemp, cur.getMain().getTemp() + "°");
                    remoteViews.setImageViewResource(R.id.widget_view_weather_ivStatus, cur.getWeather().get(0).getIcon());
                    remoteViews.setInt(R.id.widget_view_weather_all, "setBackgroundResource", cur.getWeather().get(0).getBG());
                    try {
                        remoteViews.setTextViewText(R.id.widget_view_weather_tvStatus, cur.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + cur.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers22 0", e);
                    }
                    remoteViews.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + cur.getMain().getTemp_max() + "° L:" + cur.getMain().getTemp_min() + "°");
                    fore.init();
                    ArrayList<WeatherData.Hourly> listHour = fore.getHourlies();

                    WeatherData.Hourly hour = null;
                    if (listHour.size() > 0) {
                        hour = listHour.get(0);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }

                    if (listHour.size() > 1) {
                        hour = listHour.get(1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }

                    if (listHour.size() > 2) {
                        hour = listHour.get(2);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }

                    if (listHour.size() > 3) {
                        hour = listHour.get(3);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }

                    if (listHour.size() > 4) {
                        hour = listHour.get(4);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }

                    if (listHour.size() > 5) {
                        hour = listHour.get(5);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTime, DimenUtils.formatTime(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hour.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hour.getMain().getTemp() + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        remoteViews.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        remoteViews.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }

                    // Daily rows 0 to 4 take list indexes 0 to 4. Unlike the hourly slots, a
                    // missing row is hidden with GONE rather than blanked.
                    ArrayList<WeatherData.Daily> listDaily = fore.getDailies();
                    // One Calendar in the forecast's offset is reused for every row. Each row sets
                    // its own time before reading the weekday.
                    Calendar calendar = Calendar.getInstance(new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT"));
                    WeatherData.Daily daily = null;
                    if (listDaily.size() > 0) {
                        daily = listDaily.get(0);
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily0, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000);
                        // The weekday is the long display name in the device's default locale, for
                        // example Monday in English.
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily0_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_daily0_ivStatus, daily.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMax, daily.getTemp().getMax() + "°");
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily0, View.GONE);
                    }

                    if (listDaily.size() > 1) {
                        daily = listDaily.get(1);
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily1, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000);
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily1_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_daily1_ivStatus, daily.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMax, daily.getTemp().getMax() + "°");
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily1, View.GONE);
                    }

                    if (listDaily.size() > 2) {
                        daily = listDaily.get(2);
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily2, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000);
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily2_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_daily2_ivStatus, daily.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMax, daily.getTemp().getMax() + "°");
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily2, View.GONE);
                    }

                    if (listDaily.size() > 3) {
                        daily = listDaily.get(3);
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily3, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000);
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily3_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_daily3_ivStatus, daily.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMax, daily.getTemp().getMax() + "°");
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily3, View.GONE);
                    }

                    if (listDaily.size() > 4) {
                        daily = listDaily.get(4);
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily4, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000);
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily4_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        remoteViews.setImageViewResource(R.id.widget_view_weather_daily4_ivStatus, daily.getWeather().get(0).getIcon());
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMax, daily.getTemp().getMax() + "°");
                        remoteViews.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_view_weather_daily4, View.GONE);
                    }
                }
                Intent intent = new Intent(getInstance(), WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    remoteViews.setOnClickPendingIntent(R.id.widget_view_weather_all, pendingIntent);
                }
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers22", e);
            }
        }
        if (removeFromHomes) removeWidgetsOnMainThread(widgetIdsNeedUpdate);
    }

    /**
     * Draws one battery widget. Battery11 and Battery21 have their own layouts, and any other
     * provider gets the 22 layout. Any exception is swallowed and the widget is left as it was;
     * this includes a null provider info for a stale id.
     */
    private void updateBatteryWidget(final AppWidgetManager appWidgetManager, int widgetId) {
        try {
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
            String className = widgetInfo.provider.getClassName();
            int widgetLayout = R.layout.widget_view_battery22;
            if (className.equals(Battery11Provider.class.getName())) {
                widgetLayout = R.layout.widget_view_battery11;
            } else if (className.equals(Battery21Provider.class.getName())) {
                widgetLayout = R.layout.widget_view_battery21;
            }

            RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), widgetLayout);
            // Uses the shared fields set by onBatteryChanged, so widgets show whatever the last
            // battery broadcast reported.
            remoteViews.setViewVisibility(R.id.widget_view_battery_ivThunder, isCharging ? View.VISIBLE : View.GONE);
            remoteViews.setTextViewText(R.id.widget_view_battery_tvPercent, batteryLevel + "%");
            remoteViews.setImageViewResource(R.id.widget_view_battery_ivPercent, BatteryHelper.getBatteryIcon(batteryLevel, true));
            // Only the dark theme overrides colours: the background, the percent text and the
            // device and thunder icon tints switch to the dark palette. In the light theme the
            // layout's own colours stay.
            if (AppSettings.get().isDarkTheme()) {
                remoteViews.setInt(R.id.widget_view_battery_all, "setBackgroundResource", R.drawable.widget_view_battery_bg_dark);
                remoteViews.setTextColor(R.id.widget_view_battery_tvPercent, ContextCompat.getColor(this, R.color.Dark_TextColor));
                remoteViews.setInt(R.id.widget_view_battery_ivDevice, "setColorFilter", ContextCompat.getColor(this, R.color.Dark_TextColor));
                remoteViews.setInt(R.id.widget_view_battery_ivThunder, "setColorFilter", ContextCompat.getColor(this, R.color.Dark_TextColor));
            }
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The click target is set only if some activity handles ACTION_POWER_USAGE_SUMMARY;
            // otherwise the widget has no click action.
            if (intent.resolveActivity(this.getPackageManager()) != null) {
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    remoteViews.setOnClickPendingIntent(R.id.widget_view_battery_all, pendingIntent);
                }
            }
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        } catch (Exception ignored) {
        }
    }

    /**
     * Startup order matters here. instance is set right after super.onCreate, so later steps and
     * anything they trigger can call getInstance. Next, the default EventBus is installed from the
     * generated index, the app list is refreshed and initialised, and a package receiver is
     * registered. Finally, font warm-up is queued on a background task and the elapsed time is
     * logged.
     */
    @Override
    public void onCreate() {
        Logger.info("---------- onCreate Application");
        startTime = System.currentTimeMillis();
        super.onCreate();
        instance = this;
        try {
            // installDefaultEventBus fails if a default bus already exists. The failure is logged
            // and startup continues with whichever default is in place.
            EventBus.builder()
                    .addIndex(new DefaultEventBus())
                    .installDefaultEventBus();
        } catch (Exception e) {
            Logger.error("installDefaultEventBus", e);
        }
        // The shared AppManager is refreshed and then initialised synchronously on the startup
        // thread.
        AppManager.getInstance(this).refresh(null);
        AppManager.getInstance(this).init();
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Package broadcasts carry a package: URI as their data. Without this data scheme, the
            // filter would never match ADDED or FULLY_REMOVED.
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            registerReceiver(new PackageReceiver(), intentFilter);
        } catch (Exception e) {
            Logger.error("registerReceiver 1", e);
        }

        // Only the typeface warm-up is deferred; everything above runs before onCreate returns.
        BackgroundTask.execute(() -> {
            initTypefaces();
        });
        logElapsed("done Application");
    }

    /**
     * MultiDex.install runs after the base context is attached and before onCreate. That lets
     * onCreate load classes from secondary dex files on platforms without native multidex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Lazily creates and opens the helper on first use, then returns the same object every time.
     * If open fails, the error is logged and the helper is still stored and returned, so later
     * calls do not retry open.
     */
    public DatabaseHelper getDatabase() {
        if (database == null) {
            database = new DatabaseHelper(this.getApplicationContext());
            try {
                database.open();
            } catch (Exception e) {
                Logger.error("creat, open db", e);
            }
        }
        return database;
    }


    /**
     * Receiver for screen on/off, headset plug and time tick, registered at runtime in initialize.
     * onReceive only checks the intent and queues handleIntent on BackgroundTask, so all the work
     * below runs off the main thread that delivers the broadcast.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        private void handleIntent(Intent intent, Context context) {
            switch (intent.getAction()) {
                // Runs once a minute. It recomputes network, airplane, Bluetooth and GPS state,
                // then pushes the date, time and those flags to the status bar, lock screen,
                // notification center and control center.
                case Intent.ACTION_TIME_TICK: {
                    try {
                        String date = AppSettings.get().getDateText();

                        int level = 0;
                        // lastIconWifi encodes the connection: 0 for Wi-Fi, 1 for mobile data and
                        // -1 for neither. Wi-Fi wins when both are connected, and level is filled
                        // in only for Wi-Fi, as a value from 0 to 3.
                        int lastIconWifi = -1;
                        String lastIconMobile = "";
                        if (isWifiConnected()) {
                            lastIconWifi = 0;
                        } else if (isMobileConnected()) {
                            lastIconWifi = 1;
                        }
                        if (lastIconWifi == 0) {
                            WifiManager wifiManager = (WifiManager) getInstance().getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
                        } else if (lastIconWifi == 1) {
                            // For a mobile connection, BatteryHelper supplies the network type
                            // string instead of a level. Otherwise lastIconMobile stays empty.
                            lastIconMobile = BatteryHelper.getMobileNetworkType(getInstance().getApplicationContext());
                        }

                        // A default of 1 is passed, so a missing setting counts as airplane mode
                        // on.
                        boolean connAirplane = Settings.Global.getInt(getInstance().getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1) == 1;

                        // A device without Bluetooth returns a null adapter, which counts as
                        // Bluetooth off.
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        boolean connBluetooth = false;
                        if (mBluetoothAdapter != null) {
                            connBluetooth = mBluetoothAdapter.isEnabled();
                        }

                        // GPS state is read only when the home status bar is there to show it. A
                        // failing provider check leaves it false.
                        if (Home.instance != null && Home.instance.views != null) {
                            boolean connGPS = false;
                            LocationManager locationManager = (LocationManager) getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                            try {
                                connGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception ignored) {
                            }

                            Home.instance.views.statusBar.updateStatus(date, lastIconWifi, lastIconMobile, level, connGPS, connBluetooth, connAirplane);
                        }

                        String time = AppSettings.get().getTimeText();
                        // A visible lock screen gets the full status. When it exists but is
                        // hidden, LauncherHelper.onTimeTick runs instead.
                        if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                            if (OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                                OverlayService.overlayService.lockScreen.updateStatus(date, time, lastIconWifi, level, lastIconMobile, connBluetooth, connAirplane);
                            } else {
                                LauncherHelper.onTimeTick(getInstance());
                            }
                        }
                        // The notification center is refreshed only while the screen is on, and
                        // the control center only when it is also visible.
                        if (OverlayService.overlayService != null && OverlayService.isScreenOn(getInstance().getApplicationContext())) {
                            if (OverlayService.overlayService.notificationCenter != null)
                                OverlayService.overlayService.notificationCenter.updateStatus(date, time, lastIconWifi, level, lastIconMobile, connBluetooth, connAirplane);
                            if (OverlayService.overlayService.controlCenter != null && OverlayService.overlayService.controlCenter.getVisibility() == View.VISIBLE) {
                                OverlayService.overlayService.controlCenter.updateStatus(lastIconWifi, lastIconMobile, level, connAirplane);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("tik tak overlay service", e);
                    }
                    break;
                }
                case Intent.ACTION_HEADSET_PLUG: {
                    try {
                        // The plug broadcast's state extra is stored before the status bar is told
                        // to update. The value is -1 when the extra is absent.
                        headsetState = intent.getIntExtra("state", -1);
                        if (Home.instance != null) Home.instance.views.statusBar.updateHeadset();
                    } catch (Exception e) {
                        Logger.error("ACTION_HEADSET_PLUG", e);
                    }
                    break;
                }
                // Package actions are not in this receiver's filter, and they would do nothing
                // here anyway.
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                case Intent.ACTION_PACKAGE_ADDED: {
                    break;
                }
                // Every other action, which with this filter means screen on or off, sets
                // RateHelper.screenToggled before being handled.
                default: {
                    RateHelper.screenToggled = true;
                    Logger.debug("action on/off: " + intent.getAction());
                    // CallAlert.onScreenOff is called only when OverlayService also reports the
                    // screen as off.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        if (!OverlayService.isScreenOn(context)) CallAlert.onScreenOff();

                        // While inCall is set, screen-off returns before adding the lock screen.
                        // The phone listener may add it back when the call goes idle.
                        if (getInstance().inCall) {
                            Logger.debug("đang có cuộc gọi đến, không add LockScreen");
                            return;
                        }
                        NotificationServiceCustom notificationService = NotificationServiceCustom.myService;
                        // The same early return applies when the running NotificationServiceCustom
                        // has coCuocGoiDenOTT set.
                        if (notificationService != null && notificationService.coCuocGoiDenOTT) {
                            Logger.debug("đang có cuộc gọi đến OTT, không add LockScreen");
                            return;
                        }
                        // With an overlay service and the lock screen setting on, the lock screen
                        // is added and the keyguard's locked state at that moment is saved to
                        // settings.
                        if (OverlayService.overlayService != null && AppSettings.get().isLockScreenEnabled()) {
                            OverlayService.overlayService.addLockScreen();
                            KeyguardManager myKM = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                            AppSettings.get().setKeyguardLocked(myKM.isKeyguardLocked());
                        }
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // Screen on is forwarded to the home root layout and to the lock screen,
                        // each only if present.
                        if (Home.instance != null && Home.instance.rootView != null) {
                            Home.instance.views.rootLayout.onScreenOn();
                        }
                        if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.onScreenOn();
                        }
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action would make the switch on getAction throw, so such broadcasts are
            // dropped here.
            if (intent == null || intent.getAction() == null) return;
            BackgroundTask.execute(() -> handleIntent(intent, context));
        }
    };

    /**
     * Signal bar level from 0 to 4, written by handleSignalStrength just before the status bar,
     * lock screen and panels are told to update.
     */
    public int signalLevel = 0;
    /**
     * Headset plug state from the last ACTION_HEADSET_PLUG broadcast, or -1 until one arrives.
     */
    public int headsetState = -1;

    /**
     * Receives the battery broadcast. Like mainReceiver, it queues its work on BackgroundTask.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        private void handleIntent(Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                onBatteryChanged(intent);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            BackgroundTask.execute(() -> handleIntent(intent));
        }
    };

    /**
     * Set to true by a ringing or off-hook call while a lock screen exists, and cleared when the
     * call goes idle. The screen-off handler reads it to skip adding the lock screen.
     */
    public boolean inCall = false;
    /**
     * Listener for call state and signal strength, registered in initialize. Call state decides
     * whether the lock screen is removed for a call and restored afterwards. Signal strength feeds
     * signalLevel and, with two active SIMs, the control center's second-SIM display.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.debug("onCallStateChanged ------ " + state + "   " + incomingNumber);
            switch (state) {
                // Ringing and off-hook act alike. If a lock screen is present, it is removed,
                // inCall is set and CallAlert is told a call started. With no lock screen, inCall
                // stays unchanged.
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                        getInstance().inCall = true;
                        OverlayService.overlayService.removeLS();
                        CallAlert.onCallStarted();
                    }
                }
                break;
                case TelephonyManager.CALL_STATE_IDLE: {
                    // When the call ends, the lock screen is added back only if a call was tracked
                    // and the lock screen setting is on. inCall is then cleared in every case.
                    if (getInstance().inCall) {
                        if (AppSettings.get().isLockScreenEnabled()) {
                            if (OverlayService.overlayService != null)
                                OverlayService.overlayService.addLockScreen();
                        }
                    }
                    getInstance().inCall = false;
                }
                break;
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                        getInstance().inCall = true;
                        OverlayService.overlayService.removeLS();
                        CallAlert.onCallStarted();
                    }
                }
                break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

        // Maps a SignalStrength to a value from 0 to 4 in signalLevel, then asks each signal
        // display that exists to refresh.
        private void handleSignalStrength(SignalStrength signalStrength){
            try {
                // From API 23 the platform level is used directly. A failure there is ignored, and
                // the GSM fallback may still run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        signalLevel = signalStrength.getLevel();
                    } catch (Exception ignore){
                    }
                }
                // The ASU fallback runs only while signalLevel is 0. ASU 4 to 10 gives 1, 11 to 17
                // gives 2, 18 to 24 gives 3 and 25 to 31 gives 4; 99 and any other value give 0.
                // For example, asu 15 falls in 11 to 17, so signalLevel becomes 2.
                if (signalLevel == 0) {
                    int asu = signalStrength.getGsmSignalStrength();
                    if (asu >= 4 && asu <= 31) {
                        if (asu <= 10) signalLevel = 1;
                        else if (asu <= 17) signalLevel = 2;
                        else if (asu <= 24) signalLevel = 3;
                        else signalLevel = 4;
                    } else if (asu == 99) {
                        signalLevel = 0;
                    } else {
                        signalLevel = 0;
                    }
                }
                if (Home.instance != null && Home.instance.views != null) {
                    Home.instance.views.statusBar.updateSignal();
                }

                if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null)
                    OverlayService.overlayService.lockScreen.updateSignal();

                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null)
                    OverlayService.overlayService.controlCenter.updateSignal();
                if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null)
                    OverlayService.overlayService.notificationCenter.updateSignal();
            } catch (Exception e) {
                Logger.error("onSignalStrengthsChanged", e);
            }
        };

        // Queues the level computation on BackgroundTask, then checks for a second SIM on the
        // callback's own thread.
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            BackgroundTask.execute("onSignalStrengthsChanged", () -> handleSignalStrength(signalStrength));

            // Throwable is caught, so errors as well as exceptions from these calls are ignored,
            // including a null subscription list or an empty slot.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    // With more than one active subscription, the subscription in SIM slot index 1
                    // gets its own TelephonyManager, which is handed to the control center.
                    if (subscriptionManager.getActiveSubscriptionInfoList().size() > 1) {
                        int subId = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1).getSubscriptionId();
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        telephonyManager = telephonyManager.createForSubscriptionId(subId);
                        if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null)
                            OverlayService.overlayService.controlCenter.updateSecondSim(telephonyManager);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    };

    @Override
    public float getRatio() {
        return 0.03F;
    }

    /**
     * Registers mainReceiver, batteryReceiver and the phone listener once. The flag is set before
     * super.initialize, so any repeat call returns at once, even one made from inside it.
     */
    @Override
    public void initialize() {
        if (receiverRegistered) return;
        receiverRegistered = true;
        super.initialize();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(Intent.ACTION_TIME_TICK);
            // Screen on/off and time tick are delivered only to receivers registered at runtime,
            // so these actions are registered here rather than declared statically.
            registerReceiver(mainReceiver, filter);
        } catch (Exception e) {
            Logger.error("registerReceiver 0", e);
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery
            // intent. Passing it to onBatteryChanged fills batteryLevel and isCharging before the
            // first new broadcast; this call runs on the current thread, not through
            // BackgroundTask.
            Intent batteryStatus = registerReceiver(batteryReceiver, filter);
            onBatteryChanged(batteryStatus);
        } catch (Exception e) {
            Logger.error("registerReceiver battery", e);
        }
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // On API 31 and later, the listener is registered only when READ_PHONE_STATE is granted,
        // so without it no call-state or signal updates arrive. Earlier versions register
        // unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Posts an ActionEvent named after the result to the default EventBus, which is the bus
     * installed in onCreate.
     */
    @Override
    public void onAdsChanged(boolean success) {
        EventBus.getDefault().post(new ActionEvent(success ? "action_show_ads" : "action_hide_ads"));
    }
}
