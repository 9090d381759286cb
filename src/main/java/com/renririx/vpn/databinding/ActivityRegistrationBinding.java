/*
 * Connects the activity_registration layout to typed references for its thirteen child views, so
 * callers can use them without repeated findViewById calls. Callers get an instance from one of
 * the inflate methods, which build the view tree and hand it to bind, or by calling bind directly
 * on a tree inflated elsewhere. bind either finds every required view and returns a fully
 * populated binding, or throws before any instance exists, so no field is ever null on a returned
 * object.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityRegistrationBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the given view to LinearLayout, so the layout's top-level
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final MaterialButton btnPlanA;

  @NonNull
  public final MaterialButton btnPlanB;

  @NonNull
  public final MaterialButton btnPlanC;

  @NonNull
  public final MaterialButton btnPlanH;

  @NonNull
  public final MaterialButton btnRegBack;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final ViewFlipper flipperReg;

  @NonNull
  public final TextView textLegalLinks;

  @NonNull
  public final TextView textPasswordStrength;

  @NonNull
  public final TextView textRegError;

  /**
   * Private so that instances only come from bind, which has already checked every argument for
   * null; it only stores the references.
   */
  private ActivityRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull MaterialButton btnPlanA,
      @NonNull MaterialButton btnPlanB, @NonNull MaterialButton btnPlanC,
      @NonNull MaterialButton btnPlanH, @NonNull MaterialButton btnRegBack,
      @NonNull EditText editName, @NonNull EditText editPassword, @NonNull EditText editPhone,
      @NonNull ViewFlipper flipperReg, @NonNull TextView textLegalLinks,
      @NonNull TextView textPasswordStrength, @NonNull TextView textRegError) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnPlanA = btnPlanA;
    this.btnPlanB = btnPlanB;
    this.btnPlanC = btnPlanC;
    this.btnPlanH = btnPlanH;
    this.btnRegBack = btnRegBack;
    this.editName = editName;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.flipperReg = flipperReg;
    this.textLegalLinks = textLegalLinks;
    this.textPasswordStrength = textPasswordStrength;
    this.textRegError = textRegError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attachment; without a parent, LayoutInflater cannot apply the
   * root element's layout_ attributes, so they are dropped.
   */
  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so the returned view is the layout root rather than
   * the parent; the parent still lends layout parameters. When attachToParent is true the root is
   * added afterwards, so parent must then be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view among rootView's descendants in a fixed order and throws
   * NullPointerException naming the first ID that is absent; a tree lacking only editPhone and
   * textRegError reports editPhone. The final cast throws ClassCastException if rootView is not a
   * LinearLayout.
   */
  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.btnContinue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnPlanA;
      MaterialButton btnPlanA = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanA == null) {
        break missingId;
      }

      id = R.id.btnPlanB;
      MaterialButton btnPlanB = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanB == null) {
        break missingId;
      }

      id = R.id.btnPlanC;
      MaterialButton btnPlanC = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanC == null) {
        break missingId;
      }

      id = R.id.btnPlanH;
      MaterialButton btnPlanH = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanH == null) {
        break missingId;
      }

      id = R.id.btnRegBack;
      MaterialButton btnRegBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRegBack == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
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

      id = R.id.flipperReg;
      ViewFlipper flipperReg = ViewBindings.findChildViewById(rootView, id);
      if (flipperReg == null) {
        break missingId;
      }

      id = R.id.textLegalLinks;
      TextView textLegalLinks = ViewBindings.findChildViewById(rootView, id);
      if (textLegalLinks == null) {
        break missingId;
      }

      id = R.id.textPasswordStrength;
      TextView textPasswordStrength = ViewBindings.findChildViewById(rootView, id);
      if (textPasswordStrength == null) {
        break missingId;
      }

      id = R.id.textRegError;
      TextView textRegError = ViewBindings.findChildViewById(rootView, id);
      if (textRegError == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new ActivityRegistrationBinding((LinearLayout) rootView, btnContinue, btnPlanA,
          btnPlanB, btnPlanC, btnPlanH, btnRegBack, editName, editPassword, editPhone, flipperReg,
          textLegalLinks, textPasswordStrength, textRegError);
    }
    // getResourceName yields the full package:type/entry form, so the message names the view
    // instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
