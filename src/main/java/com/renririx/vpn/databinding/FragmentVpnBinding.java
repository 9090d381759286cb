/*
 * Holds typed references to the eighteen views of the fragment_vpn layout below its root, so
 * callers can reach them without their own id lookups. A caller gets an instance from inflate,
 * which builds the view tree and hands its root to bind, or by calling bind directly on a tree
 * that already exists. bind resolves every required id in a fixed order and fails on the first one
 * that is absent. The fields are final and set once by the private constructor, so every reference
 * stays tied to the one tree whose ScrollView root getRoot returns.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.renririx.vpn.ui.LogoToggleView;
import com.google.android.material.button.MaterialButton;

public final class FragmentVpnBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private and exposed only through getRoot, which returns it typed
   * as a ScrollView rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnDiagCopy;

  @NonNull
  public final MaterialButton btnDiagRun;

  @NonNull
  public final LinearLayout btnDiagToggle;

  @NonNull
  public final MaterialButton btnMyIp;

  @NonNull
  public final ProgressBar diagProgress;

  @NonNull
  public final LinearLayout groupDiag;

  @NonNull
  public final LinearLayout groupStats;

  @NonNull
  public final ImageView iconDiagChevron;

  @NonNull
  public final LinearLayout listDiag;

  @NonNull
  public final LogoToggleView logoToggle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textAction;

  @NonNull
  public final TextView textDataTotal;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textProfileName;

  @NonNull
  public final TextView textSpeedDown;

  @NonNull
  public final TextView textSpeedUp;

  @NonNull
  public final TextView textStatus;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null before calling here.
   */
  private FragmentVpnBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnDiagCopy,
      @NonNull MaterialButton btnDiagRun, @NonNull LinearLayout btnDiagToggle,
      @NonNull MaterialButton btnMyIp, @NonNull ProgressBar diagProgress,
      @NonNull LinearLayout groupDiag, @NonNull LinearLayout groupStats,
      @NonNull ImageView iconDiagChevron, @NonNull LinearLayout listDiag,
      @NonNull LogoToggleView logoToggle, @NonNull ProgressBar progress,
      @NonNull TextView textAction, @NonNull TextView textDataTotal,
      @NonNull TextView textMessage, @NonNull TextView textProfileName,
      @NonNull TextView textSpeedDown, @NonNull TextView textSpeedUp,
      @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.btnDiagCopy = btnDiagCopy;
    this.btnDiagRun = btnDiagRun;
    this.btnDiagToggle = btnDiagToggle;
    this.btnMyIp = btnMyIp;
    this.diagProgress = diagProgress;
    this.groupDiag = groupDiag;
    this.groupStats = groupStats;
    this.iconDiagChevron = iconDiagChevron;
    this.listDiag = listDiag;
    this.logoToggle = logoToggle;
    this.progress = progress;
    this.textAction = textAction;
    this.textDataTotal = textDataTotal;
    this.textMessage = textMessage;
    this.textProfileName = textProfileName;
    this.textSpeedDown = textSpeedDown;
    this.textSpeedUp = textSpeedUp;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with a null parent the inflater has no container to
   * build layout params from, so layout attributes on the root tag are dropped.
   */
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, even when the caller asked for it, so inflate returns the
    // layout's own root rather than the parent, which is what bind needs; the parent is still
    // passed so its layout params are applied to that root.
    View root = inflater.inflate(R.layout.fragment_vpn, parent, false);
    // Adding the view by hand after inflation gives the same tree as inflating with attachToRoot
    // set.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the ids in field order, btnDiagCopy through textStatus; rootView must be a
   * ScrollView, or the cast at the end throws ClassCastException once every lookup has succeeded.
   */
  @NonNull
  public static FragmentVpnBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any lookup that returns null breaks out of this labeled block with id still holding the id
    // that failed, which skips the constructor call and falls through to the exception below.
    missingId: {
      // id is assigned before each lookup, not after, so the value left in it on a break is always
      // the one that was not found.
      id = R.id.btnDiagCopy;
      MaterialButton btnDiagCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnDiagCopy == null) {
        break missingId;
      }

      id = R.id.btnDiagRun;
      MaterialButton btnDiagRun = ViewBindings.findChildViewById(rootView, id);
      if (btnDiagRun == null) {
        break missingId;
      }

      id = R.id.btnDiagToggle;
      LinearLayout btnDiagToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnDiagToggle == null) {
        break missingId;
      }

      id = R.id.btnMyIp;
      MaterialButton btnMyIp = ViewBindings.findChildViewById(rootView, id);
      if (btnMyIp == null) {
        break missingId;
      }

      id = R.id.diagProgress;
      ProgressBar diagProgress = ViewBindings.findChildViewById(rootView, id);
      if (diagProgress == null) {
        break missingId;
      }

      id = R.id.groupDiag;
      LinearLayout groupDiag = ViewBindings.findChildViewById(rootView, id);
      if (groupDiag == null) {
        break missingId;
      }

      id = R.id.groupStats;
      LinearLayout groupStats = ViewBindings.findChildViewById(rootView, id);
      if (groupStats == null) {
        break missingId;
      }

      id = R.id.iconDiagChevron;
      ImageView iconDiagChevron = ViewBindings.findChildViewById(rootView, id);
      if (iconDiagChevron == null) {
        break missingId;
      }

      id = R.id.listDiag;
      LinearLayout listDiag = ViewBindings.findChildViewById(rootView, id);
      if (listDiag == null) {
        break missingId;
      }

      id = R.id.logoToggle;
      LogoToggleView logoToggle = ViewBindings.findChildViewById(rootView, id);
      if (logoToggle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textAction;
      TextView textAction = ViewBindings.findChildViewById(rootView, id);
      if (textAction == null) {
        break missingId;
      }

      id = R.id.textDataTotal;
      TextView textDataTotal = ViewBindings.findChildViewById(rootView, id);
      if (textDataTotal == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textProfileName;
      TextView textProfileName = ViewBindings.findChildViewById(rootView, id);
      if (textProfileName == null) {
        break missingId;
      }

      id = R.id.textSpeedDown;
      TextView textSpeedDown = ViewBindings.findChildViewById(rootView, id);
      if (textSpeedDown == null) {
        break missingId;
      }

      id = R.id.textSpeedUp;
      TextView textSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (textSpeedUp == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null, so every @NonNull field receives
      // a real view.
      return new FragmentVpnBinding((ScrollView) rootView, btnDiagCopy, btnDiagRun, btnDiagToggle,
          btnMyIp, diagProgress, groupDiag, groupStats, iconDiagChevron, listDiag, logoToggle,
          progress, textAction, textDataTotal, textMessage, textProfileName, textSpeedDown,
          textSpeedUp, textStatus);
    }
    // getResourceName turns the numeric id back into its full resource name; for example, if
    // btnDiagRun is absent, the block breaks with id equal to R.id.btnDiagRun and the message ends
    // with that name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because no later id is checked once a lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
