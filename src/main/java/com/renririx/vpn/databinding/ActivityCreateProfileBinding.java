/*
 * Gives typed handles on the activity_create_profile layout: a ScrollView root with a back button
 * and four LinearLayout entries for create, free, import and relogin. inflate builds the layout
 * and forwards it to bind, which fetches the five children by id one after another. Any gap stops
 * the walk and throws with that view's resource name, and only a full set reaches the private
 * constructor.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityCreateProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  /**
   * Although the name starts with btn, this field is a LinearLayout, and the lookup in bind casts
   * to that type.
   */
  @NonNull
  public final LinearLayout btnCreate;

  @NonNull
  public final LinearLayout btnFree;

  @NonNull
  public final LinearLayout btnImport;

  @NonNull
  public final LinearLayout btnRelogin;

  private ActivityCreateProfileBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBack,
      @NonNull LinearLayout btnCreate, @NonNull LinearLayout btnFree,
      @NonNull LinearLayout btnImport, @NonNull LinearLayout btnRelogin) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCreate = btnCreate;
    this.btnFree = btnFree;
    this.btnImport = btnImport;
    this.btnRelogin = btnRelogin;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): there is no parent for layout params and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityCreateProfileBinding.bind(root);
  }

  @NonNull
  public static ActivityCreateProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The four entry layouts share one type, so only their ids tell them apart. They are
      // resolved in field order after btnBack.
      id = R.id.btnCreate;
      LinearLayout btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnFree;
      LinearLayout btnFree = ViewBindings.findChildViewById(rootView, id);
      if (btnFree == null) {
        break missingId;
      }

      id = R.id.btnImport;
      LinearLayout btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btnRelogin;
      LinearLayout btnRelogin = ViewBindings.findChildViewById(rootView, id);
      if (btnRelogin == null) {
        break missingId;
      }

      return new ActivityCreateProfileBinding((ScrollView) rootView, btnBack, btnCreate, btnFree,
          btnImport, btnRelogin);
    }
    // Runs only when a lookup above breaks out. The resource name replaces the bare integer id so
    // that the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
