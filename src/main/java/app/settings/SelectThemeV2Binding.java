/*
 * Binds the second theme-selection screen, which has a page indicator in place of the plain title
 * text; it exposes the fullscreen checkbox, back control, progress bar, action bar, indicator,
 * message, start and swipe-title texts and view pager as non-null fields. inflate builds the tree,
 * optionally attaches it to a parent, and hands the root to bind. bind looks up every child by ID
 * in a fixed order and either returns the binding or throws a NullPointerException naming the
 * first missing ID.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.rd.PageIndicatorView;
import androidx.viewbinding.ViewBindings;

public final class SelectThemeV2Binding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final AppCompatCheckBox fullscreenCheckBox;

  @NonNull
  public final TextViewExt messageText;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextViewExt startText;

  @NonNull
  public final TextViewExt swipeTitleText;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters follow bind's lookup order rather than the field order. The sixth argument, found
   * under select_theme_v2_indicator, becomes pageIndicator, and the three TextViewExt arguments
   * after it map to messageText, startText and swipeTitleText in that order, so reordering them
   * would still compile.
   */
  private SelectThemeV2Binding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox fullscreenCheckBox, @NonNull LinearLayout backLayout,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout actionBar,
      @NonNull PageIndicatorView pageIndicator, @NonNull TextViewExt messageText,
      @NonNull TextViewExt startText, @NonNull TextViewExt swipeTitleText,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.backLayout = backLayout;
    this.fullscreenCheckBox = fullscreenCheckBox;
    this.messageText = messageText;
    this.pageIndicator = pageIndicator;
    this.progressBar = progressBar;
    this.startText = startText;
    this.swipeTitleText = swipeTitleText;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectThemeV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attachment, which avoids the addView call that would need a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectThemeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching is done below by addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_theme_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectThemeV2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.cbFullscreen;
      AppCompatCheckBox cbFullscreen =
          (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbFullscreen == null) {
        break missingId;
      }

      id = R.id.llBack;
      LinearLayout llBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rlActionbar;
      RelativeLayout rlActionbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlActionbar == null) {
        break missingId;
      }

      // The indicator ID is checked after the action bar, so a layout missing both reports
      // rlActionbar.
      id = R.id.select_theme_v2_indicator;
      PageIndicatorView selectThemeV2Indicator =
          (PageIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (selectThemeV2Indicator == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextViewExt tvMsg = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvStart;
      TextViewExt tvStart = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tvTitleSwipe;
      TextViewExt tvTitleSwipe = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSwipe == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The root is cast only after every child has been found; a root that is not a
      // RelativeLayout throws a ClassCastException here instead of the missing-ID exception.
      return new SelectThemeV2Binding((RelativeLayout) rootView, cbFullscreen, llBack, pb,
          rlActionbar, selectThemeV2Indicator, tvMsg, tvStart, tvTitleSwipe, vp);
    }
    // The message carries the resource name of the ID that stopped the lookups; for example, if
    // tvStart is absent, the message names tvStart even when vp is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
