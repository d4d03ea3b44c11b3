/*
 * Binds the views of the activity_home layout into one object of typed, final references, so
 * callers reach each child without repeated lookups. Callers either inflate the layout through one
 * of the two inflate methods, which both end in bind, or pass an already inflated root straight to
 * bind. bind looks up each child id in a fixed order. It then either builds the object through the
 * private constructor or throws on the first id it cannot find, so an instance only ever exists
 * with every field set. The root view must be an RLExt: it is cast and stored twice, as the
 * private root returned by getRoot and as the public rootLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.al.AppLibrary;
import com.ralrefen.openlauncher.theme.DesktopLine;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.ralrefen.openlauncher.view.Desktop;
import com.ralrefen.openlauncher.view.DockNew;
import com.ralrefen.openlauncher.view.GroupPopupViewNew;
import com.ralrefen.openlauncher.view.HomeRotation;
import com.ralrefen.openlauncher.view.SlideMenuNew;
import com.ralrefen.openlauncher.view.StatusBar;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.ralrefen.openlauncher.widget.BlurView;
import com.ralrefen.openlauncher.widget.BlurViewColor;
import com.ralrefen.openlauncher.widget.PagerIndicator;
import com.ralrefen.openlauncher.widget.RLExt;
import com.ralrefen.openlauncher.widget.SHApps;
import com.ralrefen.openlauncher.widget.TutorialView;
import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import androidx.viewbinding.ViewBindings;

public final class HomePages {
  /**
   * Holds the same object as rootLayout. It is kept private and reached through getRoot, so the
   * root can be handed out under the RLExt type without a cast at the call site.
   */
  @NonNull
  private final RLExt root;

  /**
   * Every public field from here on is final and set once by the constructor. bind only constructs
   * after every lookup has returned non-null, so no field is null on a built instance, and each
   * refers to a view inside the hierarchy under root.
   */
  @NonNull
  public final AppItemViewTiny appItemViewTiny;

  @NonNull
  public final AppLibrary appLibrary;

  @NonNull
  public final FrameLayout bvHome;

  @NonNull
  public final BlurViewColor bvIndicator;

  @NonNull
  public final ConstraintLayout clDesktop;

  @NonNull
  public final Desktop desktop;

  @NonNull
  public final PagerIndicator desktopIndicator;

  @NonNull
  public final DesktopLine desktopLine;

  @NonNull
  public final ImageView desktopLineLast;

  @NonNull
  public final BlurView dockBlurView;

  @NonNull
  public final ImageView dockChild;

  @NonNull
  public final DockNew dockNew;

  /**
   * Typed only as View, like the other five View fields (dragLeftDock, dragRight, dragRightDock,
   * searchExtLine0, searchExtLine1), so using anything beyond View methods needs a cast by the
   * caller.
   */
  @NonNull
  public final View dragLeft;

  @NonNull
  public final View dragLeftDock;

  @NonNull
  public final View dragRight;

  @NonNull
  public final View dragRightDock;

  @NonNull
  public final GroupPopupViewNew groupPopup;

  @NonNull
  public final LinearLayout helpLlHomeBar;

  @NonNull
  public final ImageView helpSwipeCenterIvCenter;

  @NonNull
  public final ImageView helpSwipeCenterIvLeft;

  @NonNull
  public final ImageView helpSwipeCenterIvRight;

  @NonNull
  public final ConstraintLayout helpSwipeClCenter;

  @NonNull
  public final ImageView helpSwipeIvCenter;

  @NonNull
  public final TextViewExt helpSwipeTvCenter;

  @NonNull
  public final HomeRotation homeRotation;

  @NonNull
  public final ImageView ivWidgetTmp;

  @NonNull
  public final LinearLayout llHelpDock;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final ImageView requestDefaultIvClose;

  @NonNull
  public final TextViewExt requestDefaultTvMsg;

  /**
   * Holds an ImageView, not a text view: it is declared and looked up as ImageView, so only
   * ImageView methods apply without a cast.
   */
  @NonNull
  public final ImageView requestDefaultTvName;

  @NonNull
  public final TextViewExt requestDefaultTvOk;

  /**
   * Public alias of the root view, filled with the same object as the private root field. Changing
   * the root's type means changing this field, root, getRoot and both casts in bind together.
   */
  @NonNull
  public final RLExt rootLayout;

  @NonNull
  public final RelativeLayout rlHelpSwipe;

  /**
   * Holds an ImageView, as do rlHelpSwipeTv1 and rlHelpSwipeTv2, because bind looks all three up
   * with that declared type.
   */
  @NonNull
  public final ImageView rlHelpSwipeTv0;

  @NonNull
  public final ImageView rlHelpSwipeTv1;

  @NonNull
  public final ImageView rlHelpSwipeTv2;

  @NonNull
  public final RelativeLayout rlRequestDefault;

  @NonNull
  public final ImageView searchApplicationsIvExt;

  @NonNull
  public final TextViewExt searchApplicationsTvTitle;

  @NonNull
  public final LinearLayout searchContactLlPermission;

  @NonNull
  public final ImageView searchContactPermissionIvClose;

  @NonNull
  public final TextViewExt searchContactTvPermission;

  @NonNull
  public final ImageView searchContactsIvExt;

  /**
   * Bound exactly as found. Nothing in this class sets an adapter or layout manager, so the caller
   * must configure the list before it can show items.
   */
  @NonNull
  public final RecyclerView searchContactsRcView;

  @NonNull
  public final TextViewExt searchContactsTvTitle;

  @NonNull
  public final EditTextExt searchEtSearch;

  @NonNull
  public final View searchExtLine0;

  @NonNull
  public final View searchExtLine1;

  @NonNull
  public final ImageView searchExtMapIv;

  @NonNull
  public final TextViewExt searchExtMapTv;

  @NonNull
  public final RelativeLayout searchExtRlMap;

  @NonNull
  public final RelativeLayout searchExtRlStore;

  @NonNull
  public final RelativeLayout searchExtRlWeb;

  @NonNull
  public final ImageView searchExtStoreIv;

  @NonNull
  public final TextViewExt searchExtStoreTv;

  @NonNull
  public final ImageView searchExtWebIv;

  @NonNull
  public final TextViewExt searchExtWebTv;

  /**
   * Filled from the id search_ivGoogle, whose name differs from this field's. Search for that id,
   * not for the field name, when tracing it in the layout.
   */
  @NonNull
  public final ImageView searchGoogle;

  @NonNull
  public final ImageView searchIvSearch;

  @NonNull
  public final LinearLayout searchLlEt;

  @NonNull
  public final LinearLayout searchLlExt;

  @NonNull
  public final RelativeLayout searchRlApplications;

  @NonNull
  public final RelativeLayout searchRlContacts;

  @NonNull
  public final TextViewExt searchTvCancel;

  @NonNull
  public final TextViewExt searchTvExt;

  @NonNull
  public final SHApps shApps;

  @NonNull
  public final SlideMenuNew slideMenuNew;

  @NonNull
  public final StatusBar statusBar;

  @NonNull
  public final NestedScrollView svSearchHome;

  @NonNull
  public final ThemeBackground themeBgDock;

  @NonNull
  public final TutorialView tutorialView;

  @NonNull
  public final TextViewExt tvAddWidget;

  /**
   * Last field. Fields, constructor parameters, assignments, lookups in bind and the arguments to
   * the constructor call all follow this same order. Adding or removing a view therefore means
   * editing all five lists in step, or the positional constructor call will pass views to the
   * wrong parameters.
   */
  @NonNull
  public final TextViewExt tvDoneRungLac;

  /**
   * Private, so bind is the only way to get an instance, and only after every lookup has
   * succeeded. Each argument is stored unchanged. rootView and rootLayout are separate parameters,
   * but bind passes the same object for both.
   */
  private HomePages(@NonNull RLExt rootView, @NonNull AppItemViewTiny appItemViewTiny,
      @NonNull AppLibrary appLibrary, @NonNull FrameLayout bvHome, @NonNull BlurViewColor bvIndicator,
      @NonNull ConstraintLayout clDesktop, @NonNull Desktop desktop,
      @NonNull PagerIndicator desktopIndicator, @NonNull DesktopLine desktopLine,
      @NonNull ImageView desktopLineLast, @NonNull BlurView dockBlurView,
      @NonNull ImageView dockChild, @NonNull DockNew dockNew, @NonNull View dragLeft,
      @NonNull View dragLeftDock, @NonNull View dragRight, @NonNull View dragRightDock,
      @NonNull GroupPopupViewNew groupPopup, @NonNull LinearLayout helpLlHomeBar,
      @NonNull ImageView helpSwipeCenterIvCenter, @NonNull ImageView helpSwipeCenterIvLeft,
      @NonNull ImageView helpSwipeCenterIvRight, @NonNull ConstraintLayout helpSwipeClCenter,
      @NonNull ImageView helpSwipeIvCenter, @NonNull TextViewExt helpSwipeTvCenter,
      @NonNull HomeRotation homeRotation, @NonNull ImageView ivWidgetTmp,
      @NonNull LinearLayout llHelpDock, @NonNull LinearLayout llSearch,
      @NonNull ImageView requestDefaultIvClose, @NonNull TextViewExt requestDefaultTvMsg,
      @NonNull ImageView requestDefaultTvName, @NonNull TextViewExt requestDefaultTvOk,
      @NonNull RLExt rootLayout, @NonNull RelativeLayout rlHelpSwipe,
      @NonNull ImageView rlHelpSwipeTv0, @NonNull ImageView rlHelpSwipeTv1,
      @NonNull ImageView rlHelpSwipeTv2, @NonNull RelativeLayout rlRequestDefault,
      @NonNull ImageView searchApplicationsIvExt, @NonNull TextViewExt searchApplicationsTvTitle,
      @NonNull LinearLayout searchContactLlPermission,
      @NonNull ImageView searchContactPermissionIvClose,
      @NonNull TextViewExt searchContactTvPermission, @NonNull ImageView searchContactsIvExt,
      @NonNull RecyclerView searchContactsRcView, @NonNull TextViewExt searchContactsTvTitle,
      @NonNull EditTextExt searchEtSearch, @NonNull View searchExtLine0, @NonNull View searchExtLine1,
      @NonNull ImageView searchExtMapIv, @NonNull TextViewExt searchExtMapTv,
      @NonNull RelativeLayout searchExtRlMap, @NonNull RelativeLayout searchExtRlStore,
      @NonNull RelativeLayout searchExtRlWeb, @NonNull ImageView searchExtStoreIv,
      @NonNull TextViewExt searchExtStoreTv, @NonNull ImageView searchExtWebIv,
      @NonNull TextViewExt searchExtWebTv, @NonNull ImageView searchGoogle,
      @NonNull ImageView searchIvSearch, @NonNull LinearLayout searchLlEt,
      @NonNull LinearLayout searchLlExt, @NonNull RelativeLayout searchRlApplications,
      @NonNull RelativeLayout searchRlContacts, @NonNull TextViewExt searchTvCancel,
      @NonNull TextViewExt searchTvExt, @NonNull SHApps shApps,
      @NonNull SlideMenuNew slideMenuNew, @NonNull StatusBar statusBar,
      @NonNull NestedScrollView svSearchHome, @NonNull ThemeBackground themeBgDock,
      @NonNull TutorialView tutorialView, @NonNull TextViewExt tvAddWidget,
      @NonNull TextViewExt tvDoneRungLac) {
    // The root parameter is named rootView here but stored in the private root field, which
    // getRoot returns.
    this.root = rootView;
    this.appItemViewTiny = appItemViewTiny;
    this.appLibrary = appLibrary;
    this.bvHome = bvHome;
    this.bvIndicator = bvIndicator;
    this.clDesktop = clDesktop;
    this.desktop = desktop;
    this.desktopIndicator = desktopIndicator;
    this.desktopLine = desktopLine;
    this.desktopLineLast = desktopLineLast;
    this.dockBlurView = dockBlurView;
    this.dockChild = dockChild;
    this.dockNew = dockNew;
    this.dragLeft = dragLeft;
    this.dragLeftDock = dragLeftDock;
    this.dragRight = dragRight;
    this.dragRightDock = dragRightDock;
    this.groupPopup = groupPopup;
    this.helpLlHomeBar = helpLlHomeBar;
    this.helpSwipeCenterIvCenter = helpSwipeCenterIvCenter;
    this.helpSwipeCenterIvLeft = helpSwipeCenterIvLeft;
    this.helpSwipeCenterIvRight = helpSwipeCenterIvRight;
    this.helpSwipeClCenter = helpSwipeClCenter;
    this.helpSwipeIvCenter = helpSwipeIvCenter;
    this.helpSwipeTvCenter = helpSwipeTvCenter;
    this.homeRotation = homeRotation;
    this.ivWidgetTmp = ivWidgetTmp;
    this.llHelpDock = llHelpDock;
    this.llSearch = llSearch;
    this.requestDefaultIvClose = requestDefaultIvClose;
    this.requestDefaultTvMsg = requestDefaultTvMsg;
    this.requestDefaultTvName = requestDefaultTvName;
    this.requestDefaultTvOk = requestDefaultTvOk;
    // Receives the same object as root when called from bind, so both fields always point at one
    // view.
    this.rootLayout = rootLayout;
    this.rlHelpSwipe = rlHelpSwipe;
    this.rlHelpSwipeTv0 = rlHelpSwipeTv0;
    this.rlHelpSwipeTv1 = rlHelpSwipeTv1;
    this.rlHelpSwipeTv2 = rlHelpSwipeTv2;
    this.rlRequestDefault = rlRequestDefault;
    this.searchApplicationsIvExt = searchApplicationsIvExt;
    this.searchApplicationsTvTitle = searchApplicationsTvTitle;
    this.searchContactLlPermission = searchContactLlPermission;
    this.searchContactPermissionIvClose = searchContactPermissionIvClose;
    this.searchContactTvPermission = searchContactTvPermission;
    this.searchContactsIvExt = searchContactsIvExt;
    this.searchContactsRcView = searchContactsRcView;
    this.searchContactsTvTitle = searchContactsTvTitle;
    this.searchEtSearch = searchEtSearch;
    this.searchExtLine0 = searchExtLine0;
    this.searchExtLine1 = searchExtLine1;
    this.searchExtMapIv = searchExtMapIv;
    this.searchExtMapTv = searchExtMapTv;
    this.searchExtRlMap = searchExtRlMap;
    this.searchExtRlStore = searchExtRlStore;
    this.searchExtRlWeb = searchExtRlWeb;
    this.searchExtStoreIv = searchExtStoreIv;
    this.searchExtStoreTv = searchExtStoreTv;
    this.searchExtWebIv = searchExtWebIv;
    this.searchExtWebTv = searchExtWebTv;
    this.searchGoogle = searchGoogle;
    this.searchIvSearch = searchIvSearch;
    this.searchLlEt = searchLlEt;
    this.searchLlExt = searchLlExt;
    this.searchRlApplications = searchRlApplications;
    this.searchRlContacts = searchRlContacts;
    this.searchTvCancel = searchTvCancel;
    this.searchTvExt = searchTvExt;
    this.shApps = shApps;
    this.slideMenuNew = slideMenuNew;
    this.statusBar = statusBar;
    this.svSearchHome = svSearchHome;
    this.themeBgDock = themeBgDock;
    this.tutorialView = tutorialView;
    this.tvAddWidget = tvAddWidget;
    this.tvDoneRungLac = tvDoneRungLac;
  }

  /**
   * Returns the root as RLExt rather than plain View, so callers can use RLExt members directly.
   * It is the same object the public rootLayout field holds.
   */
  @NonNull
  public RLExt getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and without attaching. The returned root is detached, so the caller
   * must add getRoot() to a view hierarchy itself. Without a parent, the inflater has no parent to
   * produce layout params for the root.
   */
  @NonNull
  public static HomePages inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_home and binds it. When attachToParent is true, parent must be non-null,
   * because addView is called on it directly. When it is false, parent may be null and only serves
   * the inflater.
   */
  @NonNull
  public static HomePages inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false for attaching even when attachToParent is true. The inflater can still use
    // parent to build layout params for the root. Attaching is done separately below, so this
    // method always has the root view itself to hand to bind, whatever attachToParent is.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // Attaching happens before binding. If bind then throws for a missing view, the root has
      // already been added to parent.
      parent.addView(root);
    }
    // Any failure in bind propagates to the caller: a NullPointerException for a missing id, or a
    // ClassCastException for a wrong view type or a root that is not an RLExt.
    return bind(root);
  }

  /**
   * Looks up every required child of rootView by id in one fixed order and returns a new instance
   * only if all are found. On the first id that yields null, it stops and throws a
   * NullPointerException naming that id. Later ids are not checked, so a single call reports at
   * most one missing view. rootView must be an RLExt; it is cast twice.
   */
  @NonNull
  public static HomePages bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    // The labeled block is left only by break on a missing view or by the return at its end. So
    // control reaches the throw below only after a break, and every break follows an assignment to
    // id. That is what lets id start unassigned. The label and the String local missingId below
    // share a name without clashing, because labels and variables live in separate namespaces.
    missingId: {
      id = R.id.appItemViewTiny;
      // findChildViewById is generic in its return type, so the result is cast to the declared
      // type at this assignment. A view found under this id but of another class throws
      // ClassCastException here instead of taking the missingId path. If the id occurs more than
      // once under rootView, only one match is bound.
      AppItemViewTiny appItemViewTiny = ViewBindings.findChildViewById(rootView, id);
      if (appItemViewTiny == null) {
        break missingId;
      }

      id = R.id.appLibrary;
      AppLibrary appLibrary = ViewBindings.findChildViewById(rootView, id);
      if (appLibrary == null) {
        break missingId;
      }

      id = R.id.bvHome;
      FrameLayout bvHome = ViewBindings.findChildViewById(rootView, id);
      if (bvHome == null) {
        break missingId;
      }

      id = R.id.bvIndicator;
      BlurViewColor bvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bvIndicator == null) {
        break missingId;
      }

      id = R.id.clDesktop;
      ConstraintLayout clDesktop = ViewBindings.findChildViewById(rootView, id);
      if (clDesktop == null) {
        break missingId;
      }

      id = R.id.desktop;
      Desktop desktop = ViewBindings.findChildViewById(rootView, id);
      if (desktop == null) {
        break missingId;
      }

      id = R.id.desktopIndicator;
      PagerIndicator desktopIndicator = ViewBindings.findChildViewById(rootView, id);
      if (desktopIndicator == null) {
        break missingId;
      }

      id = R.id.desktopLine;
      DesktopLine desktopLine = ViewBindings.findChildViewById(rootView, id);
      if (desktopLine == null) {
        break missingId;
      }

      id = R.id.desktopLineLast;
      ImageView desktopLineLast = ViewBindings.findChildViewById(rootView, id);
      if (desktopLineLast == null) {
        break missingId;
      }

      id = R.id.dockBlurView;
      BlurView dockBlurView = ViewBindings.findChildViewById(rootView, id);
      if (dockBlurView == null) {
        break missingId;
      }

      id = R.id.dockChild;
      ImageView dockChild = ViewBindings.findChildViewById(rootView, id);
      if (dockChild == null) {
        break missingId;
      }

      id = R.id.dockNew;
      DockNew dockNew = ViewBindings.findChildViewById(rootView, id);
      if (dockNew == null) {
        // Example: if every earlier lookup succeeds but dockNew is absent, the break leaves id
        // holding the dockNew id. All later lookups are skipped, so even a missing tvAddWidget
        // goes unreported in that call, and the message names only dockNew.
        break missingId;
      }

      id = R.id.dragLeft;
      View dragLeft = ViewBindings.findChildViewById(rootView, id);
      if (dragLeft == null) {
        break missingId;
      }

      id = R.id.dragLeftDock;
      View dragLeftDock = ViewBindings.findChildViewById(rootView, id);
      if (dragLeftDock == null) {
        break missingId;
      }

      id = R.id.dragRight;
      View dragRight = ViewBindings.findChildViewById(rootView, id);
      if (dragRight == null) {
        break missingId;
      }

      id = R.id.dragRightDock;
      View dragRightDock = ViewBindings.findChildViewById(rootView, id);
      if (dragRightDock == null) {
        break missingId;
      }

      id = R.id.groupPopup;
      GroupPopupViewNew groupPopup = ViewBindings.findChildViewById(rootView, id);
      if (groupPopup == null) {
        break missingId;
      }

      // Ids from here through the help_swipe group use underscores, and each field name is the
      // same words in camelCase. Trace each lookup back to the layout by its id, not its field
      // name.
      id = R.id.help_llHomeBar;
      LinearLayout helpLlHomeBar = ViewBindings.findChildViewById(rootView, id);
      if (helpLlHomeBar == null) {
        break missingId;
      }

      id = R.id.help_swipe_center_ivCenter;
      ImageView helpSwipeCenterIvCenter = ViewBindings.findChildViewById(rootView, id);
      if (helpSwipeCenterIvCenter == null) {
        break missingId;
      }

      id = R.id.help_swipe_center_ivLeft;
      ImageView helpSwipeCenterIvLeft = ViewBindings.findChildViewById(rootView, id);
      if (helpSwipeCenterIvLeft == null) {
        break missingId;
      }

      id = R.id.help_swipe_center_ivRight;
      ImageView helpSwipeCenterIvRight = ViewBindings.findChildViewById(rootView, id);
      if (helpSwipeCenterIvRight == null) {
        break missingId;
      }

      id = R.id.help_swipe_clCenter;
      ConstraintLayout helpSwipeClCenter = ViewBindings.findChildViewById(rootView, id);
      if (helpSwipeClCenter == null) {
        break missingId;
      }

      id = R.id.help_swipe_ivCenter;
      ImageView helpSwipeIvCenter = ViewBindings.findChildViewById(rootView, id);
      if (helpSwipeIvCenter == null) {
        break missingId;
      }

      id = R.id.help_swipe_tvCenter;
      TextViewExt helpSwipeTvCenter = ViewBindings.findChildViewById(rootView, id);
      if (helpSwipeTvCenter == null) {
        break missingId;
      }

      id = R.id.homeRotation;
      HomeRotation homeRotation = ViewBindings.findChildViewById(rootView, id);
      if (homeRotation == null) {
        break missingId;
      }

      id = R.id.ivWidgetTmp;
      ImageView ivWidgetTmp = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetTmp == null) {
        break missingId;
      }

      id = R.id.llHelpDock;
      LinearLayout llHelpDock = ViewBindings.findChildViewById(rootView, id);
      if (llHelpDock == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.request_default_ivClose;
      ImageView requestDefaultIvClose = ViewBindings.findChildViewById(rootView, id);
      if (requestDefaultIvClose == null) {
        break missingId;
      }

      id = R.id.request_default_tvMsg;
      TextViewExt requestDefaultTvMsg = ViewBindings.findChildViewById(rootView, id);
      if (requestDefaultTvMsg == null) {
        break missingId;
      }

      id = R.id.request_default_tvName;
      // Looked up as ImageView, matching its field's declared type. A text view under this id
      // would throw ClassCastException here.
      ImageView requestDefaultTvName = ViewBindings.findChildViewById(rootView, id);
      if (requestDefaultTvName == null) {
        break missingId;
      }

      id = R.id.request_default_tvOk;
      TextViewExt requestDefaultTvOk = ViewBindings.findChildViewById(rootView, id);
      if (requestDefaultTvOk == null) {
        break missingId;
      }

      // The root itself needs no lookup, only a cast. The cast sits at this point in the sequence,
      // so a root that is not an RLExt throws ClassCastException only after every earlier lookup
      // has passed. An earlier missing id is still reported as a missing view instead.
      RLExt rootLayout = (RLExt) rootView;

      // Lookups continue after the root cast in the same pattern: set id, look up, break on null.
      id = R.id.rlHelpSwipe;
      RelativeLayout rlHelpSwipe = ViewBindings.findChildViewById(rootView, id);
      if (rlHelpSwipe == null) {
        break missingId;
      }

      id = R.id.rlHelpSwipe_tv0;
      ImageView rlHelpSwipeTv0 = ViewBindings.findChildViewById(rootView, id);
      if (rlHelpSwipeTv0 == null) {
        break missingId;
      }

      id = R.id.rlHelpSwipe_tv1;
      ImageView rlHelpSwipeTv1 = ViewBindings.findChildViewById(rootView, id);
      if (rlHelpSwipeTv1 == null) {
        break missingId;
      }

      id = R.id.rlHelpSwipe_tv2;
      ImageView rlHelpSwipeTv2 = ViewBindings.findChildViewById(rootView, id);
      if (rlHelpSwipeTv2 == null) {
        break missingId;
      }

      id = R.id.rlRequestDefault;
      RelativeLayout rlRequestDefault = ViewBindings.findChildViewById(rootView, id);
      if (rlRequestDefault == null) {
        break missingId;
      }

      id = R.id.search_applications_ivExt;
      ImageView searchApplicationsIvExt = ViewBindings.findChildViewById(rootView, id);
      if (searchApplicationsIvExt == null) {
        break missingId;
      }

      id = R.id.search_applications_tvTitle;
      TextViewExt searchApplicationsTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchApplicationsTvTitle == null) {
        break missingId;
      }

      id = R.id.search_contact_llPermission;
      LinearLayout searchContactLlPermission = ViewBindings.findChildViewById(rootView, id);
      if (searchContactLlPermission == null) {
        break missingId;
      }

      id = R.id.search_contact_permission_ivClose;
      ImageView searchContactPermissionIvClose = ViewBindings.findChildViewById(rootView, id);
      if (searchContactPermissionIvClose == null) {
        break missingId;
      }

      id = R.id.search_contact_tvPermission;
      TextViewExt searchContactTvPermission = ViewBindings.findChildViewById(rootView, id);
      if (searchContactTvPermission == null) {
        break missingId;
      }

      id = R.id.search_contacts_ivExt;
      ImageView searchContactsIvExt = ViewBindings.findChildViewById(rootView, id);
      if (searchContactsIvExt == null) {
        break missingId;
      }

      id = R.id.search_contacts_rcView;
      RecyclerView searchContactsRcView = ViewBindings.findChildViewById(rootView, id);
      if (searchContactsRcView == null) {
        break missingId;
      }

      id = R.id.search_contacts_tvTitle;
      TextViewExt searchContactsTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchContactsTvTitle == null) {
        break missingId;
      }

      id = R.id.search_etSearch;
      EditTextExt searchEtSearch = ViewBindings.findChildViewById(rootView, id);
      if (searchEtSearch == null) {
        break missingId;
      }

      id = R.id.search_ext_line0;
      View searchExtLine0 = ViewBindings.findChildViewById(rootView, id);
      if (searchExtLine0 == null) {
        break missingId;
      }

      id = R.id.search_ext_line1;
      View searchExtLine1 = ViewBindings.findChildViewById(rootView, id);
      if (searchExtLine1 == null) {
        break missingId;
      }

      id = R.id.search_ext_map_iv;
      ImageView searchExtMapIv = ViewBindings.findChildViewById(rootView, id);
      if (searchExtMapIv == null) {
        break missingId;
      }

      id = R.id.search_ext_map_tv;
      TextViewExt searchExtMapTv = ViewBindings.findChildViewById(rootView, id);
      if (searchExtMapTv == null) {
        break missingId;
      }

      id = R.id.search_ext_rlMap;
      RelativeLayout searchExtRlMap = ViewBindings.findChildViewById(rootView, id);
      if (searchExtRlMap == null) {
        break missingId;
      }

      id = R.id.search_ext_rlStore;
      RelativeLayout searchExtRlStore = ViewBindings.findChildViewById(rootView, id);
      if (searchExtRlStore == null) {
        break missingId;
      }

      id = R.id.search_ext_rlWeb;
      RelativeLayout searchExtRlWeb = ViewBindings.findChildViewById(rootView, id);
      if (searchExtRlWeb == null) {
        break missingId;
      }

      id = R.id.search_ext_store_iv;
      ImageView searchExtStoreIv = ViewBindings.findChildViewById(rootView, id);
      if (searchExtStoreIv == null) {
        break missingId;
      }

      id = R.id.search_ext_store_tv;
      TextViewExt searchExtStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (searchExtStoreTv == null) {
        break missingId;
      }

      id = R.id.search_ext_web_iv;
      ImageView searchExtWebIv = ViewBindings.findChildViewById(rootView, id);
      if (searchExtWebIv == null) {
        break missingId;
      }

      id = R.id.search_ext_web_tv;
      TextViewExt searchExtWebTv = ViewBindings.findChildViewById(rootView, id);
      if (searchExtWebTv == null) {
        break missingId;
      }

      // The id search_ivGoogle feeds the field searchGoogle. It is the one lookup here whose
      // variable name does not mirror its id.
      id = R.id.search_ivGoogle;
      ImageView searchGoogle = ViewBindings.findChildViewById(rootView, id);
      if (searchGoogle == null) {
        break missingId;
      }

      id = R.id.search_ivSearch;
      ImageView searchIvSearch = ViewBindings.findChildViewById(rootView, id);
      if (searchIvSearch == null) {
        break missingId;
      }

      id = R.id.search_llEt;
      LinearLayout searchLlEt = ViewBindings.findChildViewById(rootView, id);
      if (searchLlEt == null) {
        break missingId;
      }

      id = R.id.search_llExt;
      LinearLayout searchLlExt = ViewBindings.findChildViewById(rootView, id);
      if (searchLlExt == null) {
        break missingId;
      }

      id = R.id.search_rlApplications;
      RelativeLayout searchRlApplications = ViewBindings.findChildViewById(rootView, id);
      if (searchRlApplications == null) {
        break missingId;
      }

      id = R.id.search_rlContacts;
      RelativeLayout searchRlContacts = ViewBindings.findChildViewById(rootView, id);
      if (searchRlContacts == null) {
        break missingId;
      }

      id = R.id.search_tvCancel;
      TextViewExt searchTvCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchTvCancel == null) {
        break missingId;
      }

      id = R.id.search_tvExt;
      TextViewExt searchTvExt = ViewBindings.findChildViewById(rootView, id);
      if (searchTvExt == null) {
        break missingId;
      }

      id = R.id.shApps;
      SHApps shApps = ViewBindings.findChildViewById(rootView, id);
      if (shApps == null) {
        break missingId;
      }

      id = R.id.slideMenuNew;
      SlideMenuNew slideMenuNew = ViewBindings.findChildViewById(rootView, id);
      if (slideMenuNew == null) {
        break missingId;
      }

      id = R.id.statusBar;
      StatusBar statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.svSearchHome;
      NestedScrollView svSearchHome = ViewBindings.findChildViewById(rootView, id);
      if (svSearchHome == null) {
        break missingId;
      }

      id = R.id.themeBgDock;
      ThemeBackground themeBgDock = ViewBindings.findChildViewById(rootView, id);
      if (themeBgDock == null) {
        break missingId;
      }

      id = R.id.tutorialView;
      TutorialView tutorialView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialView == null) {
        break missingId;
      }

      id = R.id.tvAddWidget;
      TextViewExt tvAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (tvAddWidget == null) {
        break missingId;
      }

      id = R.id.tvDoneRungLac;
      // Last lookup. Once it passes, every variable needed by the constructor is non-null, so the
      // return below is reached.
      TextViewExt tvDoneRungLac = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneRungLac == null) {
        break missingId;
      }

      // Casts rootView again for the root parameter; since rootLayout is the same object cast
      // earlier, this cast cannot fail here. Arguments are positional, so their order must match
      // the constructor's parameter list exactly.
      return new HomePages((RLExt) rootView, appItemViewTiny, appLibrary, bvHome, bvIndicator,
          clDesktop, desktop, desktopIndicator, desktopLine, desktopLineLast, dockBlurView,
          dockChild, dockNew, dragLeft, dragLeftDock, dragRight, dragRightDock, groupPopup,
          helpLlHomeBar, helpSwipeCenterIvCenter, helpSwipeCenterIvLeft, helpSwipeCenterIvRight,
          helpSwipeClCenter, helpSwipeIvCenter, helpSwipeTvCenter, homeRotation, ivWidgetTmp,
          llHelpDock, llSearch, requestDefaultIvClose, requestDefaultTvMsg, requestDefaultTvName,
          requestDefaultTvOk, rootLayout, rlHelpSwipe, rlHelpSwipeTv0, rlHelpSwipeTv1, rlHelpSwipeTv2,
          rlRequestDefault, searchApplicationsIvExt, searchApplicationsTvTitle,
          searchContactLlPermission, searchContactPermissionIvClose, searchContactTvPermission,
          searchContactsIvExt, searchContactsRcView, searchContactsTvTitle, searchEtSearch,
          searchExtLine0, searchExtLine1, searchExtMapIv, searchExtMapTv, searchExtRlMap,
          searchExtRlStore, searchExtRlWeb, searchExtStoreIv, searchExtStoreTv, searchExtWebIv,
          searchExtWebTv, searchGoogle, searchIvSearch, searchLlEt, searchLlExt, searchRlApplications,
          searchRlContacts, searchTvCancel, searchTvExt, shApps, slideMenuNew, statusBar, svSearchHome,
          themeBgDock, tutorialView, tvAddWidget, tvDoneRungLac);
    }
    // Reached only through a break, with id holding the id that yielded null. getResourceName
    // turns the numeric id into its qualified name in the form package:id/entry, so the message
    // shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // For the dockNew example above, the message ends with the qualified name of the dockNew id.
    // The exception is thrown from bind, and so also from both inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
