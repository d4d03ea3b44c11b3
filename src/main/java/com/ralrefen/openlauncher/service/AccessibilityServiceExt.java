/*
 * Keeps a bar-shaped overlay window pinned to the top of the screen while the accessibility
 * service is bound, plus a second overlay added on demand. When the system connects the service,
 * it publishes itself through the static instance and draws the bar. When unbound, it clears that
 * reference and removes both windows. Each draw method first removes its own earlier view, so
 * repeated calls leave at most one window of each kind attached. Whether the bar is visible also
 * depends on the screen orientation and on the fullscreen state held by the overlay service.
 */
package com.ralrefen.openlauncher.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.ralrefen.openlauncher.Application;

import util.AppSettings;

import g2.CenterFloatingView;

import i2.HelpFloatingView;

import helper.DeviceInfo;
import util.Logger;

public class AccessibilityServiceExt extends AccessibilityService {
    /**
     * Set in onServiceConnected and cleared in onUnbind, so it is null whenever the service is not
     * bound.
     */
    public static AccessibilityServiceExt instance;
    /**
     * Static so code outside the service can reach the bar; it is replaced on every draw and
     * nulled after a successful removal.
     */
    public static CenterFloatingView centerExtAcc;
    /**
     * The view added by drawHelpCenterExtAcc; removeHelp detaches it and clears the field.
     */
    private HelpFloatingView floatingViewHelpCenterExtAcc;

    /**
     * Any exception from removeView is swallowed, so calling this with nothing attached has no
     * effect; the field is cleared only after the removal itself succeeds.
     */
    private void removeCenterExtAcc() {
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(centerExtAcc);
            centerExtAcc = null;
        } catch (Exception ignore) {
        }
    }

    /**
     * Events are ignored; this service is used only for the windows it adds.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Redraws the bar: the old view is removed first, then, only if the setting allows it, a new
     * view is built, sized and added. With the setting off, the method therefore ends with no bar
     * on screen. Errors are logged rather than thrown.
     */
    public void drawCenterExtAcc() {
        try {
            removeCenterExtAcc();
            if (!AppSettings.get().isAccessibilityCenterEnabled()) {
                Logger.info("disable center ext acc");
                return;
            }
            centerExtAcc = new CenterFloatingView(this);
            WindowManager.LayoutParams params ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Full width and as tall as the navigation bar. The window never takes focus, so
                // key input still goes to the app underneath, and the layout flags let it extend
                // into the screen edge areas.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        DeviceInfo.getInstance().getNavigationBarHeight(),
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        DeviceInfo.getInstance().getNavigationBarHeight(),
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            } else {
                // TYPE_ACCESSIBILITY_OVERLAY exists only from API 22, so older devices fall back
                // to TYPE_PHONE.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        DeviceInfo.getInstance().getNavigationBarHeight(),
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            }
            // Anchors the bar at the top edge of the screen.
            params.gravity = Gravity.TOP;
            centerExtAcc.setLayoutParams(params);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(centerExtAcc, centerExtAcc.getLayoutParams());
            // only visible in portrait while the overlay is not in full screen
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                    || (OverlayService.overlayService != null && OverlayService.overlayService.isFullScreen)) {
                // The view stays attached while hidden, so it can be shown again by changing its
                // visibility instead of adding a new window.
                centerExtAcc.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            Logger.error("drawCenterExtAcc " + ex.getMessage());
        }
    }

    /**
     * Uses the same window setup as the bar, but its height comes from the application's
     * cellHeight; failures are swallowed without logging.
     */
    public void drawHelpCenterExtAcc() {
        try {
            // Detaching the previous view first keeps repeated calls from stacking several
            // windows.
            removeHelp();
            floatingViewHelpCenterExtAcc = new HelpFloatingView(this);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        Application.getInstance().cellHeight,
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        Application.getInstance().cellHeight,
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        Application.getInstance().cellHeight,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            }
            params.gravity = Gravity.TOP;
            floatingViewHelpCenterExtAcc.setLayoutParams(params);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatingViewHelpCenterExtAcc,
                    floatingViewHelpCenterExtAcc.getLayoutParams());
        }catch (Exception ignore){

        }
    }



    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        // Drawing here makes the bar appear as soon as the service is connected, subject to the
        // setting check.
        drawCenterExtAcc();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("AccessibilityServiceExt onUnbind ------- ");
        // Cleared before the windows are removed, so other code sees the service as gone from this
        // point.
        instance = null;
        removeCenterExtAcc();
        removeHelp();
        return super.onUnbind(intent);
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request never restarts this service after its process is killed; the system
        // binds it as an accessibility service instead.
        return Service.START_NOT_STICKY;
    }

    public void removeHelp() {
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatingViewHelpCenterExtAcc);
            floatingViewHelpCenterExtAcc = null;
        } catch (Exception ignore) {
        }
    }
}
