/*
 * Wraps the activity_compartir layout in one object with a field per view: a ScrollView holding
 * back and share buttons, a QR image view and a URL text. inflate builds the layout and delegates
 * to bind. bind checks each id in turn and either returns a fully populated binding or throws for
 * the first missing view.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

/**
 * Implements ViewBinding through getRoot. The four child fields are public for direct use and are
 * never null once bind succeeds.
 */
public final class ActivityCompartirBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final ImageView imageQr;

  @NonNull
  public final TextView textUrl;

  private ActivityCompartirBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnShare, @NonNull ImageView imageQr, @NonNull TextView textUrl) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.imageQr = imageQr;
    this.textUrl = textUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompartirBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompartirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_compartir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityCompartirBinding.bind(root);
  }

  @NonNull
  public static ActivityCompartirBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnShare;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // The image lookup comes after the buttons, so if both a button and imageQr were missing,
      // only the button's id would appear in the error.
      id = R.id.imageQr;
      ImageView imageQr = ViewBindings.findChildViewById(rootView, id);
      if (imageQr == null) {
        break missingId;
      }

      id = R.id.textUrl;
      TextView textUrl = ViewBindings.findChildViewById(rootView, id);
      if (textUrl == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. btnBack and btnShare are both
      // MaterialButton, so swapping them here would compile and go unnoticed.
      return new ActivityCompartirBinding((ScrollView) rootView, btnBack, btnShare, imageQr,
          textUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
