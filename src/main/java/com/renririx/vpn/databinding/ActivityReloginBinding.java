/*
 * Maps the activity_relogin layout, whose top-level element is a ScrollView, to typed references
 * for three buttons, two text inputs and an error text. inflate builds the tree and delegates to
 * bind, which checks that every view exists before constructing the object, so all fields are
 * non-null on any returned instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityReloginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnEnter;

  @NonNull
  public final MaterialButton btnReloginBack;

  @NonNull
  public final MaterialButton btnWhats;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final TextView textReloginError;

  /**
   * Private; reached only from bind after every lookup has succeeded.
   */
  private ActivityReloginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnEnter,
      @NonNull MaterialButton btnReloginBack, @NonNull MaterialButton btnWhats,
      @NonNull EditText editPassword, @NonNull EditText editPhone,
      @NonNull TextView textReloginError) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.btnReloginBack = btnReloginBack;
    this.btnWhats = btnWhats;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.textReloginError = textReloginError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout parameters are not applied.
   */
  @NonNull
  public static ActivityReloginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand, so the return value is always the layout root;
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityReloginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_relogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btnEnter, btnReloginBack, btnWhats, editPassword, editPhone and textReloginError in
   * that order; the exception names only the earliest absent one. rootView must be a ScrollView,
   * or the cast throws ClassCastException.
   */
  @NonNull
  public static ActivityReloginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.btnEnter;
      MaterialButton btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnReloginBack;
      MaterialButton btnReloginBack = ViewBindings.findChildViewById(rootView, id);
      if (btnReloginBack == null) {
        break missingId;
      }

      id = R.id.btnWhats;
      MaterialButton btnWhats = ViewBindings.findChildViewById(rootView, id);
      if (btnWhats == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editPhone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.textReloginError;
      TextView textReloginError = ViewBindings.findChildViewById(rootView, id);
      if (textReloginError == null) {
        break missingId;
      }

      return new ActivityReloginBinding((ScrollView) rootView, btnEnter, btnReloginBack, btnWhats,
          editPassword, editPhone, textReloginError);
    }
    // Converts the numeric ID to its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
