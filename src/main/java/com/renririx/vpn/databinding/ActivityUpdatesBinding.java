/*
 * Binds the activity_updates layout, a ScrollView root, to typed references for a download button,
 * two LinearLayout containers and three text views. Callers go through inflate or bind; bind
 * confirms that every view exists before building the object, so no field is null on a returned
 * binding.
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

public final class ActivityUpdatesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnUpdateDownload;

  @NonNull
  public final LinearLayout cardUpdateAvailable;

  @NonNull
  public final LinearLayout listHistory;

  @NonNull
  public final TextView textCurrentVersion;

  @NonNull
  public final TextView textUpdateAvailBody;

  @NonNull
  public final TextView textUpdateAvailTitle;

  /**
   * Private; only bind calls it, after each argument has been found.
   */
  private ActivityUpdatesBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnUpdateDownload, @NonNull LinearLayout cardUpdateAvailable,
      @NonNull LinearLayout listHistory, @NonNull TextView textCurrentVersion,
      @NonNull TextView textUpdateAvailBody, @NonNull TextView textUpdateAvailTitle) {
    this.rootView = rootView;
    this.btnUpdateDownload = btnUpdateDownload;
    this.cardUpdateAvailable = cardUpdateAvailable;
    this.listHistory = listHistory;
    this.textCurrentVersion = textCurrentVersion;
    this.textUpdateAvailBody = textUpdateAvailBody;
    this.textUpdateAvailTitle = textUpdateAvailTitle;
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
  public static ActivityUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false so inflate returns the layout root, then adds it to parent only when
   * asked; that path requires a non-null parent.
   */
  @NonNull
  public static ActivityUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_updates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six IDs in field order and stops at the first absent one; a layout missing
   * listHistory never reaches the textCurrentVersion lookup, and listHistory is reported. A view
   * found under an ID but of another class, such as a non-LinearLayout with ID listHistory, throws
   * ClassCastException on assignment.
   */
  @NonNull
  public static ActivityUpdatesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.btnUpdateDownload;
      MaterialButton btnUpdateDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateDownload == null) {
        break missingId;
      }

      id = R.id.cardUpdateAvailable;
      LinearLayout cardUpdateAvailable = ViewBindings.findChildViewById(rootView, id);
      if (cardUpdateAvailable == null) {
        break missingId;
      }

      id = R.id.listHistory;
      LinearLayout listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
        break missingId;
      }

      id = R.id.textCurrentVersion;
      TextView textCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentVersion == null) {
        break missingId;
      }

      id = R.id.textUpdateAvailBody;
      TextView textUpdateAvailBody = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateAvailBody == null) {
        break missingId;
      }

      id = R.id.textUpdateAvailTitle;
      TextView textUpdateAvailTitle = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateAvailTitle == null) {
        break missingId;
      }

      return new ActivityUpdatesBinding((ScrollView) rootView, btnUpdateDownload,
          cardUpdateAvailable, listHistory, textCurrentVersion, textUpdateAvailBody,
          textUpdateAvailTitle);
    }
    // Looks up the resource name of the failing ID for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
