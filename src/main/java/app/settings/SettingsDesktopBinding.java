/*
 * Keeps direct, typed references to every required child of the desktop settings screen so callers
 * can reach them without repeated lookups. Callers use one of the inflate methods, which build the
 * view tree from the activity_settings_desktop layout and pass it to bind, or call bind directly
 * on a tree they already have. bind looks up each child id in a fixed order. It then either builds
 * the holder through the private constructor or throws, naming the first id it could not find.
 * Every field is final and set once, so a holder always describes the one tree it was bound to,
 * and getRoot returns that tree's top view.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.launcher.launcher2022.R;

/**
 * The constructor is private, so instances come only from bind. When the layout changes, the field
 * list, the constructor parameters and the lookups in bind must be changed together, or the code
 * will not compile or will fail at runtime.
 */
public final class SettingsDesktopBinding {
  @NonNull
  private final android.widget.RelativeLayout rootView;

  /**
   * Fields are declared in a different order from the constructor's parameters. Assignment is by
   * name, so reordering these declarations is harmless, but the constructor's arguments are
   * positional.
   */
  @NonNull
  public final android.widget.RelativeLayout bannerBottom;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvBackground;

  @NonNull
  public final androidx.cardview.widget.CardView cardView2;

  @NonNull
  public final android.widget.RelativeLayout rlLabels;

  @NonNull
  public final com.huyanh.base.ads.Banner banner;

  @NonNull
  public final android.widget.RelativeLayout rlSearchContacts;

  @NonNull
  public final android.widget.RelativeLayout rlFullscreen;

  @NonNull
  public final android.widget.LinearLayout llColumns;

  @NonNull
  public final androidx.cardview.widget.CardView cardView1;

  @NonNull
  public final android.widget.RelativeLayout rlActionbar;

  @NonNull
  public final androidx.appcompat.widget.AppCompatCheckBox cbFullscreen;

  /**
   * Typed as plain View, like colorPanelView, so only View methods are usable here without a cast.
   */
  @NonNull
  public final android.view.View colorPanelViewText;

  @NonNull
  public final android.widget.RelativeLayout rlTextColor;

  @NonNull
  public final android.widget.LinearLayout llBack;

  @NonNull
  public final android.widget.LinearLayout llRows;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvStatusBar;

  @NonNull
  public final androidx.cardview.widget.CardView cardView0;

  @NonNull
  public final android.widget.RelativeLayout rlIndicator;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvRowsExt;

  @NonNull
  public final android.widget.RelativeLayout rlBackground;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvIndicatorExt;

  @NonNull
  public final android.widget.RelativeLayout rlContent;

  @NonNull
  public final android.widget.RelativeLayout rlStatusBar;

  @NonNull
  public final androidx.appcompat.widget.AppCompatCheckBox cbSearchContacts;

  @NonNull
  public final androidx.appcompat.widget.AppCompatCheckBox cbLabels;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvLabels;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvColumns;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvFullscreen;

  /**
   * Bound as a ScrollView, so the view under R.id.svAll must be a ScrollView or a subclass at
   * runtime.
   */
  @NonNull
  public final android.widget.ScrollView svAll;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvTextColor;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvStatusBarExt;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvColorTitle;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvSearchContacts;

  @NonNull
  public final com.huyanh.base.adsnew.BannerAdsLayout rootAdBanner;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvBackgroundExt;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvAppearanceTitle;

  @NonNull
  public final android.view.View colorPanelView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatCheckBox cbIndicator;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvTextColorMsg;

  @NonNull
  public final com.huyanh.base.view.TextViewExt sizeTvTitle;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvFullscreenExt;

  @NonNull
  public final androidx.appcompat.widget.AppCompatCheckBox cbStatusBar;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvTitle;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvLabelsExt;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvRows;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvColumnsExt;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvIndicator;

  @NonNull
  public final com.huyanh.base.view.TextViewExt tvSearchContactsExt;

