/*
 * Holds typed references to the twelve views of the activity_enzona_pay layout: six buttons, two
 * LinearLayout containers, one EditText and three TextViews. inflate builds the tree and hands its
 * root to bind, which resolves each child in field order and constructs the binding only if all of
 * them are present. Callers then read the public final fields directly; none of them can be null
 * or reassigned after construction.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityEnzonaPayBinding implements ViewBinding {
  /**
   * Top-level view, private and exposed through getRoot. bind requires it to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCopyAmount;

  @NonNull
  public final MaterialButton btnOpenEnzona;

  @NonNull
  public final MaterialButton btnPayEnzonaBack;

  @NonNull
  public final MaterialButton btnPaySupport;

  @NonNull
  public final MaterialButton btnSendProof;

  @NonNull
  public final MaterialButton btnSendTxId;

  @NonNull
  public final LinearLayout cardPayNotice;

  @NonNull
  public final LinearLayout cardTx;

  @NonNull
  public final EditText editTxId;

  @NonNull
  public final TextView textPayAmount;

  @NonNull
  public final TextView textPayPlan;

  @NonNull
  public final TextView textTxState;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument against null. The annotations restate that guarantee.
   */
  private ActivityEnzonaPayBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCopyAmount, @NonNull MaterialButton btnOpenEnzona,
      @NonNull MaterialButton btnPayEnzonaBack, @NonNull MaterialButton btnPaySupport,
      @NonNull MaterialButton btnSendProof, @NonNull MaterialButton btnSendTxId,
      @NonNull LinearLayout cardPayNotice, @NonNull LinearLayout cardTx,
      @NonNull EditText editTxId, @NonNull TextView textPayAmount, @NonNull TextView textPayPlan,
      @NonNull TextView textTxState) {
    this.rootView = rootView;
    this.btnCopyAmount = btnCopyAmount;
    this.btnOpenEnzona = btnOpenEnzona;
    this.btnPayEnzonaBack = btnPayEnzonaBack;
    this.btnPaySupport = btnPaySupport;
    this.btnSendProof = btnSendProof;
    this.btnSendTxId = btnSendTxId;
    this.cardPayNotice = cardPayNotice;
    this.cardTx = cardTx;
    this.editTxId = editTxId;
    this.textPayAmount = textPayAmount;
    this.textPayPlan = textPayPlan;
    this.textTxState = textTxState;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnzonaPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: with no parent, the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnzonaPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back rather than the parent. addView
    // below attaches it when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_enzona_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnzonaPayBinding bind(@NonNull View rootView) {
    // Resolves each required child in turn; the first missing ID is reported by name.
    int id;
    missingId: {
      // Lookups run in field order, and that order decides the reported ID. A layout missing both
      // btnSendProof and editTxId reports btnSendProof, because the block is left at the first
      // null.
      id = R.id.btnCopyAmount;
      MaterialButton btnCopyAmount = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAmount == null) {
        break missingId;
      }

      id = R.id.btnOpenEnzona;
      MaterialButton btnOpenEnzona = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenEnzona == null) {
        break missingId;
      }

      id = R.id.btnPayEnzonaBack;
      MaterialButton btnPayEnzonaBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPayEnzonaBack == null) {
        break missingId;
      }

      id = R.id.btnPaySupport;
      MaterialButton btnPaySupport = ViewBindings.findChildViewById(rootView, id);
      if (btnPaySupport == null) {
        break missingId;
      }

      id = R.id.btnSendProof;
      MaterialButton btnSendProof = ViewBindings.findChildViewById(rootView, id);
      if (btnSendProof == null) {
        break missingId;
      }

      id = R.id.btnSendTxId;
      MaterialButton btnSendTxId = ViewBindings.findChildViewById(rootView, id);
      if (btnSendTxId == null) {
        break missingId;
      }

      id = R.id.cardPayNotice;
      LinearLayout cardPayNotice = ViewBindings.findChildViewById(rootView, id);
      if (cardPayNotice == null) {
        break missingId;
      }

      id = R.id.cardTx;
      LinearLayout cardTx = ViewBindings.findChildViewById(rootView, id);
      if (cardTx == null) {
        break missingId;
      }

      id = R.id.editTxId;
      EditText editTxId = ViewBindings.findChildViewById(rootView, id);
      if (editTxId == null) {
        break missingId;
      }

      id = R.id.textPayAmount;
      TextView textPayAmount = ViewBindings.findChildViewById(rootView, id);
      if (textPayAmount == null) {
        break missingId;
      }

      id = R.id.textPayPlan;
      TextView textPayPlan = ViewBindings.findChildViewById(rootView, id);
      if (textPayPlan == null) {
        break missingId;
      }

      id = R.id.textTxState;
      TextView textTxState = ViewBindings.findChildViewById(rootView, id);
      if (textTxState == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all twelve lookups. A root of another type throws
      // ClassCastException here.
      return new ActivityEnzonaPayBinding((ScrollView) rootView, btnCopyAmount, btnOpenEnzona,
          btnPayEnzonaBack, btnPaySupport, btnSendProof, btnSendTxId, cardPayNotice, cardTx,
          editTxId, textPayAmount, textPayPlan, textTxState);
    }
    // Reached only by a break, so id is the failed lookup's constant. getResourceName turns it
    // into its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
