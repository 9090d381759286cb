/*
 * Binds the item_tab layout, a LinearLayout with a tabClose ImageButton and a tabTitle TextView,
 * to typed fields. Callers get an instance from inflate, which passes the new tree to bind, or
 * from bind on an existing tree. bind looks up tabClose and then tabTitle and throws on the first
 * one absent.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

public final class ItemTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton tabClose;

  @NonNull
  public final TextView tabTitle;

  private ItemTabBinding(@NonNull LinearLayout rootView, @NonNull ImageButton tabClose,
      @NonNull TextView tabTitle) {
    this.rootView = rootView;
    this.tabClose = tabClose;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only provides layout params here; attachment happens afterwards
    // through addView and needs that parent to be non-null.
    View root = inflater.inflate(R.layout.item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tabClose;
      ImageButton tabClose = ViewBindings.findChildViewById(rootView, id);
      if (tabClose == null) {
        break missingId;
      }

      id = R.id.tabTitle;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have passed.
      return new ItemTabBinding((LinearLayout) rootView, tabClose, tabTitle);
    }
    // If tabTitle alone were missing, id would still hold R.id.tabTitle from its assignment, and
    // the message would name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
