/*
 * Binds the activity_transfermovil_pay layout, a ScrollView root, to typed references for sixteen
 * views: six buttons, two LinearLayout containers, a text input, an image and six text views.
 * inflate builds the tree and passes it to bind, which looks up each view and constructs the
 * binding through the private constructor only if all are present. Because of that check, every
 * public field is non-null for the life of the object, and callers need no null handling when
 * reading them.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityTransfermovilPayBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value getRoot returns; every other field was found among its
   * descendants.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCopyAmount;

  @NonNull
  public final MaterialButton btnOpenTm;

  @NonNull
  public final MaterialButton btnPaySupport;

  @NonNull
  public final MaterialButton btnPayTmBack;

  @NonNull
  public final MaterialButton btnSendProof;

  @NonNull
  public final MaterialButton btnSendTxId;

  /**
   * Typed as LinearLayout, so the element with this ID must be a LinearLayout or subclass; the
   * generic lookup result is cast on assignment, and any other class throws ClassCastException in
   * bind.
   */
  @NonNull
  public final LinearLayout cardPayNotice;

  @NonNull
  public final LinearLayout cardTx;

  @NonNull
  public final EditText editTxId;

  @NonNull
  public final ImageView imagePayQr;

  @NonNull
  public final TextView textPayAmount;

  @NonNull
  public final TextView textPayNoticeBody;

  @NonNull
  public final TextView textPayNoticeTitle;

  @NonNull
  public final TextView textPayPlan;

  @NonNull
  public final TextView textPaySteps;

  @NonNull
  public final TextView textTxState;

  /**
   * Private, so a binding only exists after bind has found all sixteen views; it performs no
   * checks of its own.
   */
  private ActivityTransfermovilPayBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCopyAmount, @NonNull MaterialButton btnOpenTm,
      @NonNull MaterialButton btnPaySupport, @NonNull MaterialButton btnPayTmBack,
      @NonNull MaterialButton btnSendProof, @NonNull MaterialButton btnSendTxId,
      @NonNull LinearLayout cardPayNotice, @NonNull LinearLayout cardTx,
      @NonNull EditText editTxId, @NonNull ImageView imagePayQr, @NonNull TextView textPayAmount,
      @NonNull TextView textPayNoticeBody, @NonNull TextView textPayNoticeTitle,
      @NonNull TextView textPayPlan, @NonNull TextView textPaySteps, @NonNull TextView textTxState) {
    this.rootView = rootView;
    this.btnCopyAmount = btnCopyAmount;
    this.btnOpenTm = btnOpenTm;
    this.btnPaySupport = btnPaySupport;
    this.btnPayTmBack = btnPayTmBack;
    this.btnSendProof = btnSendProof;
    this.btnSendTxId = btnSendTxId;
    this.cardPayNotice = cardPayNotice;
    this.cardTx = cardTx;
    this.editTxId = editTxId;
    this.imagePayQr = imagePayQr;
    this.textPayAmount = textPayAmount;
    this.textPayNoticeBody = textPayNoticeBody;
    this.textPayNoticeTitle = textPayNoticeTitle;
    this.textPayPlan = textPayPlan;
    this.textPaySteps = textPaySteps;
    this.textTxState = textTxState;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The ScrollView that holds every bound view; this is what a caller places on screen.
    return rootView;
  }

  @NonNull
  public static ActivityTransfermovilPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so LayoutInflater ignores the root element's layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  /**
   * inflater.inflate always gets attachToRoot false, which makes it return the layout root instead
   * of the parent; attaching is done separately, so the same root reaches bind either way. A null
   * parent with attachToParent true fails with NullPointerException.
   */
  @NonNull
  public static ActivityTransfermovilPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_transfermovil_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs sixteen lookups in a fixed order, from btnCopyAmount to textTxState, and gives up at
   * the first that returns null. If both editTxId and textTxState were missing, id would hold
   * editTxId's ID when the block is left, and that name appears in the exception.
   */
  @NonNull
  public static ActivityTransfermovilPayBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.btnCopyAmount;
      MaterialButton btnCopyAmount = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAmount == null) {
        break missingId;
      }

      id = R.id.btnOpenTm;
      MaterialButton btnOpenTm = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTm == null) {
        break missingId;
      }

      id = R.id.btnPaySupport;
      MaterialButton btnPaySupport = ViewBindings.findChildViewById(rootView, id);
      if (btnPaySupport == null) {
        break missingId;
      }

      id = R.id.btnPayTmBack;
      MaterialButton btnPayTmBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPayTmBack == null) {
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

      id = R.id.imagePayQr;
      ImageView imagePayQr = ViewBindings.findChildViewById(rootView, id);
      if (imagePayQr == null) {
        break missingId;
      }

      id = R.id.textPayAmount;
      TextView textPayAmount = ViewBindings.findChildViewById(rootView, id);
      if (textPayAmount == null) {
        break missingId;
      }

      id = R.id.textPayNoticeBody;
      TextView textPayNoticeBody = ViewBindings.findChildViewById(rootView, id);
      if (textPayNoticeBody == null) {
        break missingId;
      }

      id = R.id.textPayNoticeTitle;
      TextView textPayNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPayNoticeTitle == null) {
        break missingId;
      }

      id = R.id.textPayPlan;
      TextView textPayPlan = ViewBindings.findChildViewById(rootView, id);
      if (textPayPlan == null) {
        break missingId;
      }

      id = R.id.textPaySteps;
      TextView textPaySteps = ViewBindings.findChildViewById(rootView, id);
      if (textPaySteps == null) {
        break missingId;
      }

      id = R.id.textTxState;
      TextView textTxState = ViewBindings.findChildViewById(rootView, id);
      if (textTxState == null) {
        break missingId;
      }

      // Reached only after all sixteen checks pass; a root that is not a ScrollView throws
      // ClassCastException here.
      return new ActivityTransfermovilPayBinding((ScrollView) rootView, btnCopyAmount, btnOpenTm,
          btnPaySupport, btnPayTmBack, btnSendProof, btnSendTxId, cardPayNotice, cardTx, editTxId,
          imagePayQr, textPayAmount, textPayNoticeBody, textPayNoticeTitle, textPayPlan, textPaySteps,
          textTxState);
    }
    // Turns the failing integer ID into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
