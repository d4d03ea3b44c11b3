/*
 * Wraps the location-search screen's view tree and exposes its search field, back icon, divider,
 * progress bar, list and empty-state text as non-null fields. Both inflate overloads build the
 * tree without attaching it through the inflater, optionally add it to a parent, and then pass the
 * root to bind. bind resolves each child by ID and either returns a filled binding or throws a
 * NullPointerException naming the first ID it could not find.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private and only bind calls it, so each field is assigned once and points
 * into the same tree that getRoot returns.
 */
public final class SearchLocationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditTextExt etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final View line0;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RecyclerView rcView;

  /**
   * Holds the root view itself, not a child found by ID, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout rlActionbar;

  @NonNull
  public final TextViewExt tvNoData;

  private SearchLocationBinding(@NonNull RelativeLayout rootView, @NonNull EditTextExt etSearch,
      @NonNull ImageView ivBack, @NonNull View line0, @NonNull ProgressBar pb,
      @NonNull RecyclerView rcView, @NonNull RelativeLayout rlActionbar,
      @NonNull TextViewExt tvNoData) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.line0 = line0;
    this.pb = pb;
    this.rcView = rcView;
    this.rlActionbar = rlActionbar;
    this.tvNoData = tvNoData;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while parent still supplies layout
    // parameters for the root; when attachToParent is true, parent must be non-null because
    // addView is called on it below.
    View root = inflater.inflate(R.layout.activity_search_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.etSearch;
      EditTextExt etSearch = (EditTextExt) ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line0;
      View line0 = ViewBindings.findChildViewById(rootView, id);
      if (line0 == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rcView;
      RecyclerView rcView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcView == null) {
        break missingId;
      }

      // There is no lookup here: the root is cast and reused, so this step never reaches the
      // missing-ID exit, and a root that is not a RelativeLayout fails with a ClassCastException
      // instead.
      RelativeLayout rlActionbar = (RelativeLayout) rootView;

      id = R.id.tvNoData;
      TextViewExt tvNoData = (TextViewExt) ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      return new SearchLocationBinding((RelativeLayout) rootView, etSearch, ivBack, line0, pb,
          rcView, rlActionbar, tvNoData);
    }
    // id still holds the last ID tried, so for a layout that lacks both pb and tvNoData the
    // message names pb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
