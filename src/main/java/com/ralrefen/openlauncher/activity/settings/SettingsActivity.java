/*
 * Builds and runs the main settings screen. onCreate runs startup initialisation and inflates the
 * view binding. It then either shows a splash overlay while a background thread waits for a
 * full-screen ad, or goes straight to loading the banner, and afterwards wires every row's click
 * handler. Each onResume rebuilds the dynamic sections from stored preferences, remote config and
 * premium status. Most rows call openSettingsScreen, which either hands the action to EventHub or
 * shows an interstitial and then calls handleSettingsClose to map the SettingsAction to the
 * activity to start; the hub's onClose listener feeds the same method.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.appwidget.AppWidgetHost;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ProAdsActivity;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivityV3;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.huyanh.base.adsnew.BannerAdsLayout;
import com.huyanh.base.dao.BaseConfig;
import com.launcher.launcher2022.R;

import ads.AdsBannerHelper;
import ads.AdsFallbackManager;
import ads.AdsManager;
import ads.AdsOpenAppManager;

import app.settings.ActivitySettingsBinding;

import base.AppContext;

import data.AppDataResetter;

import events.EventHub;
import events.EventListener;

import helper.DeviceInfo;
import util.DimenUtils;
import util.Logger;

import java.io.File;

import startup.init.AppInitializer;
import startup.init.StartupProcessor;

import ui.BaseActivity;

import util.AppManager;
import util.AppSettings;
import util.BatteryHelper;
import util.CameraLauncher;
import util.DatabaseHelper;
import util.RateHelper;
import util.WallpaperConstants;
import util.WallpaperConstants.SettingsAction;

import widget.IgGameItemView;
import widget.MoreAppItemView;
import widget.MoreToolItemView;

/**
 * Every method after onCreate reads the binding field, which is only assigned in onCreate, so no
 * view work here can run before that point.
 */
