/*
 * Holds typed references to the activity_payment layout's back button, a LinearLayout container
 * and a summary TextView under a ScrollView root. inflate builds the tree and hands the root to
 * bind, which looks up all three in order and constructs the binding only when none is missing.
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

public final class ActivityPaymentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnPayBack;

  @NonNull
  public final LinearLayout methodList;

  @NonNull
  public final TextView textPaySummary;

  private ActivityPaymentBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnPayBack,
      @NonNull LinearLayout methodList, @NonNull TextView textPaySummary) {
    this.rootView = rootView;
    this.btnPayBack = btnPayBack;
    this.methodList = methodList;
    this.textPaySummary = textPaySummary;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root is returned. addView attaches it only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    // Resolves each required child in turn; the first missing ID is reported by name.
    int id;
    missingId: {
      id = R.id.btnPayBack;
      MaterialButton btnPayBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPayBack == null) {
        break missingId;
      }

      id = R.id.methodList;
      LinearLayout methodList = ViewBindings.findChildViewById(rootView, id);
      if (methodList == null) {
        break missingId;
      }

      id = R.id.textPaySummary;
      TextView textPaySummary = ViewBindings.findChildViewById(rootView, id);
      if (textPaySummary == null) {
        break missingId;
      }

      // Requires the root to be a ScrollView, or throws ClassCastException.
      return new ActivityPaymentBinding((ScrollView) rootView, btnPayBack, methodList,
          textPaySummary);
    }
    // Only reached via a break. With btnPayBack present but methodList absent, id is
    // R.id.methodList and the message names it, and later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
