/*
 * Binds the activity_comunidad layout: a ScrollView root with a back button and three LinearLayout
 * cards. inflate creates the tree from the layout resource and passes it to bind. bind finds each
 * view by id in order and throws with the missing view's resource name when one is absent.
 * Otherwise it builds the binding through the private constructor.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityComunidadBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  /**
   * The cards are held as LinearLayout, so the layout must declare them with that class or a
   * subclass; otherwise the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout cardFacebook;

  @NonNull
  public final LinearLayout cardPhone;

  @NonNull
  public final LinearLayout cardWhatsapp;

  private ActivityComunidadBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBack,
      @NonNull LinearLayout cardFacebook, @NonNull LinearLayout cardPhone,
      @NonNull LinearLayout cardWhatsapp) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.cardFacebook = cardFacebook;
    this.cardPhone = cardPhone;
    this.cardWhatsapp = cardWhatsapp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComunidadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComunidadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call, whatever the flag says, so bind receives the
    // inflated root.
    View root = inflater.inflate(R.layout.activity_comunidad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityComunidadBinding.bind(root);
  }

  @NonNull
  public static ActivityComunidadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cardFacebook;
      LinearLayout cardFacebook = ViewBindings.findChildViewById(rootView, id);
      if (cardFacebook == null) {
        break missingId;
      }

      // The three cards share one type, so only their distinct ids keep each field tied to its own
      // card. Swapping two ids would compile and run without any error.
      id = R.id.cardPhone;
      LinearLayout cardPhone = ViewBindings.findChildViewById(rootView, id);
      if (cardPhone == null) {
        break missingId;
      }

      id = R.id.cardWhatsapp;
      LinearLayout cardWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (cardWhatsapp == null) {
        break missingId;
      }

      return new ActivityComunidadBinding((ScrollView) rootView, btnBack, cardFacebook, cardPhone,
          cardWhatsapp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
