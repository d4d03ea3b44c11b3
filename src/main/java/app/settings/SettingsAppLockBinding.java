/*
 * Binds the app-lock settings screen: action bars, banner and ad containers, loading overlay,
 * search row with its icons, app list, and several texts, all exposed as non-null fields. inflate
 * builds the tree, optionally attaches it to a parent, and passes the root to bind. bind resolves
 * each child by ID in a fixed order, reuses the root itself as one field, and builds the binding
 * through a long positional constructor. Any absent ID ends in a NullPointerException that names
 * the first one missing. Several field names differ from the IDs they hold, so the mappings noted
 * below matter when reading or changing the layout.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.ads.Banner;
import com.huyanh.base.adsnew.BannerAdsLayout;
import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import androidx.viewbinding.ViewBindings;

public final class SettingsAppLockBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the view with ID rlActionbar, while actionBarLayout below holds
   * activity_settings_app_lock_actionbar.
   */
  @NonNull
  public final RelativeLayout actionBarRootLayout;

  @NonNull
  public final LinearLayout actionBarLayout;

  @NonNull
  public final Banner banner;

  @NonNull
  public final RelativeLayout bottomBannerLayout;

  /**
   * Holds the view with ID rootAdBanner; banner and bottomBannerLayout are separate required
   * views, so the layout must contain all three.
   */
  @NonNull
  public final BannerAdsLayout adBannerLayout;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Not looked up by ID: bind stores the root itself here, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditTextExt searchEdit;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final ImageView closeSearchIcon;

  /**
   * Holds the view with ID activity_settings_app_lock_ivIcon.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView resetPassIcon;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Holds the view with ID activity_settings_app_lock_tv0.
   */
  @NonNull
  public final TextViewExt firstText;

  /**
   * Holds the view with ID tvTitle, whereas titleText holds activity_settings_app_lock_tvTitle;
   * the field names do not follow the IDs.
   */
  @NonNull
  public final TextViewExt headerText;

  @NonNull
  public final TextViewExt lockText;

  /**
   * Holds the view with ID tvMsg1.
   */
  @NonNull
  public final TextViewExt messageText;

  @NonNull
  public final TextViewExt titleText;

  /**
   * Parameter order follows bind's lookup order, and several parameters are stored under other
   * names: rootLayout goes to actionBarRootLayout, rootAdBanner to adBannerLayout and header to
   * headerText. Because many adjacent parameters share a type, such as the four RelativeLayout
   * parameters from rootLayout to searchLayout, a swap in the call would compile and silently bind
   * the wrong views.
   */
  private SettingsAppLockBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionBarLayout, @NonNull ImageView iconImage,
      @NonNull TextViewExt firstText, @NonNull TextViewExt titleText, @NonNull Banner banner,
      @NonNull RelativeLayout bottomBannerLayout, @NonNull EditTextExt searchEdit,
      @NonNull FrameLayout loadingLayout, @NonNull ImageView closeSearchIcon,
      @NonNull ImageView resetPassIcon, @NonNull ImageView searchIcon,
      @NonNull LinearLayout backLayout, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout rootContainer,
      @NonNull RelativeLayout contentLayout,
      @NonNull RelativeLayout searchLayout, @NonNull BannerAdsLayout rootAdBanner,
      @NonNull TextViewExt lockText, @NonNull TextViewExt messageText, @NonNull TextViewExt header) {
    this.rootView = rootView;
    this.actionBarRootLayout = rootLayout;
    this.actionBarLayout = actionBarLayout;
    this.banner = banner;
    this.bottomBannerLayout = bottomBannerLayout;
    this.adBannerLayout = rootAdBanner;
    this.backLayout = backLayout;
    this.contentLayout = contentLayout;
    this.rootContainer = rootContainer;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.searchEdit = searchEdit;
    this.searchLayout = searchLayout;
    this.closeSearchIcon = closeSearchIcon;
    this.iconImage = iconImage;
    this.resetPassIcon = resetPassIcon;
    this.searchIcon = searchIcon;
    this.firstText = firstText;
    this.headerText = header;
    this.lockText = lockText;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with no attachment, which never calls addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; the parent, if any, only provides layout parameters,
    // and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_settings_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsAppLockBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.activity_settings_app_lock_actionbar;
      LinearLayout actionbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }

      id = R.id.activity_settings_app_lock_ivIcon;
      ImageView lockIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.activity_settings_app_lock_tv0;
      TextViewExt activitySettingsAppLockTv0 =
          (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (activitySettingsAppLockTv0 == null) {
        break missingId;
      }

      id = R.id.activity_settings_app_lock_tvTitle;
      TextViewExt activitySettingsAppLockTvTitle =
          (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (activitySettingsAppLockTvTitle == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = (Banner) ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_bottom;
      RelativeLayout bottomBannerLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBannerLayout == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditTextExt etSearch = (EditTextExt) ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flLoading;
      FrameLayout flLoading = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.ivCloseSearch;
      ImageView ivCloseSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSearch == null) {
        break missingId;
      }

      id = R.id.ivResetPass;
      ImageView ivResetPass = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivResetPass == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.llBack;
      LinearLayout llBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.rcView;
      RecyclerView rcView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcView == null) {
        break missingId;
      }

      // This child RelativeLayout becomes actionBarRootLayout, not the root; the root is cast
      // separately just below.
      id = R.id.rlActionbar;
      RelativeLayout actionBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // No lookup here, so this step cannot reach the missing-ID exit; a root of another type
      // fails with a ClassCastException.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.rlContent;
      RelativeLayout rlContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      // rootAdBanner is looked up after rlSearch, so a layout lacking both reports rlSearch.
      id = R.id.rootAdBanner;
      BannerAdsLayout rootAdBanner =
          (BannerAdsLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootAdBanner == null) {
        break missingId;
      }

      id = R.id.tvLock;
      TextViewExt tvLock = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvLock == null) {
        break missingId;
      }

      id = R.id.tvMsg1;
      TextViewExt tvMsg1 = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg1 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextViewExt tvTitle = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must match the constructor positions exactly. For example, actionBar here is the
      // rlActionbar view and goes to the fifteenth parameter, rootLayout, while tvTitle is last
      // and becomes headerText.
      return new SettingsAppLockBinding((RelativeLayout) rootView, actionbar, lockIcon,
          activitySettingsAppLockTv0, activitySettingsAppLockTvTitle, banner, bottomBannerLayout,
          etSearch, flLoading, ivCloseSearch, ivResetPass, ivSearch, llBack, rcView, actionBar,
          rootContainer, rlContent, rlSearch, rootAdBanner, tvLock, tvMsg1, tvTitle);
    }
    // id is left at the ID whose lookup failed, so the message names that view; if both etSearch
    // and tvLock are absent, etSearch is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
