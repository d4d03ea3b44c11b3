package base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huyanh.base.dao.BaseConfig;

import ads.AdsManager;
import promotion.PromotionConfig;
import util.Logger;

/**
 * Base of the launcher's Application: the instance, start-up timing, screen size, the promotion
 * config and the ads.
 */
public abstract class AppContext extends android.app.Application {
    /**
     * Set in onCreate; null until the Application's onCreate has run.
     */
    private static AppContext instance;
    /**
     * Taken when the Application object is constructed, before onCreate, so logElapsed measures
     * from process start-up.
     */
    public long startTime = System.currentTimeMillis();
    private BaseConfig config;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void logElapsed(String message) {
        // A call made 1234 ms after startTime logs "ready 1234 ms" for the message "ready".
        Logger.info(message + " " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Width of the screen held upright (the shorter side), whatever the current rotation.
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = getRealMetrics();
        // A 1080x2340 screen gives 1080 in both portrait and landscape.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = getRealMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    private DisplayMetrics getRealMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public synchronized BaseConfig getConfig() {
        // A null result is not kept, so the next call loads again.
        if (config == null) config = PromotionConfig.load();
        return config;
    }

    /**
     * Loads ads for the activity (null: for the app), waiting at most timeoutSeconds; the outcome
     * goes to onAdsChanged.
     */
    public void preloadAds(Activity activity, long timeoutSeconds) {
        AdsManager.preload(activity, timeoutSeconds, this::onAdsChanged);
    }

    /**
     * One-time setup, done when the first screen opens: the config and the ad system.
     */
    public void initialize() {
        getConfig();
        AdsManager.init(this);
    }

    /**
     * Letter spacing of labels, in ems.
     */
    public float getLetterSpacing() {
        return getRatio();
    }

    public abstract float getRatio();

    public abstract void onAdsChanged(boolean success);
}