  /**
   * Parameters follow the lookup order in bind, not the field order above. Many neighbouring
   * parameters share the type TextViewExt or RelativeLayout. Swapping two of them, for example
   * tvColumns and tvColumnsExt, would still compile and would quietly bind each field to the other
   * view.
   */
  private SettingsDesktopBinding(@NonNull android.widget.RelativeLayout rootView,
      @NonNull com.huyanh.base.view.TextViewExt tvBackground,
      @NonNull com.huyanh.base.view.TextViewExt tvBackgroundExt,
      @NonNull com.huyanh.base.view.TextViewExt tvColorTitle,
      @NonNull com.huyanh.base.view.TextViewExt tvSearchContacts,
      @NonNull com.huyanh.base.view.TextViewExt tvSearchContactsExt,
      @NonNull com.huyanh.base.view.TextViewExt tvAppearanceTitle,
      @NonNull com.huyanh.base.ads.Banner banner,
      @NonNull android.widget.RelativeLayout bannerBottom,
      @NonNull CardView cardView0, @NonNull CardView cardView1, @NonNull CardView cardView2,
      @NonNull AppCompatCheckBox cbFullscreen, @NonNull AppCompatCheckBox cbIndicator,
      @NonNull AppCompatCheckBox cbLabels, @NonNull AppCompatCheckBox cbSearchContacts,
      @NonNull AppCompatCheckBox cbStatusBar, @NonNull android.view.View colorPanelView,
      @NonNull android.view.View colorPanelViewText, @NonNull android.widget.LinearLayout llBack,
      @NonNull android.widget.LinearLayout llColumns, @NonNull android.widget.LinearLayout llRows,
      @NonNull android.widget.RelativeLayout rlActionbar,
      @NonNull android.widget.RelativeLayout rlBackground,
      @NonNull android.widget.RelativeLayout rlContent,
      @NonNull android.widget.RelativeLayout rlFullscreen,
      @NonNull android.widget.RelativeLayout rlIndicator,
      @NonNull android.widget.RelativeLayout rlLabels,
      @NonNull android.widget.RelativeLayout rlSearchContacts,
      @NonNull android.widget.RelativeLayout rlStatusBar,
      @NonNull android.widget.RelativeLayout rlTextColor,
      @NonNull com.huyanh.base.view.TextViewExt tvTextColor,
      @NonNull com.huyanh.base.view.TextViewExt tvTextColorMsg,
      @NonNull com.huyanh.base.adsnew.BannerAdsLayout rootAdBanner,
      @NonNull com.huyanh.base.view.TextViewExt sizeTvTitle, @NonNull android.widget.ScrollView svAll,
      @NonNull com.huyanh.base.view.TextViewExt tvColumns,
      @NonNull com.huyanh.base.view.TextViewExt tvColumnsExt,
      @NonNull com.huyanh.base.view.TextViewExt tvFullscreen,
      @NonNull com.huyanh.base.view.TextViewExt tvFullscreenExt,
      @NonNull com.huyanh.base.view.TextViewExt tvIndicator,
      @NonNull com.huyanh.base.view.TextViewExt tvIndicatorExt,
      @NonNull com.huyanh.base.view.TextViewExt tvLabels,
      @NonNull com.huyanh.base.view.TextViewExt tvLabelsExt,
      @NonNull com.huyanh.base.view.TextViewExt tvRows,
      @NonNull com.huyanh.base.view.TextViewExt tvRowsExt,
      @NonNull com.huyanh.base.view.TextViewExt tvStatusBar,
      @NonNull com.huyanh.base.view.TextViewExt tvStatusBarExt,
      @NonNull com.huyanh.base.view.TextViewExt tvTitle) {
    // Each line only stores a reference. Nothing here checks for null; that is left to the lookups
    // in bind, which never pass a null child.
    this.rootView = rootView;
    this.tvBackground = tvBackground;
    this.tvBackgroundExt = tvBackgroundExt;
    this.tvColorTitle = tvColorTitle;
    this.tvSearchContacts = tvSearchContacts;
    this.tvSearchContactsExt = tvSearchContactsExt;
    this.tvAppearanceTitle = tvAppearanceTitle;
    this.banner = banner;
    this.bannerBottom = bannerBottom;
    this.cardView0 = cardView0;
    this.cardView1 = cardView1;
    this.cardView2 = cardView2;
    this.cbFullscreen = cbFullscreen;
    this.cbIndicator = cbIndicator;
    this.cbLabels = cbLabels;
    this.cbSearchContacts = cbSearchContacts;
    this.cbStatusBar = cbStatusBar;
    this.colorPanelView = colorPanelView;
    this.colorPanelViewText = colorPanelViewText;
    this.llBack = llBack;
    this.llColumns = llColumns;
    this.llRows = llRows;
    this.rlActionbar = rlActionbar;
    this.rlBackground = rlBackground;
    this.rlContent = rlContent;
    this.rlFullscreen = rlFullscreen;
    this.rlIndicator = rlIndicator;
    this.rlLabels = rlLabels;
    this.rlSearchContacts = rlSearchContacts;
    this.rlStatusBar = rlStatusBar;
    this.rlTextColor = rlTextColor;
    this.tvTextColor = tvTextColor;
    this.tvTextColorMsg = tvTextColorMsg;
    this.rootAdBanner = rootAdBanner;
    this.sizeTvTitle = sizeTvTitle;
    this.svAll = svAll;
    this.tvColumns = tvColumns;
    this.tvColumnsExt = tvColumnsExt;
    this.tvFullscreen = tvFullscreen;
    this.tvFullscreenExt = tvFullscreenExt;
    this.tvIndicator = tvIndicator;
    this.tvIndicatorExt = tvIndicatorExt;
    this.tvLabels = tvLabels;
    this.tvLabelsExt = tvLabelsExt;
    this.tvRows = tvRows;
    this.tvRowsExt = tvRowsExt;
    this.tvStatusBar = tvStatusBar;
    this.tvStatusBarExt = tvStatusBarExt;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public android.widget.RelativeLayout getRoot() {
    // Returns exactly the view that bind received. After inflate, that is the layout's own root,
    // whether or not it was added to a parent.
    return rootView;
  }

  @NonNull
  public static SettingsDesktopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. With no parent, LayoutInflater cannot build
    // LayoutParams for the root, so the root's own layout_ attributes from the XML are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsDesktopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given. The parent still supplies
    // LayoutParams for the root's layout_ attributes, and inflate returns the layout's own root
    // rather than the parent. bind needs that root, because it casts it to RelativeLayout and
    // searches beneath it.
    View root = inflater.inflate(R.layout.activity_settings_desktop, parent, false);
    // Attaching is done by hand and only when asked. A true attachToParent therefore needs a
    // non-null parent; with a null parent, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach. So if a child is missing, the exception comes after the root
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any tree that contains these ids, whether it was inflated here or elsewhere. The root
   * itself must be a RelativeLayout: the final step casts it, and any other type throws
   * ClassCastException after all lookups have passed.
   */
  @NonNull
  public static SettingsDesktopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The labeled block gives every failure one exit. break missingId skips the return and lands
    // on the throw below, with id still holding the id of the lookup that failed. Example: if
    // cardView1 is absent, the lookups through cardView0 succeed, id becomes R.id.cardView1, the
    // null check breaks, and the message names that id.
    missingId: {
      // id is overwritten before every lookup instead of being kept per view. That is what lets
      // the throw report exactly one id, and it makes the order of these steps decide which id is
      // reported when several are missing.
      id = R.id.activity_settings_desktop_background_tv;
      // findChildViewById returns null when no view with this id is found under rootView. A found
      // view is cast to the local's declared type, so a view of another class under the same id
      // fails with ClassCastException instead of taking the null path.
      com.huyanh.base.view.TextViewExt tvBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvBackground == null) {
        break missingId;
      }

      id = R.id.activity_settings_desktop_background_tv_ext;
      com.huyanh.base.view.TextViewExt tvBackgroundExt = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundExt == null) {
        break missingId;
      }

