/*
 * Exposes the views of the activity_cortafuegos layout as typed fields: a ScrollView root holding
 * a back button, a settings button, an apps card with its list container, two switches and three
 * status texts. inflate turns the layout into a view tree and hands it to bind. bind resolves nine
 * children by id in declaration order, and the first one not found ends the search and is reported
 * by resource name in a NullPointerException. The private constructor receives the views only when
 * all nine exist, so no field of a returned binding is ever null.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ActivityCortafuegosBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  /**
   * Typed as AppCompatButton, unlike the back button, so the layout entry for this id must be an
   * AppCompatButton or a subclass of it.
   */
  @NonNull
  public final AppCompatButton btnKillSettings;

  @NonNull
  public final LinearLayout cardApps;

  /**
   * listApps and cardApps have distinct ids and are looked up separately; bind does not check how
   * they are nested.
   */
  @NonNull
  public final LinearLayout listApps;

  @NonNull
  public final MaterialSwitch switchFirewall;

  @NonNull
  public final MaterialSwitch switchKillConfirmed;

  @NonNull
  public final TextView textAppsLoading;

  @NonNull
  public final TextView textKillStatus;

  @NonNull
  public final TextView textProtectionNote;

  private ActivityCortafuegosBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBack,
      @NonNull AppCompatButton btnKillSettings, @NonNull LinearLayout cardApps,
      @NonNull LinearLayout listApps, @NonNull MaterialSwitch switchFirewall,
      @NonNull MaterialSwitch switchKillConfirmed, @NonNull TextView textAppsLoading,
      @NonNull TextView textKillStatus, @NonNull TextView textProtectionNote) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnKillSettings = btnKillSettings;
    this.cardApps = cardApps;
    this.listApps = listApps;
    this.switchFirewall = switchFirewall;
    this.switchKillConfirmed = switchKillConfirmed;
    this.textAppsLoading = textAppsLoading;
    this.textKillStatus = textKillStatus;
    this.textProtectionNote = textProtectionNote;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCortafuegosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCortafuegosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument only supplies layout params here because attachToRoot is false. A caller
    // that passes attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.activity_cortafuegos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityCortafuegosBinding.bind(root);
  }

  @NonNull
  public static ActivityCortafuegosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order follows the fields, so when several views are missing the message names the
      // earliest one in this sequence; for example, btnKillSettings is reported before listApps.
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnKillSettings;
      AppCompatButton btnKillSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnKillSettings == null) {
        break missingId;
      }

      id = R.id.cardApps;
      LinearLayout cardApps = ViewBindings.findChildViewById(rootView, id);
      if (cardApps == null) {
        break missingId;
      }

      id = R.id.listApps;
      LinearLayout listApps = ViewBindings.findChildViewById(rootView, id);
      if (listApps == null) {
        break missingId;
      }

      id = R.id.switchFirewall;
      MaterialSwitch switchFirewall = ViewBindings.findChildViewById(rootView, id);
      if (switchFirewall == null) {
        break missingId;
      }

      id = R.id.switchKillConfirmed;
      MaterialSwitch switchKillConfirmed = ViewBindings.findChildViewById(rootView, id);
      if (switchKillConfirmed == null) {
        break missingId;
      }

      id = R.id.textAppsLoading;
      TextView textAppsLoading = ViewBindings.findChildViewById(rootView, id);
      if (textAppsLoading == null) {
        break missingId;
      }

      id = R.id.textKillStatus;
      TextView textKillStatus = ViewBindings.findChildViewById(rootView, id);
      if (textKillStatus == null) {
        break missingId;
      }

      id = R.id.textProtectionNote;
      TextView textProtectionNote = ViewBindings.findChildViewById(rootView, id);
      if (textProtectionNote == null) {
        break missingId;
      }

      // Ten arguments go in constructor order. The three TextViews share a type, and so do the two
      // switches, so reordering them here would compile yet bind the wrong views.
      return new ActivityCortafuegosBinding((ScrollView) rootView, btnBack, btnKillSettings,
          cardApps, listApps, switchFirewall, switchKillConfirmed, textAppsLoading, textKillStatus,
          textProtectionNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
