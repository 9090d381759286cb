/*
 * Binds the activity_crash layout, a LinearLayout with a close button, a copy button and a trace
 * text, to final fields. inflate produces the tree and calls bind. bind looks up the three
 * children by id and either returns a complete binding or throws, naming the first view that is
 * absent.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityCrashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final AppCompatButton btnCopy;

  @NonNull
  public final TextView textTrace;

  /**
   * Private, so every instance has passed the lookups in bind.
   */
  private ActivityCrashBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnClose,
      @NonNull AppCompatButton btnCopy, @NonNull TextView textTrace) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCopy = btnCopy;
    this.textTrace = textTrace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that root is the layout's own LinearLayout,
    // which is the type bind casts to.
    View root = inflater.inflate(R.layout.activity_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityCrashBinding.bind(root);
  }

  @NonNull
  public static ActivityCrashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      AppCompatButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.textTrace;
      TextView textTrace = ViewBindings.findChildViewById(rootView, id);
      if (textTrace == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all three lookups succeed, so a wrong root
      // type gives a ClassCastException, not the missing-id message.
      return new ActivityCrashBinding((LinearLayout) rootView, btnClose, btnCopy, textTrace);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