      id = R.id.activity_settings_desktop_color_tvTitle;
      com.huyanh.base.view.TextViewExt tvColorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvColorTitle == null) {
        break missingId;
      }

      id = R.id.activity_settings_desktop_search_contacts_tv;
      com.huyanh.base.view.TextViewExt tvSearchContacts = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchContacts == null) {
        break missingId;
      }

      id = R.id.activity_settings_desktop_search_contacts_tv_ext;
      com.huyanh.base.view.TextViewExt tvSearchContactsExt = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchContactsExt == null) {
        break missingId;
      }

      // Several ids do not match their field names, such as appearanceTvTitle for
      // tvAppearanceTitle and the activity_settings_desktop_* ids above. Trace a view in the
      // layout by its id, not by its field name.
      id = R.id.appearanceTvTitle;
      com.huyanh.base.view.TextViewExt tvAppearanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppearanceTitle == null) {
        break missingId;
      }

      id = R.id.banner;
      com.huyanh.base.ads.Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_bottom;
      android.widget.RelativeLayout bannerBottom = ViewBindings.findChildViewById(rootView, id);
      if (bannerBottom == null) {
        break missingId;
      }

      // The search covers the descendants of rootView, so a view's depth in the tree does not
      // matter; only its id does. If two views share an id, the first one found is bound.
      id = R.id.cardView0;
      androidx.cardview.widget.CardView cardView0 = ViewBindings.findChildViewById(rootView, id);
      if (cardView0 == null) {
        break missingId;
      }

      id = R.id.cardView1;
      androidx.cardview.widget.CardView cardView1 = ViewBindings.findChildViewById(rootView, id);
      if (cardView1 == null) {
        break missingId;
      }

      id = R.id.cardView2;
      androidx.cardview.widget.CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      // This and the next four checkbox lookups require AppCompatCheckBox instances at runtime.
      // Any other class under these ids fails the cast, even though the view is present.
      id = R.id.cbFullscreen;
      androidx.appcompat.widget.AppCompatCheckBox cbFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (cbFullscreen == null) {
        break missingId;
      }

      id = R.id.cbIndicator;
      androidx.appcompat.widget.AppCompatCheckBox cbIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cbIndicator == null) {
        break missingId;
      }

      id = R.id.cbLabels;
      androidx.appcompat.widget.AppCompatCheckBox cbLabels = ViewBindings.findChildViewById(rootView, id);
      if (cbLabels == null) {
        break missingId;
      }

      id = R.id.cbSearchContacts;
      androidx.appcompat.widget.AppCompatCheckBox cbSearchContacts = ViewBindings.findChildViewById(rootView, id);
      if (cbSearchContacts == null) {
        break missingId;
      }

      id = R.id.cbStatusBar;
      androidx.appcompat.widget.AppCompatCheckBox cbStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (cbStatusBar == null) {
        break missingId;
      }

      // This lookup and the next accept any View, so they can fail only when the view is absent,
      // never on its type.
      id = R.id.colorPanelView;
      android.view.View colorPanelView = ViewBindings.findChildViewById(rootView, id);
      if (colorPanelView == null) {
        break missingId;
      }

      id = R.id.colorPanelViewText;
      android.view.View colorPanelViewText = ViewBindings.findChildViewById(rootView, id);
      if (colorPanelViewText == null) {
        break missingId;
      }

      id = R.id.llBack;
      android.widget.LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.llColumns;
      android.widget.LinearLayout llColumns = ViewBindings.findChildViewById(rootView, id);
      if (llColumns == null) {
        break missingId;
      }

      id = R.id.llRows;
      android.widget.LinearLayout llRows = ViewBindings.findChildViewById(rootView, id);
      if (llRows == null) {
        break missingId;
      }

      id = R.id.rlActionbar;
      android.widget.RelativeLayout rlActionbar = ViewBindings.findChildViewById(rootView, id);
      if (rlActionbar == null) {
        break missingId;
      }

      id = R.id.rlBackground;
      android.widget.RelativeLayout rlBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.rlContent;
      android.widget.RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rlFullscreen;
      android.widget.RelativeLayout rlFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (rlFullscreen == null) {
        break missingId;
      }

      id = R.id.rlIndicator;
      android.widget.RelativeLayout rlIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rlIndicator == null) {
        break missingId;
      }

      id = R.id.rlLabels;
      android.widget.RelativeLayout rlLabels = ViewBindings.findChildViewById(rootView, id);
      if (rlLabels == null) {
        break missingId;
      }

      id = R.id.rlSearchContacts;
      android.widget.RelativeLayout rlSearchContacts = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchContacts == null) {
        break missingId;
      }

      id = R.id.rlStatusBar;
      android.widget.RelativeLayout rlStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (rlStatusBar == null) {
        break missingId;
      }

      id = R.id.rlTextColor;
      android.widget.RelativeLayout rlTextColor = ViewBindings.findChildViewById(rootView, id);
      if (rlTextColor == null) {
        break missingId;
      }

      // The id R.id.rlTextColorTv binds the field tvTextColor, and the next id binds
      // tvTextColorMsg. Both are TextViewExt lookups, despite the rl prefix on the ids.
      id = R.id.rlTextColorTv;
      com.huyanh.base.view.TextViewExt tvTextColor = ViewBindings.findChildViewById(rootView, id);
      if (tvTextColor == null) {
        break missingId;
      }

      id = R.id.rlTextColorTvTvMsg;
      com.huyanh.base.view.TextViewExt tvTextColorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvTextColorMsg == null) {
        break missingId;
      }

      id = R.id.rootAdBanner;
      com.huyanh.base.adsnew.BannerAdsLayout rootAdBanner = ViewBindings.findChildViewById(rootView, id);
      if (rootAdBanner == null) {
        break missingId;
      }

      id = R.id.sizeTvTitle;
      com.huyanh.base.view.TextViewExt sizeTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (sizeTvTitle == null) {
        break missingId;
      }

      id = R.id.svAll;
      android.widget.ScrollView svAll = ViewBindings.findChildViewById(rootView, id);
      if (svAll == null) {
        break missingId;
      }

      id = R.id.tvColumns;
      com.huyanh.base.view.TextViewExt tvColumns = ViewBindings.findChildViewById(rootView, id);
      if (tvColumns == null) {
        break missingId;
      }

      // Each label view here has a paired Ext view, such as tvColumns with tvColumnsExt. Both
      // halves are required, so removing either one from the layout makes bind throw.
      id = R.id.tvColumnsExt;
      com.huyanh.base.view.TextViewExt tvColumnsExt = ViewBindings.findChildViewById(rootView, id);
      if (tvColumnsExt == null) {
        break missingId;
      }

      id = R.id.tvFullscreen;
      com.huyanh.base.view.TextViewExt tvFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (tvFullscreen == null) {
        break missingId;
      }

      id = R.id.tvFullscreenExt;
      com.huyanh.base.view.TextViewExt tvFullscreenExt = ViewBindings.findChildViewById(rootView, id);
      if (tvFullscreenExt == null) {
        break missingId;
      }

      id = R.id.tvIndicator;
      com.huyanh.base.view.TextViewExt tvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      id = R.id.tvIndicatorExt;
      com.huyanh.base.view.TextViewExt tvIndicatorExt = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorExt == null) {
        break missingId;
      }

      id = R.id.tvLabels;
      com.huyanh.base.view.TextViewExt tvLabels = ViewBindings.findChildViewById(rootView, id);
      if (tvLabels == null) {
        break missingId;
      }

      id = R.id.tvLabelsExt;
      com.huyanh.base.view.TextViewExt tvLabelsExt = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelsExt == null) {
        break missingId;
      }

      id = R.id.tvRows;
      com.huyanh.base.view.TextViewExt tvRows = ViewBindings.findChildViewById(rootView, id);
      if (tvRows == null) {
        break missingId;
      }

      id = R.id.tvRowsExt;
      com.huyanh.base.view.TextViewExt tvRowsExt = ViewBindings.findChildViewById(rootView, id);
      if (tvRowsExt == null) {
        break missingId;
      }

      id = R.id.tvStatusBar;
      com.huyanh.base.view.TextViewExt tvStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBar == null) {
        break missingId;
      }

      id = R.id.tvStatusBarExt;
      com.huyanh.base.view.TextViewExt tvStatusBarExt = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBarExt == null) {
        break missingId;
      }

      // Last lookup. Getting past this check means every required child was found.
      id = R.id.tvTitle;
      com.huyanh.base.view.TextViewExt tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The cast of rootView is first checked here, and the
      // arguments must keep the constructor's positional order exactly.
      return new SettingsDesktopBinding((android.widget.RelativeLayout) rootView, tvBackground,
          tvBackgroundExt, tvColorTitle, tvSearchContacts, tvSearchContactsExt, tvAppearanceTitle,
          banner, bannerBottom, cardView0, cardView1, cardView2, cbFullscreen, cbIndicator,
          cbLabels, cbSearchContacts, cbStatusBar, colorPanelView, colorPanelViewText, llBack,
          llColumns, llRows, rlActionbar, rlBackground, rlContent, rlFullscreen, rlIndicator,
          rlLabels, rlSearchContacts, rlStatusBar, rlTextColor, tvTextColor, tvTextColorMsg,
          rootAdBanner, sizeTvTitle, svAll, tvColumns, tvColumnsExt, tvFullscreen,
          tvFullscreenExt, tvIndicator, tvIndicatorExt, tvLabels, tvLabelsExt, tvRows, tvRowsExt,
          tvStatusBar, tvStatusBarExt, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, in package:type/entry form, so the message identifies the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound holder. The
    // @NonNull return type of bind and both inflate methods rests on this.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
