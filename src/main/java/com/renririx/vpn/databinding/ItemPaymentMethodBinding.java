/*
 * Binds the item_payment_method layout, a LinearLayout holding a title and a body TextView, to
 * typed fields. An instance comes from inflate or from a direct bind call. bind checks
 * textMethodBody first, then textMethodTitle, and throws naming whichever id is missing first.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

public final class ItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textMethodBody;

  @NonNull
  public final TextView textMethodTitle;

  private ItemPaymentMethodBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textMethodBody, @NonNull TextView textMethodTitle) {
    this.rootView = rootView;
    this.textMethodBody = textMethodBody;
    this.textMethodTitle = textMethodTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the item's root; a requested attachment is done
    // by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentMethodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.textMethodBody;
      TextView textMethodBody = ViewBindings.findChildViewById(rootView, id);
      if (textMethodBody == null) {
        break missingId;
      }

      id = R.id.textMethodTitle;
      TextView textMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (textMethodTitle == null) {
        break missingId;
      }

      // Both lookups succeeded by this point; the cast requires rootView to be a LinearLayout.
      return new ItemPaymentMethodBinding((LinearLayout) rootView, textMethodBody, textMethodTitle);
    }
    // When both views are absent only textMethodBody is named, because its lookup runs first and
    // breaks before textMethodTitle is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
