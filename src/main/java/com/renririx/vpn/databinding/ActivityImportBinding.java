/*
 * Holds typed references to the seven views of the activity_import layout: five buttons, an
 * EditText and an error TextView. inflate builds the tree and passes the root to bind, which
 * resolves every child before constructing, so a returned binding has no null fields. One button
 * is an AppCompatButton while the rest are MaterialButtons, and each field's type must match the
 * view class in the layout.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityImportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  /**
   * Declared as AppCompatButton, unlike the other buttons, and bind's lookup for it uses the same
   * type.
   */
  @NonNull
  public final AppCompatButton btnImport;

  @NonNull
  public final MaterialButton btnPickFile;

  @NonNull
  public final MaterialButton btnPickQr;

  @NonNull
  public final MaterialButton btnScanQr;

  @NonNull
  public final EditText editConfig;

  @NonNull
  public final TextView textImportError;

  private ActivityImportBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBack,
      @NonNull AppCompatButton btnImport, @NonNull MaterialButton btnPickFile,
      @NonNull MaterialButton btnPickQr, @NonNull MaterialButton btnScanQr,
      @NonNull EditText editConfig, @NonNull TextView textImportError) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnImport = btnImport;
    this.btnPickFile = btnPickFile;
    this.btnPickQr = btnPickQr;
    this.btnScanQr = btnScanQr;
    this.editConfig = editConfig;
    this.textImportError = textImportError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root. Attaching, if
    // requested, is left to addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportBinding bind(@NonNull View rootView) {
    // Resolves each required child in turn; the first missing ID is reported by name.
    int id;
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnImport;
      // findChildViewById is generic, so its result is cast at this assignment. A view with this
      // ID that is not an AppCompatButton throws ClassCastException instead of being reported as
      // missing.
      AppCompatButton btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btnPickFile;
      MaterialButton btnPickFile = ViewBindings.findChildViewById(rootView, id);
      if (btnPickFile == null) {
        break missingId;
      }

      id = R.id.btnPickQr;
      MaterialButton btnPickQr = ViewBindings.findChildViewById(rootView, id);
      if (btnPickQr == null) {
        break missingId;
      }

      id = R.id.btnScanQr;
      MaterialButton btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.editConfig;
      EditText editConfig = ViewBindings.findChildViewById(rootView, id);
      if (editConfig == null) {
        break missingId;
      }

      id = R.id.textImportError;
      TextView textImportError = ViewBindings.findChildViewById(rootView, id);
      if (textImportError == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView.
      return new ActivityImportBinding((ScrollView) rootView, btnBack, btnImport, btnPickFile,
          btnPickQr, btnScanQr, editConfig, textImportError);
    }
    // Reached only via a break, so id is the constant of the first lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
