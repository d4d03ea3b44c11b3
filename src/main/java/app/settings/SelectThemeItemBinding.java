/*
 * Binds one item of the theme-selection list: a bottom container, a check icon, a preview image
 * and a style label under a RelativeLayout root. Its only inflate overload takes a parent and an
 * attach flag and passes the inflated root to bind. bind throws a NullPointerException naming the
 * first of its four IDs that the root does not contain.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.launcher.launcher2022.R;
import androidx.viewbinding.ViewBindings;

public final class SelectThemeItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView styleText;

  /**
   * Argument order matches the lookup order in bind, and the two ImageView parameters are
   * adjacent, so swapping them would still compile while showing the check icon in place of the
   * preview.
   */
  private SelectThemeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView checkIcon,
      @NonNull ImageView previewImage, @NonNull TextView styleText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.checkIcon = checkIcon;
    this.previewImage = previewImage;
    this.styleText = styleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectThemeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the item while false keeps the inflater from
    // attaching it; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_theme_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectThemeItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    missingId: {
      // This is the first lookup, so it is the ID reported when the root holds none of the four
      // views.
      id = R.id.activity_select_theme_item_bottom;
      LinearLayout activitySelectThemeItemBottom =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (activitySelectThemeItemBottom == null) {
        break missingId;
      }

      id = R.id.ivCb;
      ImageView ivCb = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCb == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      TextView tvStyle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      // The cast needs the item's top-level view to be a RelativeLayout; any other type throws a
      // ClassCastException after the lookups succeed.
      return new SelectThemeItemBinding((RelativeLayout) rootView, activitySelectThemeItemBottom,
          ivCb, ivPreview, tvStyle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
