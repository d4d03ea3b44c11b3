/*
 * Binds the theme-selection screen, exposing its fullscreen checkbox, back control, progress bar,
 * action bar, message, start, title and swipe-title texts and view pager as non-null fields.
 * Callers either inflate the layout, optionally attaching it to a parent, or pass an existing root
 * to bind, and both paths end in bind. bind resolves each child by ID in a fixed order and throws
 * a NullPointerException naming the first ID that is absent, so a returned binding never holds a
 * null view.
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
import androidx.viewbinding.ViewBindings;

public final class SelectThemeBinding {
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
  public final ProgressBar progressBar;

  @NonNull
  public final TextViewExt startText;

  @NonNull
  public final TextViewExt swipeTitleText;

  @NonNull
  public final TextViewExt titleText;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters follow the order in which bind finds the views, not the order of the fields, so the
   * argument list in bind must stay aligned with them. For example, the fifth argument, the view
   * with ID rlActionbar, becomes actionBar, and the seventh, tvStart, becomes startText.
   */
  private SelectThemeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox fullscreenCheckBox, @NonNull LinearLayout backLayout,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout actionBar,
      @NonNull TextViewExt messageText, @NonNull TextViewExt startText,
      @NonNull TextViewExt titleText, @NonNull TextViewExt swipeTitleText,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.backLayout = backLayout;
    this.fullscreenCheckBox = fullscreenCheckBox;
    this.messageText = messageText;
    this.progressBar = progressBar;
    this.startText = startText;
    this.swipeTitleText = swipeTitleText;
    this.titleText = titleText;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with attachToParent false, the only combination that needs no
    // parent, since attaching calls addView on it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent, when given, only supplies layout
    // parameters, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_select_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectThemeBinding bind(@NonNull View rootView) {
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

      // Unlike the search screen, the action bar here is a separate child looked up by ID, so a
      // layout without rlActionbar ends in the missing-ID exception.
      id = R.id.rlActionbar;
      RelativeLayout rlActionbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlActionbar == null) {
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

      id = R.id.tvTitle;
      TextViewExt tvTitle = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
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

      // The root is cast for getRoot only after every lookup has succeeded, so a root of another
      // type throws a ClassCastException rather than the missing-ID exception.
      return new SelectThemeBinding((RelativeLayout) rootView, cbFullscreen, llBack, pb, rlActionbar,
          tvMsg, tvStart, tvTitle, tvTitleSwipe, vp);
    }
    // getResourceName turns the numeric ID into its resource name for the message; if tvTitle and
    // vp are both absent, the lookups stop at tvTitle and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
