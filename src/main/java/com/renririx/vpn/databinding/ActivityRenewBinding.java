/*
 * Binds the activity_renew layout, rooted at a ScrollView, to typed references for four buttons
 * and one text view. Instances come only through bind, called directly or via inflate, and exist
 * only when every one of those views was found.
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

public final class ActivityRenewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnRenewA;

  @NonNull
  public final MaterialButton btnRenewB;

  @NonNull
  public final MaterialButton btnRenewBack;

  @NonNull
  public final MaterialButton btnRenewC;

  @NonNull
  public final TextView textRenewCurrent;

  /**
   * Only stores references; bind guarantees that none is null.
   */
  private ActivityRenewBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnRenewA,
      @NonNull MaterialButton btnRenewB, @NonNull MaterialButton btnRenewBack,
      @NonNull MaterialButton btnRenewC, @NonNull TextView textRenewCurrent) {
    this.rootView = rootView;
    this.btnRenewA = btnRenewA;
    this.btnRenewB = btnRenewB;
    this.btnRenewBack = btnRenewBack;
    this.btnRenewC = btnRenewC;
    this.textRenewCurrent = textRenewCurrent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent, which leaves the root element's own layout
   * parameters unused.
   */
  @NonNull
  public static ActivityRenewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation; attachment happens afterwards
   * through addView, which needs a non-null parent.
   */
  @NonNull
  public static ActivityRenewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_renew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for each ID in declaration order and stops at the first miss, so a
   * layout missing btnRenewB and btnRenewC reports btnRenewB. The cast to ScrollView throws
   * ClassCastException for any other root type.
   */
  @NonNull
  public static ActivityRenewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.btnRenewA;
      MaterialButton btnRenewA = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewA == null) {
        break missingId;
      }

      id = R.id.btnRenewB;
      MaterialButton btnRenewB = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewB == null) {
        break missingId;
      }

      id = R.id.btnRenewBack;
      MaterialButton btnRenewBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewBack == null) {
        break missingId;
      }

      id = R.id.btnRenewC;
      MaterialButton btnRenewC = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewC == null) {
        break missingId;
      }

      id = R.id.textRenewCurrent;
      TextView textRenewCurrent = ViewBindings.findChildViewById(rootView, id);
      if (textRenewCurrent == null) {
        break missingId;
      }

      return new ActivityRenewBinding((ScrollView) rootView, btnRenewA, btnRenewB, btnRenewBack,
          btnRenewC, textRenewCurrent);
    }
    // Resolves the failing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
