/*
 * Holds typed references to the activity_profiles layout: two buttons, a LinearLayout container
 * and a TextView under a ScrollView root. Either inflate overload builds the tree and passes its
 * root to bind, which resolves the four children in order and constructs the binding only if all
 * of them exist. The fields are public and final, so callers read them directly after a single
 * bind.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityProfilesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnAddProfile;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final LinearLayout listProfiles;

  @NonNull
  public final TextView textEmptyProfiles;

  /**
   * Private, so every instance comes from bind with all four views already found.
   */
  private ActivityProfilesBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAddProfile, @NonNull MaterialButton btnBack,
      @NonNull LinearLayout listProfiles, @NonNull TextView textEmptyProfiles) {
    this.rootView = rootView;
    this.btnAddProfile = btnAddProfile;
    this.btnBack = btnBack;
    this.listProfiles = listProfiles;
    this.textEmptyProfiles = textEmptyProfiles;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the call returns the layout root itself. Attaching is left to
    // addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfilesBinding bind(@NonNull View rootView) {
    // Resolves each required child in turn; the first missing ID is reported by name.
    int id;
    missingId: {
      // Checked first, so a layout lacking it is reported as btnAddProfile even if other views are
      // also missing.
      id = R.id.btnAddProfile;
      MaterialButton btnAddProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProfile == null) {
        break missingId;
      }

      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.listProfiles;
      LinearLayout listProfiles = ViewBindings.findChildViewById(rootView, id);
      if (listProfiles == null) {
        break missingId;
      }

      id = R.id.textEmptyProfiles;
      TextView textEmptyProfiles = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyProfiles == null) {
        break missingId;
      }

      return new ActivityProfilesBinding((ScrollView) rootView, btnAddProfile, btnBack, listProfiles,
          textEmptyProfiles);
    }
    // Reached only through a break, so id holds the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