public class SettingsActivity extends BaseActivity {
    private ActivitySettingsBinding binding;
    /**
     * Request code for the upgrade screen opened from upToProLayout; onActivityResult matches it
     * to strip ads when that screen returns RESULT_OK.
     */
    private final int SETTINGS_REQUEST_CODE = 2219;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup processing and app initialisation run before super.onCreate, so both are done
        // before the base class does its own setup.
        StartupProcessor.process(this);
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        // Ad state is reset and both full-screen ad managers are set up before the splash
        // decision, because waitForAdsThenProceed polls these same managers.
        AdsManager.reset();
        AdsOpenAppManager.init(this);
        AdsFallbackManager.init(this);
        Application.getInstance().preloadAds(null, 30L);

        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        // Right after the content is set, banner auto-loading is switched off so the banner stays
        // idle while a splash may be showing; nextMainActivity turns it back on and loads it.
        setContentView(binding.getRoot());
        ((BannerAdsLayout) binding.getRoot().findViewById(R.id.rootAdBanner)).setAutoLoad(false);
        // Premium devices skip the splash. Other devices get it only when
        // BatteryHelper.shouldShowLoading returns true; otherwise the banner path starts at once.
        if (DeviceInfo.getInstance().isPremium()){
            nextMainActivity();
        }else {
            if (BatteryHelper.shouldShowLoading(getApplicationContext())) {
                showSplashLoading();
            }else {
                nextMainActivity();
            }
        }
        // Click handlers are bound once here, while the rows' contents are rebuilt on every resume
        // by refreshSettingsUi.
        bindClickListeners();
        // Close events from the hub carry a SettingsAction, so they end in the same dispatch that
        // runs when an interstitial completes.
        EventHub.getInstance().register(this, new EventListener() {
            @Override
            public void onClose(Object data) {
                handleSettingsClose(data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy settings activity");
        EventHub.getInstance().setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so state changed while another screen was on top is shown when the
        // user returns; examples are premium status and the share-banner flag.
        refreshSettingsUi();
        OverlayService.startServiceExt(this, "ACION_REMOVE_ALL_EXT");
        RateHelper.setEnabled(true);
    }

    /**
     * Re-derives every dynamic section from current state. It can run repeatedly because each list
     * section clears its children before refilling.
     */
    private void refreshSettingsUi() {
        // The close icon's handler calls closeShareBanner and hides this banner at once; this line
        // then keeps it hidden on later resumes.
        binding.shareNewLayout.setVisibility(AppSettings.get().isShowShareBanner() ? View.VISIBLE : View.GONE);
        // The result is applied through runOnUiThread, so the view is only touched on the main
        // thread whichever thread BatteryHelper reports on.
        BatteryHelper.observe(this, new BatteryHelper.BatteryListener() {
            @Override
            public void onResult(int percent) {
                runOnUiThread(() -> {
                    updateVisibility(percent);
                });
            }

            private void updateVisibility(int level) {
                // A reported value of 0 hides the default-launcher row; any other value, for
                // example 57, shows it.
                if (level == 0) {
                    binding.defaultLayout.setVisibility(View.GONE);
                } else {
                    binding.defaultLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // isIgnoringBatteryOptimizations needs API 23 (M), so below that the battery row is always
        // hidden. On newer versions it shows only while the package is not exempt.
        // onActivityResult repeats this check after request 124.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
                binding.batteryLayout.setVisibility(View.GONE);

            } else {
                binding.batteryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            binding.batteryLayout.setVisibility(View.GONE);
        }
        if (AppSettings.get().isShowApply()) {
            binding.applyText.setVisibility(View.VISIBLE);
        } else {
            binding.applyText.setVisibility(View.GONE);
        }

        // Each remote-config lookup sits in a try block. If any getter in the chain throws, the
        // catch swallows it and the rows keep whatever visibility they already had.
        try {
            if (AppContext.getInstance().getConfig().getReferer_link().getTiktok_page().isActive()) {
                binding.tikTokLayout.setVisibility(View.VISIBLE);
                binding.tikTok0Layout.setVisibility(View.VISIBLE);
                binding.tiktok0TitleText.setText(AppContext.getInstance().getConfig().getReferer_link().getTiktok_page().getTitle_1());
                binding.tiktok0MsgText.setText(AppContext.getInstance().getConfig().getReferer_link().getTiktok_page().getTitle_2());
            } else {
                binding.tikTokLayout.setVisibility(View.GONE);
                binding.tikTok0Layout.setVisibility(View.GONE);

            }
        } catch (Exception ignored) {

        }
        // Checked after the config block, so a banner the user dismissed stays hidden even when
        // the config marks it active.
        if (AppSettings.get().isTiktokBannerClosed()){
            binding.tikTok0Layout.setVisibility(View.GONE);
        }

        try {
            if (AppContext.getInstance().getConfig().getReferer_link().getYoutube_page().isActive()) {
                binding.youtubeLayout.setVisibility(View.VISIBLE);
            } else {
                binding.youtubeLayout.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }

        try {
            // initMoreApps is called before the list is read, so the loop below works on the list
            // it prepared for this context.
            Application.getInstance().getConfig().initMoreApps(this);
            // Children are removed first because this runs on every resume; without it, each
            // return to the screen would append another copy of every item.
            binding.moreAppsItemLayout.removeAllViews();
            if (Application.getInstance().getConfig().getMore_apps().size() > 0) {
                binding.moreAppsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < Application.getInstance().getConfig()
                        .getMore_apps().size(); i++) {
                    BaseConfig.more_apps item = Application.getInstance()
                            .getConfig().getMore_apps().get(i);
                    MoreAppItemView itemView = new MoreAppItemView(this);
                    itemView.setItem(item);
                    binding.moreAppsItemLayout.addView(itemView);
                    // Only the last row loses its divider. With three items, the check i == 2
                    // matches once, for the third row.
                    if (i == Application.getInstance().getConfig()
                            .getMore_apps().size() - 1) {
                        itemView.binding.divider.setVisibility(View.GONE);
                    }
                }

            } else {
                binding.moreAppsLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.error("more apps settings", ex);
        }


        try {
            // Same rebuild as the apps list, fed from getMore_tool and using MoreToolItemView
            // rows, with the last divider hidden the same way.
            binding.moreToolsItemLayout.removeAllViews();
            if (Application.getInstance().getConfig().getMore_tool().size() > 0) {
                binding.moreToolsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < Application.getInstance().getConfig()
                        .getMore_tool().size(); i++) {
                    BaseConfig.more_apps item = Application.getInstance()
                            .getConfig().getMore_tool().get(i);
                    MoreToolItemView itemView = new MoreToolItemView(this);
                    itemView.setItem(item);
                    binding.moreToolsItemLayout.addView(itemView);
                    if (i == Application.getInstance().getConfig()
                            .getMore_tool().size() - 1) {
                        itemView.binding.divider.setVisibility(View.GONE);
                    }
                }
            } else {
                binding.moreToolsLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.error("more tool settings", ex);
        }

        try {
            // Game rows keep all their dividers; the separator igGamesLine is shown and hidden
            // together with the section.
            binding.igGamesItemLayout.removeAllViews();
            if (Application.getInstance().getConfig().getList_ig_games().size() > 0) {
                binding.igGamesLayout.setVisibility(View.VISIBLE);
                binding.igGamesLine.setVisibility(View.VISIBLE);
                for (int i = 0; i < Application.getInstance().getConfig()
                        .getList_ig_games().size(); i++) {
                    BaseConfig.ig_games item = Application.getInstance()
                            .getConfig().getList_ig_games().get(i);
                    IgGameItemView itemView = new IgGameItemView(this);
                    itemView.setItem(item);
                    binding.igGamesItemLayout.addView(itemView);
                }

            } else {
                binding.igGamesLayout.setVisibility(View.GONE);
                binding.igGamesLine.setVisibility(View.GONE);
                binding.igGamesLine.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.error("ig games settings", ex);
        }

        // Premium styling runs last and overrides the sections built above. More apps, more tools
        // and games are hidden even if their lists were filled. Instead, a non-empty more_tool
        // list shows morePreLayout, which opens SettingsUsefulTools.
        if (DeviceInfo.getInstance().isPremium()){
            binding.supportText.setText(getString(R.string.settings_new_more_chat_support_pro));
            binding.upToProLayout.setVisibility(View.GONE);
            binding.drawerBannerVipIcon.setVisibility(View.VISIBLE);
            binding.drawerBannerNameText.setText(R.string.app_name_pre);
            binding.drawerBannerLayout.setBackgroundResource(R.drawable.premium_drawer_banner_bg);
            binding.igGamesLine.setVisibility(View.GONE);
            binding.igGamesLayout.setVisibility(View.GONE);
            binding.moreAppsLayout.setVisibility(View.GONE);
            binding.moreToolsLayout.setVisibility(View.GONE);
            if (Application.getInstance().getConfig().getMore_tool().size() > 0){
                binding.morePreLayout.setVisibility(View.VISIBLE);
            }else {
                binding.morePreLayout.setVisibility(View.GONE);
            }
            binding.actionbarLayout.setBackgroundResource(R.drawable.premium_header_bg);
            binding.actionbarTitle.setText(R.string.app_name_pre);
            binding.prevIcon.setVisibility(View.VISIBLE);
            // Dark theme gets premium_header_ic_pro and light theme gets the _dark variant of the
            // header icon.
            if (AppSettings.get().isDarkTheme()){
                binding.prevIcon.setImageResource(R.drawable.premium_header_ic_pro);}
            else {
                binding.prevIcon.setImageResource(R.drawable.premium_header_ic_pro_dark);}
        }else {
            binding.supportText.setText(getString(R.string.settings_new_more_chat_support));
            binding.upToProLayout.setVisibility(View.VISIBLE);
            binding.drawerBannerVipIcon.setVisibility(View.GONE);
            binding.drawerBannerNameText.setText(R.string.app_name);
            binding.drawerBannerLayout.setBackgroundResource(R.drawable.settings_new_actionbar_bg_header);
            binding.morePreLayout.setVisibility(View.GONE);
            // The non-premium header uses the theme background colour instead of the premium
            // drawable, and the premium-only tools shortcut stays hidden.
            binding.actionbarLayout.setBackgroundColor(getBackgroundColor());
            binding.actionbarTitle.setText(R.string.app_name);
            binding.prevIcon.setVisibility(View.GONE);
        }

    }

    private void bindClickListeners() {
        // Some rows are found by id rather than through the binding. Both reach the same inflated
        // tree because setContentView was given binding.getRoot().
        findViewById(R.id.activity_settings_al).setOnClickListener(this::openAlSettings);
        findViewById(R.id.activity_settings_darkmode).setOnClickListener(this::openDarkModeSettings);
        findViewById(R.id.activity_settings_policy).setOnClickListener(this::openPrivacyPolicy);
        findViewById(R.id.activity_settings_web).setOnClickListener(this::openWebsite);
        binding.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // The two default-launcher buttons differ only in the flag passed to setDefaultLauncher:
        // false here, true for selectDefaultLayout.
        findViewById(R.id.activity_settings_new_rlDefault_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryHelper.setDefaultLauncher(SettingsActivity.this, false);
            }
        });
        findViewById(R.id.activity_settings_new_actionbar_ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text appends this app's package name to the store link, so it points
                // at whichever package is running.
                DimenUtils.shareText(SettingsActivity.this, "Best launcher application\nhttps://play.google.com/store/apps/details?id=" + getPackageName(), "", "Choosen Application");
            }
        });
        findViewById(R.id.activity_settings_new_rlShare_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DimenUtils.shareText(SettingsActivity.this, "Best launcher application\nhttps://play.google.com/store/apps/details?id=" + getPackageName(), "", "Choosen Application");
            }
        });
        findViewById(R.id.battery_tvAgree).setOnClickListener(this::requestBatteryExemption);
        findViewById(R.id.activity_settings_new_rlShare_ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists the dismissal and hides the banner at once, without waiting for the
                // next refresh.
                AppSettings.get().closeShareBanner();
                binding.shareNewLayout.setVisibility(View.GONE);
            }
        });
        binding.applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the reload flag in AppSettings and closes the screen; the flag stays in
                // AppSettings after this activity finishes.
                AppSettings.get().setNeedReload(true);
                finish();
            }
        });
        binding.desktopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each settings row passes its SettingsAction to openSettingsScreen, and
                // handleSettingsClose maps it to a screen. A new row therefore needs a matching
                // case there as well.
                openSettingsScreen(WallpaperConstants.SettingsAction.DESKTOP);
            }
        });
        binding.transformerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.SCROLL);
            }
        });
        binding.dockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.DOCK);
            }
        });

        findViewById(R.id.activity_settings_fonts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.FONT_STYLE);
            }
        });

        binding.notificationCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.NC);
            }
        });
        binding.controlCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.CC);
            }
        });
        binding.othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.OTHER);
            }
        });
        findViewById(R.id.activity_settings_home_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.XHOMEBAR);
            }
        });
        findViewById(R.id.activity_settings_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.THEME);
            }
        });

        binding.touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.ASS_TOUCH);
            }
        });
        findViewById(R.id.activity_settings_weather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.WEATHER);
            }
        });
        binding.wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.WALLPAPER);
            }
        });
        binding.appLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type -1 opens the app-lock settings through the normal path. Types 0 and 1 need
                // a stored password: if it is empty, the type is reset to -1 and settings open;
                // otherwise control falls through into case 2 with no break. Any other type does
                // nothing.
                switch (AppSettings.get().getAppLockType()) {
                    case -1:
                        openSettingsScreen(WallpaperConstants.SettingsAction.APP_LOCK);
                        break;
                    case 1:
                    case 0:
                        String password = AppSettings.get().getAppLockPassword();
                        if (TextUtils.isEmpty(password)) {
                            AppSettings.get().setAppLockType(-1);
                            openSettingsScreen(WallpaperConstants.SettingsAction.APP_LOCK);
                            break;
                        }
                    case 2:
                        Intent intent = new Intent(SettingsActivity.this, AppLockPassActivity.class);
                        // The extras carry this package and the SettingsAppLock class name, the
                        // target passed to the password screen.
                        intent.putExtra("packageName", getPackageName());
                        intent.putExtra("className", SettingsAppLock.class.getName());
                        startActivity(intent);
                        break;
                }
            }
        });

        binding.hideAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.HIDE_APP);
            }
        });
        binding.systemLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.SYSTEM_LS);
            }
        });
        binding.lockScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.LS);
            }
        });
        binding.faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DimenUtils.openUrl(SettingsActivity.this, "https://home-app.example/faq.php");
            }
        });
        binding.rateFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateHelper.showRateDialog(SettingsActivity.this, true);
            }
        });
        binding.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DimenUtils.shareText(SettingsActivity.this, "Best launcher application\nhttps://play.google.com/store/apps/details?id=" + getPackageName(), "", "Choosen App");
            }
        });
        binding.resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers three buttons. Cancel only dismisses, "Yes" sets the reload flag and
                // closes without clearing anything, and "Yes, And clear all data" wipes stored
                // data first. setCancelable(false) means back or an outside tap cannot close it
                // without a choice.
                AlertDialog.Builder builder = CameraLauncher.createDialogBuilder(SettingsActivity.this);
                builder.setTitle(getString(R.string.settings_new_more_reset));
                builder.setMessage(getString(R.string.settings_new_more_reset_msg));
                String label_yes_clear = "Yes, And clear all data";
                String label_cancel = "Cancel";
                builder.setNeutralButton(label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton(label_yes_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Database clearing and file or preference clearing sit in separate try
                        // blocks, so a failure in the first is logged and the second still runs.
                        binding.progressBar.setVisibility(View.VISIBLE);
                        try {
                            Application.getInstance().getDatabase().clearAll();
                            DatabaseHelper.getInstance().clearAll();
                            new AppDataResetter(SettingsActivity.this).reset();
                        } catch (Exception ex) {
                            Logger.error("reset data db", ex);
                        }
                        try {
                            // Only the files directly inside files/icons/ are deleted here, while
                            // the wallpaper/shuffle/ folder is removed through deleteDir.
                            File iconPackFolder = new File(getFilesDir() + "/icons/");
                            if (iconPackFolder.exists() && iconPackFolder.isDirectory()) {
                                File[] files = iconPackFolder.listFiles();
                                for (File file : files) {
                                    file.delete();
                                }
                            }
                            CameraLauncher.deleteDir(new File(AppContext.getInstance().getFilesDir() + "/wallpaper/shuffle/"));
                            AppSettings.get().clear();
                            // After preferences are cleared, the icon pack is set back to this
                            // app's own package. The icon pack manager is then released and
                            // initialised again so it picks up that setting.
                            AppSettings.get().setIconPack(getPackageName());
                            IconPackManager.release(true);
                            ThemeSettings.get().usingBack(false);
                            IconPackManager.init(true, false, false);
                            // Install time is reset to the current clock. The widget host shared
                            // through Home.appWidgetHost is deleted only when Home has set it.
                            DeviceInfo.getInstance().setInstallTime(System.currentTimeMillis());
                            AppWidgetHost widgetHost = Home.appWidgetHost;
                            if (widgetHost != null) {
                                widgetHost.deleteHost();
                            }
                        } catch (Exception ex) {
                            Logger.error("reset data pref", ex);
                        }
                        // These steps run outside both try blocks. The reload flag, the emptied
                        // and reloaded app list, and finish happen even if a clearing step threw.
                        AppSettings.get().setNeedReload(true);
                        AppManager.getInstance(Application.getInstance()).setApps(null);
                        AppManager.getInstance(Application.getInstance()).reload();
                        finish();
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "Yes" leaves all data in place; it only sets the reload flag and closes
                        // the screen.
                        AppSettings.get().setNeedReload(true);
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();

            }
        });
        binding.selectDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryHelper.setDefaultLauncher(SettingsActivity.this, true);
            }
        });
        findViewById(R.id.activity_settings_app_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen(WallpaperConstants.SettingsAction.DEFAULT_APP);
            }
        });
        binding.supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI matches only email apps. resolveActivity
                // returns null when none is installed, and the tap then does nothing.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"support@home-app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "Support " + getString(R.string.app_name));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.activity_settings_fanPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fan page address comes from remote config. An empty value, or no app able to
                // view it, leaves the tap without effect.
                if (!TextUtils.isEmpty(AppContext.getInstance().getConfig().getConfig_apps().getFanpage())) {
                    Intent i_Facebook = new Intent(Intent.ACTION_VIEW);
                    i_Facebook.setData(Uri.parse(AppContext.getInstance().getConfig().getConfig_apps().getFanpage()));
                    if (i_Facebook.resolveActivity(getPackageManager()) != null) {
                        startActivity(i_Facebook);
                    }
                }
            }
        });
        findViewById(R.id.activity_settings_manager_subs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to open the subscriptions page, such as no app handling the view
                // intent, is swallowed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
                } catch (Exception ignored) {

                }

            }
        });
        binding.tikTokLayout.setOnClickListener(this::openTiktokPage);
        binding.tiktok0FollowIcon.setOnClickListener(this::openTiktokFollow);
        binding.tiktok0CloseIcon.setOnClickListener(this::dismissTiktokBanner);

        binding.youtubeLayout.setOnClickListener(this::openYoutubePage);
        binding.upToProLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so onActivityResult can remove ads when this screen returns
                // RESULT_OK.
                Intent i = new Intent(SettingsActivity.this, ProAdsActivity.class);
                startActivityForResult(i, SETTINGS_REQUEST_CODE);
            }
        });
        // morePreLayout is only visible on premium devices, as set in refreshSettingsUi.
        binding.morePreLayout.setOnClickListener(this::openSettingsTools);
    }

    /**
     * Row handlers used as method references each take the clicked View, which they ignore.
     */
    private void openAlSettings(View view) {
        openSettingsScreen(WallpaperConstants.SettingsAction.AL);
    }


    private void openDarkModeSettings(View view) {
        openSettingsScreen(WallpaperConstants.SettingsAction.DARKMODE);
    }

    private void openPrivacyPolicy(View view) {
        DimenUtils.openUrl(this, "https://home-app.example/privacy-policy");
    }

    private void openWebsite(View view) {
        DimenUtils.openUrl(this, "https://home-app.example/");
    }

    /**
     * Asks the system to exempt this package from battery optimisation, only on API 23+ and only
     * when it is not already exempt. The result comes back with request code 124, which
     * re-evaluates the battery row. Any exception is swallowed, so the tap then does nothing.
     */
    private void requestBatteryExemption(View view) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 124);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called from the hub's onClose listener and from an interstitial's completion callback. Data
     * that is not a SettingsAction is only logged.
     */
    public void handleSettingsClose(Object data) {
        Logger.debug("onClose Settings " + data);
        if (data instanceof SettingsAction) {
            SettingsAction targetSettings = (SettingsAction) data;
            Intent intent = null;
            // Every action passed by the rows in bindClickListeners has a case here; an action
            // with no case leaves intent null, and nothing starts.
            switch (targetSettings) {
                case DARKMODE: {
                    intent = new Intent(this, SettingsDarkMode.class);
                }
                break;
                case CC: {
                    intent = new Intent(this, SettingsControlCenter.class);
                }
                break;
                case NC: {
                    intent = new Intent(this, SettingsNotificationCenter.class);
                }
                break;
                case ASS_TOUCH:
                    intent = new Intent(this, SettingsTouch.class);
                    break;
                case XHOMEBAR:
                    intent = new Intent(this, SettingsHomeBar.class);
                    break;
                case THEME:
                    intent = new Intent(this, SelectThemeActivityV3.class);
                    // The extra marks the theme picker as opened from this settings screen.
                    intent.putExtra("isSettings", true);
                    break;
                case DESKTOP:
                    intent = new Intent(this, SettingsDesktop.class);
                    break;
                case DOCK:
                    intent = new Intent(this, SettingsDock.class);
                    break;
                case SCROLL:
                    // SCROLL opens the transformer screen, matching the transformerLayout row that
                    // sends it.
                    intent = new Intent(this, SettingsTransformer.class);
                    break;
                case FONT_STYLE:
                    intent = new Intent(this, SettingsFonts.class);
                    break;

                case OTHER:
                    intent = new Intent(this, SettingsOthers.class);
                    break;
                case WEATHER:
                    intent = new Intent(this, SettingsWeather.class);
                    break;
                case DEFAULT_APP:
                    intent = new Intent(this, SettingsAppDefault.class);
                    break;
                case WALLPAPER:
                    intent = new Intent(this, WallpaperActivity.class);
                    break;
                case APP_LOCK:
                    intent = new Intent(this, SettingsAppLock.class);
                    break;
                case HIDE_APP:
                    intent = new Intent(this, SettingsHideApps.class);
                    break;
                case LS:
                    intent = new Intent(this, SettingsLockScreen.class);
                    break;
                case SYSTEM_LS:
                    intent = new Intent(this, SettingsHelpDisableLS.class);
                    break;

                case AL:
                    intent = new Intent(this, SettingsAL.class);
                    break;

            }
            // resolveActivity keeps an intent with no matching activity from being started, which
            // would otherwise throw ActivityNotFoundException.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private void openTiktokPage(View view) {
        DimenUtils.openUrl(this, AppContext.getInstance().getConfig().getReferer_link().getTiktok_page().getUrl_follow());
    }

    private void openTiktokFollow(View view) {
        DimenUtils.openUrl(this, AppContext.getInstance().getConfig().getReferer_link().getTiktok_page().getUrl_follow());
    }

    private void dismissTiktokBanner(View view) {
        // Hides the banner now and stores the flag that refreshSettingsUi checks, so it stays
        // hidden on later resumes even while the config marks it active.
        binding.tikTok0Layout.setVisibility(View.GONE);
        AppSettings.get().setTiktokBannerClosed(true);
    }

    private void openYoutubePage(View view) {
        DimenUtils.openUrl(this, AppContext.getInstance().getConfig().getReferer_link().getYoutube_page().getUrl_follow());
    }

    private void openSettingsTools(View view) {
        startActivity(new Intent(this, SettingsUsefulTools.class));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only the dark theme changes anything here; in light theme the layout's own backgrounds
        // and icon stay.
        if (AppSettings.get().isDarkTheme()) {
            binding.menuIcon.setColorFilter(getIconColor());
            binding.defaultLayout.setBackgroundColor(getBackgroundColor());
            binding.shareNewLayout.setBackgroundColor(getBackgroundColor());
            findViewById(R.id.llBlock0).setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            findViewById(R.id.llBlock1).setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            binding.moreAppsItemLayout.setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            binding.moreToolsItemLayout.setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            binding.morePreLayout.setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            binding.tikTok0Layout.setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            findViewById(R.id.svLeft).setBackgroundColor(getSecondaryBackgroundColor());
            ((ImageView) findViewById(R.id.activity_settings_new_ig_games_ivIcon)).setImageResource(R.drawable.settings_new_actionbar_ic_ads_dark);
        }
    }

    private void showSplashLoading() {
        // Shows the splash overlay, prepares splash ad state and starts polling up to 100 times.
        // onStart uses this overlay's visibility to decide whether ads may resume.
        binding.getRoot().findViewById(R.id.ads_loading_splash_openapp).setVisibility(View.VISIBLE);
        AdsManager.prepareSplash();
        waitForAdsThenProceed(100);
    }

    private void openSettingsScreen(final SettingsAction targetAction) {
        // When show returns true, the hub has taken the action, and the screen opens only if the
        // hub later delivers it through onClose. Otherwise an interstitial is shown and the screen
        // opens from its completion callback.
        if (!EventHub.getInstance().show(this, targetAction)) {
            AdsManager.showInterstitial(this, new AdsManager.AdsCallback() {
                @Override
                public void onComplete() {
                    handleSettingsClose(targetAction);
                }
            });
        }
    }

    private void nextMainActivity() {
        // Called from the polling thread, from ad callbacks and from onCreate, so the view work is
        // posted to the main thread. AdsOpenAppManager.clear() below runs at once on the caller's
        // thread, without waiting for that.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the overlay also lets onStart resume ads on later starts.
                binding.getRoot().findViewById(R.id.ads_loading_splash_openapp).setVisibility(View.GONE);
                ((BannerAdsLayout) binding.getRoot().findViewById(R.id.rootAdBanner)).setAutoLoad(true);
                ((BannerAdsLayout) binding.getRoot().findViewById(R.id.rootAdBanner)).loadAds(SettingsActivity.this);
                AdsManager.resumeAds(SettingsActivity.this);
            }
        });
        AdsOpenAppManager.clear();
    }

    /**
     * Uses its own thread so the sleeps never block the main thread. With maxTries of 100, the
     * wait is capped near 100 × 50 ms = 5 s.
     */
    private void waitForAdsThenProceed(final int maxTries) {
        new Thread() {
            public void run() {
                // Polls every 50 ms until an ad can be shown or the attempts run out.
                int i;
                // Each path that shows an ad or calls nextMainActivity breaks out of the loop
                // before i reaches maxTries. Only continue, or neither branch's enable checks
                // passing, uses up attempts.
                for (i = 0; i < maxTries; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ignored) {

                    }

                    // First branch: a loaded open-app ad is shown first, a loaded fallback ad
                    // second, and with neither loaded the loop keeps polling. If
                    // checkConditionOpenAppAds fails, the screen proceeds at once without an ad.
                    if (AdsOpenAppManager.isEnabled() && AdsManager.isAdmobEnabled()) {
                        if (AdsManager.checkConditionOpenAppAds(SettingsActivity.this)) {
                            if (AdsOpenAppManager.isAdLoaded()) {
                                AdsManager.showOpenAppAds(SettingsActivity.this, new AdsManager.AdsCallback() {
                                    @Override
                                    public void onComplete() {
                                        nextMainActivity();
                                    }
                                });
                            } else if (AdsFallbackManager.isAdLoaded()) {
                                AdsFallbackManager.showAd(SettingsActivity.this, new AdsManager.AdsCallback() {
                                    @Override
                                    public void onComplete() {
                                        nextMainActivity();
                                    }
                                });
                            } else {
                                // continue skips the break below and retries after the next 50 ms
                                // sleep.
                                continue;
                            }
                            // An ad is being shown, so nextMainActivity runs from its completion
                            // callback rather than here.
                            break;
                        } else {
                            Log.e("Admob Applovin Ads", "Admob nextMainActivity    NOT  ConditionOpenAppAds");
                            try {
                                nextMainActivity();
                                break;
                            } catch (Exception ignored) {

                            }

                        }
                    } else if (AdsFallbackManager.isEnabled() && AdsManager.isApplovinEnabled()) {
                        // Second branch: it waits until AdsFallbackManager reports a loaded ad
                        // before calling showOpenAppAds, and proceeds at once if the open-app
                        // condition fails.
                        if (AdsManager.checkConditionOpenAppAds(SettingsActivity.this)) {
                            if (AdsFallbackManager.isAdLoaded()) {
                                AdsManager.showOpenAppAds(SettingsActivity.this, new AdsManager.AdsCallback() {
                                    @Override
                                    public void onComplete() {
                                        nextMainActivity();
                                    }
                                });
                            } else {
                                continue;
                            }
                            break;
                        } else {
                            Log.e("Admob Applovin Ads", "Applovin nextMainActivity    NOT  ConditionOpenAppAds");
                            try {
                                nextMainActivity();
                                break;
                            } catch (Exception ignored) {

                            }

                        }
                    }
                }
                // Reached with i equal to maxTries only when every attempt ran out, for example
                // 100 checks with no ad loaded or neither branch enabled; the screen then proceeds
                // without an ad.
                if (i >= maxTries) {
                    Log.e("Admob Applovin Ads", "nextMainActivity    i >= 100");
                    try {
                        nextMainActivity();

                    } catch (Exception ignored) {

                    }
                }

            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the splash overlay is visible, ads are not resumed here; nextMainActivity resumes
        // them once the splash ends.
        if (binding.getRoot().findViewById(R.id.ads_loading_splash_openapp).getVisibility() == View.GONE) {
            AdsManager.resumeAds(SettingsActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1221 are passed on to the hub.
        if (requestCode == 1221) {
            EventHub.getInstance().onResult();

        }
        // After the upgrade screen returns RESULT_OK, ads are removed only if the device now
        // reports premium and the base activity has an ads view.
        if (requestCode == SETTINGS_REQUEST_CODE && resultCode == RESULT_OK) {
            if (getAdsView() != null && DeviceInfo.getInstance().isPremium()) {
                getAdsView().removeAds();
                AdsBannerHelper.removeBanner(binding.getRoot());
            }
        }
        // Re-runs the battery-row check after the exemption request, so the row hides as soon as
        // the exemption is granted.
        if (requestCode == 124) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
                    binding.batteryLayout.setVisibility(View.GONE);

                } else {
                    binding.batteryLayout.setVisibility(View.VISIBLE);
                }
            } else {
                binding.batteryLayout.setVisibility(View.GONE);
            }
        }
    }


}
