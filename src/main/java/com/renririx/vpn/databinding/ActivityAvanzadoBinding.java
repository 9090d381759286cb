/*
 * Binds the activity_avanzado layout to typed fields: a back button, an ad-block switch and two
 * status texts under a ScrollView root. inflate creates the tree and hands it to bind. bind
 * resolves the four children by id in field order and only then calls the private constructor, so
 * a returned object always has every field set.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ActivityAvanzadoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialSwitch switchAdblock;

  @NonNull
  public final TextView textObfsStatus;

  @NonNull
  public final TextView textProtectionNote;

  /**
   * Stores the views that bind has already checked; no lookup or validation happens here.
   */
  private ActivityAvanzadoBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBack,
      @NonNull MaterialSwitch switchAdblock, @NonNull TextView textObfsStatus,
      @NonNull TextView textProtectionNote) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.switchAdblock = switchAdblock;
    this.textObfsStatus = textObfsStatus;
    this.textProtectionNote = textProtectionNote;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAvanzadoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAvanzadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_avanzado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityAvanzadoBinding.bind(root);
  }

  @NonNull
  public static ActivityAvanzadoBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that the failure path after the block can still
    // read the id of the last lookup attempted.
    int id;
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.switchAdblock;
      // The generic lookup's result is cast to MaterialSwitch on assignment, so a view with this
      // id but of another class throws ClassCastException instead of breaking out.
      MaterialSwitch switchAdblock = ViewBindings.findChildViewById(rootView, id);
      if (switchAdblock == null) {
        break missingId;
      }

      id = R.id.textObfsStatus;
      TextView textObfsStatus = ViewBindings.findChildViewById(rootView, id);
      if (textObfsStatus == null) {
        break missingId;
      }

      id = R.id.textProtectionNote;
      TextView textProtectionNote = ViewBindings.findChildViewById(rootView, id);
      if (textProtectionNote == null) {
        break missingId;
      }

      return new ActivityAvanzadoBinding((ScrollView) rootView, btnBack, switchAdblock,
          textObfsStatus, textProtectionNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
