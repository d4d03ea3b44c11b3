/*
 * Wraps the views of R.layout.activity_settings in typed final fields so callers reach them
 * without their own lookups. Either inflate path ends in bind. bind looks up every required child
 * id in a fixed order and builds the holder only when all of them are found. The first id that is
 * absent stops the walk and becomes a NullPointerException naming that id. The fields are set once
 * in the private constructor, and getRoot hands back the view given to bind.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.launcher.launcher2022.R;

/**
 * Typed holder for R.layout.activity_settings, the main settings page.
 */
public final class ActivitySettingsBinding {
  /**
   * The view passed to bind, cast to RelativeLayout. Unlike the other fields it stays private and
   * is reached only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;
  /**
   * Every public field below is non-null once an instance exists, because bind refuses to build
   * one while any id is unresolved.
   */
  @NonNull
  public final RelativeLayout actionbarLayout;
  @NonNull
  public final TextView actionbarTitle;
  /**
   * Typed as plain View: bind stores what the lookup returns without a cast, so any view class
   * under this id is accepted.
   */
  @NonNull
  public final View appLockLayout;
  @NonNull
  public final TextView applyText;
  /**
   * Typed as LinearLayout: bind casts the lookup result, so a different view class under this id
   * throws ClassCastException there rather than a missing-view error.
   */
  @NonNull
  public final LinearLayout batteryLayout;
  @NonNull
  public final View controlCenterLayout;
  @NonNull
  public final LinearLayout defaultLayout;
  @NonNull
  public final View desktopLayout;
  @NonNull
  public final View dockLayout;
  @NonNull
  public final LinearLayout drawerBannerLayout;
  @NonNull
  public final TextView drawerBannerNameText;
  @NonNull
  public final ImageView drawerBannerVipIcon;
  /**
   * Cast to the androidx DrawerLayout in bind. The view with this id must be that class or a
   * subclass of it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;
  @NonNull
  public final View faqLayout;
  @NonNull
  public final View hideAppsLayout;
  @NonNull
  public final LinearLayout igGamesItemLayout;
  @NonNull
  public final LinearLayout igGamesLayout;
  @NonNull
  public final View igGamesLine;
  @NonNull
  public final View lockScreenLayout;
  @NonNull
  public final ImageView menuIcon;
  @NonNull
  public final LinearLayout moreAppsItemLayout;
  @NonNull
  public final LinearLayout moreAppsLayout;
  @NonNull
  public final LinearLayout morePreLayout;
  @NonNull
  public final LinearLayout moreToolsItemLayout;
  @NonNull
  public final LinearLayout moreToolsLayout;
  @NonNull
  public final View notificationCenterLayout;
  @NonNull
  public final View othersLayout;
  @NonNull
  public final ImageView prevIcon;
  /**
   * The only ProgressBar held here. bind casts to it like the other typed fields.
   */
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final View rateFeedbackLayout;
  @NonNull
  public final View resetLayout;
  @NonNull
  public final View selectDefaultLayout;
  @NonNull
  public final View shareLayout;
  @NonNull
  public final LinearLayout shareNewLayout;
  @NonNull
  public final LinearLayout supportLayout;
  @NonNull
  public final TextView supportText;
  @NonNull
  public final View systemLockLayout;
  @NonNull
  public final LinearLayout tikTok0Layout;
  @NonNull
  public final View tikTokLayout;
  /**
   * Held as TextView despite the Icon suffix; bind casts it to TextView, so the layout must use a
   * TextView or a subclass for this id.
   */
  @NonNull
  public final TextView tiktok0CloseIcon;
  @NonNull
  public final TextView tiktok0FollowIcon;
  @NonNull
  public final TextView tiktok0MsgText;
  @NonNull
  public final TextView tiktok0TitleText;
  @NonNull
  public final View touchLayout;
  @NonNull
  public final View transformerLayout;
  @NonNull
  public final LinearLayout upToProLayout;
  @NonNull
  public final View wallpaperLayout;
  @NonNull
  public final View youtubeLayout;
  /**
   * Called only from bind, with the arguments in the same order as the parameters. Adding a view
   * means adding a field, a parameter, an assignment and a lookup in bind, all kept in line with
   * one another.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionbarLayout,
      @NonNull TextView actionbarTitle,
      @NonNull View appLockLayout,
      @NonNull TextView applyText,
      @NonNull LinearLayout batteryLayout,
      @NonNull View controlCenterLayout,
      @NonNull LinearLayout defaultLayout,
      @NonNull View desktopLayout,
      @NonNull View dockLayout,
      @NonNull LinearLayout drawerBannerLayout,
      @NonNull TextView drawerBannerNameText,
      @NonNull ImageView drawerBannerVipIcon,
      @NonNull DrawerLayout drawerLayout,
      @NonNull View faqLayout,
      @NonNull View hideAppsLayout,
      @NonNull LinearLayout igGamesItemLayout,
      @NonNull LinearLayout igGamesLayout,
      @NonNull View igGamesLine,
      @NonNull View lockScreenLayout,
      @NonNull ImageView menuIcon,
      @NonNull LinearLayout moreAppsItemLayout,
      @NonNull LinearLayout moreAppsLayout,
      @NonNull LinearLayout morePreLayout,
      @NonNull LinearLayout moreToolsItemLayout,
      @NonNull LinearLayout moreToolsLayout,
      @NonNull View notificationCenterLayout,
      @NonNull View othersLayout,
      @NonNull ImageView prevIcon,
      @NonNull ProgressBar progressBar,
      @NonNull View rateFeedbackLayout,
      @NonNull View resetLayout,
      @NonNull View selectDefaultLayout,
      @NonNull View shareLayout,
      @NonNull LinearLayout shareNewLayout,
      @NonNull LinearLayout supportLayout,
      @NonNull TextView supportText,
      @NonNull View systemLockLayout,
      @NonNull LinearLayout tikTok0Layout,
      @NonNull View tikTokLayout,
      @NonNull TextView tiktok0CloseIcon,
      @NonNull TextView tiktok0FollowIcon,
      @NonNull TextView tiktok0MsgText,
      @NonNull TextView tiktok0TitleText,
      @NonNull View touchLayout,
      @NonNull View transformerLayout,
      @NonNull LinearLayout upToProLayout,
      @NonNull View wallpaperLayout,
      @NonNull View youtubeLayout) {
    // Plain assignments with no checks. Non-null values come from bind, which returns early
    // through the exception for any missing view.
    this.rootView = rootView;
    this.actionbarLayout = actionbarLayout;
    this.actionbarTitle = actionbarTitle;
    this.appLockLayout = appLockLayout;
    this.applyText = applyText;
    this.batteryLayout = batteryLayout;
    this.controlCenterLayout = controlCenterLayout;
    this.defaultLayout = defaultLayout;
    this.desktopLayout = desktopLayout;
    this.dockLayout = dockLayout;
    this.drawerBannerLayout = drawerBannerLayout;
    this.drawerBannerNameText = drawerBannerNameText;
    this.drawerBannerVipIcon = drawerBannerVipIcon;
    this.drawerLayout = drawerLayout;
    this.faqLayout = faqLayout;
    this.hideAppsLayout = hideAppsLayout;
    this.igGamesItemLayout = igGamesItemLayout;
    this.igGamesLayout = igGamesLayout;
    this.igGamesLine = igGamesLine;
    this.lockScreenLayout = lockScreenLayout;
    this.menuIcon = menuIcon;
    this.moreAppsItemLayout = moreAppsItemLayout;
    this.moreAppsLayout = moreAppsLayout;
    this.morePreLayout = morePreLayout;
    this.moreToolsItemLayout = moreToolsItemLayout;
    this.moreToolsLayout = moreToolsLayout;
    this.notificationCenterLayout = notificationCenterLayout;
    this.othersLayout = othersLayout;
    this.prevIcon = prevIcon;
    this.progressBar = progressBar;
    this.rateFeedbackLayout = rateFeedbackLayout;
    this.resetLayout = resetLayout;
    this.selectDefaultLayout = selectDefaultLayout;
    this.shareLayout = shareLayout;
    this.shareNewLayout = shareNewLayout;
    this.supportLayout = supportLayout;
    this.supportText = supportText;
    this.systemLockLayout = systemLockLayout;
    this.tikTok0Layout = tikTok0Layout;
    this.tikTokLayout = tikTokLayout;
    this.tiktok0CloseIcon = tiktok0CloseIcon;
    this.tiktok0FollowIcon = tiktok0FollowIcon;
    this.tiktok0MsgText = tiktok0MsgText;
    this.tiktok0TitleText = tiktok0TitleText;
    this.touchLayout = touchLayout;
    this.transformerLayout = transformerLayout;
    this.upToProLayout = upToProLayout;
    this.wallpaperLayout = wallpaperLayout;
    this.youtubeLayout = youtubeLayout;
  }

  /**
   * The same view that was given to bind, typed as RelativeLayout because bind casts it when
   * building.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout parameters are not resolved against a container and
   * the root stays detached.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies the layout parameters during inflation; when attachToParent is true it must be
   * non-null, because it then receives the root through addView.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root and
    // not the parent. Attaching is then done by hand in the next step.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so every binding goes through the same lookups.
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by id and builds the holder. If any id is absent it
   * throws NullPointerException with that id's resource name instead of returning null.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup failed, for the error message.
    int id;
    // The normal path returns from inside this block. Leaving it through break is the only way to
    // reach the throw below.
    missingId: {
      id = R.id.actionbarLayout;
      // findChildViewById searches the children of rootView and their descendants. A null result
      // means no view with that id exists below the root.
      RelativeLayout actionbarLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }

      id = R.id.actionbarTitle;
      // Lookups run one id at a time in field order. If both this id and a later one are absent,
      // the error names this one because the walk stops at the first miss.
      TextView actionbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

      id = R.id.appLockLayout;
      // No cast here, matching the View-typed field. Only the null check can fail for this id.
      View appLockLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLockLayout == null) {
        break missingId;
      }

      id = R.id.applyText;
      TextView applyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (applyText == null) {
        break missingId;
      }

      id = R.id.batteryLayout;
      LinearLayout batteryLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (batteryLayout == null) {
        break missingId;
      }

      id = R.id.controlCenterLayout;
      View controlCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlCenterLayout == null) {
        break missingId;
      }

      id = R.id.defaultLayout;
      LinearLayout defaultLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (defaultLayout == null) {
        break missingId;
      }

      id = R.id.desktopLayout;
      View desktopLayout = ViewBindings.findChildViewById(rootView, id);
      if (desktopLayout == null) {
        break missingId;
      }

      id = R.id.dockLayout;
      View dockLayout = ViewBindings.findChildViewById(rootView, id);
      if (dockLayout == null) {
        break missingId;
      }

      id = R.id.drawerBannerLayout;
      LinearLayout drawerBannerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawerBannerLayout == null) {
        break missingId;
      }

      id = R.id.drawerBannerNameText;
      TextView drawerBannerNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drawerBannerNameText == null) {
        break missingId;
      }

      id = R.id.drawerBannerVipIcon;
      ImageView drawerBannerVipIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (drawerBannerVipIcon == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      // A view with this id but of another class passes the null check and then fails this cast
      // with ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.faqLayout;
      View faqLayout = ViewBindings.findChildViewById(rootView, id);
      if (faqLayout == null) {
        break missingId;
      }

      id = R.id.hideAppsLayout;
      View hideAppsLayout = ViewBindings.findChildViewById(rootView, id);
      if (hideAppsLayout == null) {
        break missingId;
      }

      id = R.id.igGamesItemLayout;
      LinearLayout igGamesItemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (igGamesItemLayout == null) {
        break missingId;
      }

      id = R.id.igGamesLayout;
      LinearLayout igGamesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (igGamesLayout == null) {
        break missingId;
      }

      id = R.id.igGamesLine;
      View igGamesLine = ViewBindings.findChildViewById(rootView, id);
      if (igGamesLine == null) {
        break missingId;
      }

      id = R.id.lockScreenLayout;
      View lockScreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenLayout == null) {
        break missingId;
      }

      id = R.id.menuIcon;
      ImageView menuIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.moreAppsItemLayout;
      LinearLayout moreAppsItemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (moreAppsItemLayout == null) {
        break missingId;
      }

      id = R.id.moreAppsLayout;
      LinearLayout moreAppsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (moreAppsLayout == null) {
        break missingId;
      }

      id = R.id.morePreLayout;
      LinearLayout morePreLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (morePreLayout == null) {
        break missingId;
      }

      id = R.id.moreToolsItemLayout;
      LinearLayout moreToolsItemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (moreToolsItemLayout == null) {
        break missingId;
      }

      id = R.id.moreToolsLayout;
      LinearLayout moreToolsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (moreToolsLayout == null) {
        break missingId;
      }

      id = R.id.notificationCenterLayout;
      View notificationCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterLayout == null) {
        break missingId;
      }

      id = R.id.othersLayout;
      View othersLayout = ViewBindings.findChildViewById(rootView, id);
      if (othersLayout == null) {
        break missingId;
      }

      id = R.id.prevIcon;
      ImageView prevIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (prevIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Cast to ProgressBar like the other typed lookups; the null check that follows is what
      // triggers the missing-view path.
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rateFeedbackLayout;
      View rateFeedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateFeedbackLayout == null) {
        break missingId;
      }

      id = R.id.resetLayout;
      View resetLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetLayout == null) {
        break missingId;
      }

      id = R.id.selectDefaultLayout;
      View selectDefaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectDefaultLayout == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      View shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.shareNewLayout;
      LinearLayout shareNewLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareNewLayout == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.supportText;
      TextView supportText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      id = R.id.systemLockLayout;
      View systemLockLayout = ViewBindings.findChildViewById(rootView, id);
      if (systemLockLayout == null) {
        break missingId;
      }

      id = R.id.tikTok0Layout;
      LinearLayout tikTok0Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tikTok0Layout == null) {
        break missingId;
      }

      id = R.id.tikTokLayout;
      View tikTokLayout = ViewBindings.findChildViewById(rootView, id);
      if (tikTokLayout == null) {
        break missingId;
      }

      id = R.id.tiktok0CloseIcon;
      TextView tiktok0CloseIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tiktok0CloseIcon == null) {
        break missingId;
      }

      id = R.id.tiktok0FollowIcon;
      TextView tiktok0FollowIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tiktok0FollowIcon == null) {
        break missingId;
      }

      id = R.id.tiktok0MsgText;
      TextView tiktok0MsgText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tiktok0MsgText == null) {
        break missingId;
      }

      id = R.id.tiktok0TitleText;
      TextView tiktok0TitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tiktok0TitleText == null) {
        break missingId;
      }

      id = R.id.touchLayout;
      View touchLayout = ViewBindings.findChildViewById(rootView, id);
      if (touchLayout == null) {
        break missingId;
      }

      id = R.id.transformerLayout;
      View transformerLayout = ViewBindings.findChildViewById(rootView, id);
      if (transformerLayout == null) {
        break missingId;
      }

      id = R.id.upToProLayout;
      LinearLayout upToProLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (upToProLayout == null) {
        break missingId;
      }

      id = R.id.wallpaperLayout;
      View wallpaperLayout = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperLayout == null) {
        break missingId;
      }

      id = R.id.youtubeLayout;
      // Last of the lookups. Reaching the return below means every id above resolved to a non-null
      // view.
      View youtubeLayout = ViewBindings.findChildViewById(rootView, id);
      if (youtubeLayout == null) {
        break missingId;
      }

      // The root itself is cast only after all children are found. A root that is not a
      // RelativeLayout therefore throws ClassCastException even when every child is present.
      return new ActivitySettingsBinding((RelativeLayout) rootView,
          actionbarLayout, actionbarTitle, appLockLayout, applyText, batteryLayout, controlCenterLayout, defaultLayout, desktopLayout, dockLayout, drawerBannerLayout, drawerBannerNameText, drawerBannerVipIcon, drawerLayout, faqLayout, hideAppsLayout, igGamesItemLayout, igGamesLayout, igGamesLine, lockScreenLayout, menuIcon, moreAppsItemLayout, moreAppsLayout, morePreLayout, moreToolsItemLayout, moreToolsLayout, notificationCenterLayout, othersLayout, prevIcon, progressBar, rateFeedbackLayout, resetLayout, selectDefaultLayout, shareLayout, shareNewLayout, supportLayout, supportText, systemLockLayout, tikTok0Layout, tikTokLayout, tiktok0CloseIcon, tiktok0FollowIcon, tiktok0MsgText, tiktok0TitleText, touchLayout, transformerLayout, upToProLayout, wallpaperLayout, youtubeLayout);
    }
    // getResourceName turns the numeric id into its full resource name, of the form
    // package:id/name, so the message shows which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers receive either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
