/*
 * Gives typed access to the views of the activity_browser layout, rooted at a LinearLayout: a menu
 * button, a URL field, a shortcuts grid, a progress bar, a start page and a web container. Both
 * inflate overloads finish in bind. bind finds the six children by id in a fixed order and throws
 * on the first one that is absent, naming it. Only a complete set reaches the private constructor.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

/**
 * Fields are public and final and are assigned once in the constructor, so a binding always refers
 * to the view tree that was passed to bind.
 */
public final class ActivityBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final EditText editUrl;

  @NonNull
  public final GridLayout gridShortcuts;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout startPage;

  @NonNull
  public final FrameLayout webContainer;

  private ActivityBrowserBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnMenu,
      @NonNull EditText editUrl, @NonNull GridLayout gridShortcuts, @NonNull ProgressBar progress,
      @NonNull LinearLayout startPage, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.editUrl = editUrl;
    this.gridShortcuts = gridShortcuts;
    this.progress = progress;
    this.startPage = startPage;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind, narrowed from View by the covariant
    // return type.
    return rootView;
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_browser, parent, false);
    // Adding the view here, after inflating with attachToRoot false, means the binding is built
    // from the layout's own root. If inflate attached the view itself, it would return parent
    // instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityBrowserBinding.bind(root);
  }

  @NonNull
  public static ActivityBrowserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.editUrl;
      EditText editUrl = ViewBindings.findChildViewById(rootView, id);
      if (editUrl == null) {
        break missingId;
      }

      id = R.id.gridShortcuts;
      GridLayout gridShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (gridShortcuts == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.startPage;
      LinearLayout startPage = ViewBindings.findChildViewById(rootView, id);
      if (startPage == null) {
        break missingId;
      }

      id = R.id.webContainer;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      return new ActivityBrowserBinding((LinearLayout) rootView, btnMenu, editUrl, gridShortcuts,
          progress, startPage, webContainer);
    }
    // The failing id is turned into its resource name so the NullPointerException message shows
    // which view the layout lacks. Checks stop at the first gap, so only one missing view is
    // reported per call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
