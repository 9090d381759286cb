/*
 * Holds typed references to the views of the activity_ajustes layout: a ScrollView root with a
 * back button, a battery button, two legal buttons, an auto-boot switch and a battery status text.
 * Callers get an instance from inflate, which builds the view tree, or from bind, which wraps a
 * tree that is already inflated. Both paths end in bind, which looks up each child by id before
 * the private constructor stores it. Every field is final and non-null once construction succeeds,
 * so later code can use the fields without null checks.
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

/**
 * Instances exist only through bind, because the constructor is private, and a failed lookup
 * throws before any object is created.
 */
public final class ActivityAjustesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnBattery;

  @NonNull
  public final MaterialButton btnLegalPrivacy;

  @NonNull
  public final MaterialButton btnLegalTerms;

  @NonNull
  public final MaterialSwitch switchAutoBoot;

  @NonNull
  public final TextView textBatteryStatus;

  private ActivityAjustesBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnBattery, @NonNull MaterialButton btnLegalPrivacy,
      @NonNull MaterialButton btnLegalTerms, @NonNull MaterialSwitch switchAutoBoot,
      @NonNull TextView textBatteryStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBattery = btnBattery;
    this.btnLegalPrivacy = btnLegalPrivacy;
    this.btnLegalTerms = btnLegalTerms;
    this.switchAutoBoot = switchAutoBoot;
    this.textBatteryStatus = textBatteryStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAjustesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAjustesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater compute layout params from it while attachToRoot stays
    // false. Attaching is done by hand below, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_ajustes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityAjustesBinding.bind(root);
  }

  @NonNull
  public static ActivityAjustesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still holding the id
    // that was not found. For example, if btnBack is found but btnBattery is absent, the message
    // names the btnBattery resource.
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBattery;
      MaterialButton btnBattery = ViewBindings.findChildViewById(rootView, id);
      if (btnBattery == null) {
        break missingId;
      }

      id = R.id.btnLegalPrivacy;
      MaterialButton btnLegalPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnLegalPrivacy == null) {
        break missingId;
      }

      id = R.id.btnLegalTerms;
      MaterialButton btnLegalTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnLegalTerms == null) {
        break missingId;
      }

      id = R.id.switchAutoBoot;
      MaterialSwitch switchAutoBoot = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoBoot == null) {
        break missingId;
      }

      id = R.id.textBatteryStatus;
      TextView textBatteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryStatus == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all six children are found, so a layout with a
      // different root type throws ClassCastException here.
      return new ActivityAjustesBinding((ScrollView) rootView, btnBack, btnBattery, btnLegalPrivacy,
          btnLegalTerms, switchAutoBoot, textBatteryStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
