/*
 * Binds the profile fragment layout, whose ScrollView root holds six LinearLayout groups and eight
 * TextViews for plan, expiry, payment, alarm and version text. inflate reads
 * R.layout.fragment_profile and passes the root to bind. bind resolves all fourteen IDs in
 * declaration order and returns an instance only when none is missing. The groups are exposed with
 * their concrete LinearLayout type, so callers can change their visibility or their children
 * without casts.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

/**
 * Bindings for {@code fragment_profile.xml}.
 */
public final class FragmentProfileBinding implements ViewBinding {

    /**
     * A ScrollView, unlike the LinearLayout roots of the dialog bindings. bind casts the root to
     * ScrollView, so the layout's top element must be that class or a subclass.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * cardAppInfo, cardPayAlarm and cardProfile are whole groups, so a single visibility change on
     * one of these fields covers every view inside it.
     */
    @NonNull
    public final LinearLayout cardAppInfo;

    @NonNull
    public final LinearLayout cardPayAlarm;

    @NonNull
    public final LinearLayout cardProfile;

    /**
     * Lookup by ID does not depend on visibility, so emptyProfile and the other groups are found
     * and bound even when the layout starts them hidden.
     */
    @NonNull
    public final LinearLayout emptyProfile;

    @NonNull
    public final LinearLayout listSections;

    @NonNull
    public final LinearLayout rowPayment;

    @NonNull
    public final TextView textAlarmBody;

    @NonNull
    public final TextView textAlarmTitle;

    @NonNull
    public final TextView textAppVersion;

    @NonNull
    public final TextView textExpires;

    @NonNull
    public final TextView textPayment;

    @NonNull
    public final TextView textPaymentHint;

    @NonNull
    public final TextView textPlan;

    @NonNull
    public final TextView textProfileTitle;

    /**
     * Parameter order matches field order and the argument list in bind. Six parameters are
     * LinearLayouts and eight are TextViews, so swapping two of the same type still compiles but
     * binds the wrong views.
     */
    private FragmentProfileBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout cardAppInfo,
            @NonNull LinearLayout cardPayAlarm,
            @NonNull LinearLayout cardProfile,
            @NonNull LinearLayout emptyProfile,
            @NonNull LinearLayout listSections,
            @NonNull LinearLayout rowPayment,
            @NonNull TextView textAlarmBody,
            @NonNull TextView textAlarmTitle,
            @NonNull TextView textAppVersion,
            @NonNull TextView textExpires,
            @NonNull TextView textPayment,
            @NonNull TextView textPaymentHint,
            @NonNull TextView textPlan,
            @NonNull TextView textProfileTitle) {
        this.rootView = rootView;
        this.cardAppInfo = cardAppInfo;
        this.cardPayAlarm = cardPayAlarm;
        this.cardProfile = cardProfile;
        this.emptyProfile = emptyProfile;
        this.listSections = listSections;
        this.rowPayment = rowPayment;
        this.textAlarmBody = textAlarmBody;
        this.textAlarmTitle = textAlarmTitle;
        this.textAppVersion = textAppVersion;
        this.textExpires = textExpires;
        this.textPayment = textPayment;
        this.textPaymentHint = textPaymentHint;
        this.textPlan = textPlan;
        this.textProfileTitle = textProfileTitle;
    }

    /**
     * Returns the ScrollView that bind received, so the binding and its view hierarchy stay paired
     * for the binding's lifetime.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout params are not resolved against a container and the
     * view is returned unattached.
     */
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProfileBinding inflate(
            @NonNull LayoutInflater inflater,
            android.view.ViewGroup parent,
            boolean attachToParent) {
        // attach is false here. addView below attaches the root when asked, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view) {
        // id is declared once and overwritten before each lookup, so the message built in any
        // throw names exactly the ID that was not found.
        int id;
        id = R.id.cardAppInfo;
        // The local variable's type sets the expected class. A view with a matching ID but a
        // different class fails with ClassCastException rather than the NullPointerException
        // below.
        LinearLayout cardAppInfo = ViewBindings.findChildViewById(view, id);
        if (cardAppInfo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.cardPayAlarm;
        LinearLayout cardPayAlarm = ViewBindings.findChildViewById(view, id);
        if (cardPayAlarm == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.cardProfile;
        LinearLayout cardProfile = ViewBindings.findChildViewById(view, id);
        if (cardProfile == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.emptyProfile;
        LinearLayout emptyProfile = ViewBindings.findChildViewById(view, id);
        if (emptyProfile == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.listSections;
        LinearLayout listSections = ViewBindings.findChildViewById(view, id);
        if (listSections == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.rowPayment;
        LinearLayout rowPayment = ViewBindings.findChildViewById(view, id);
        if (rowPayment == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textAlarmBody;
        TextView textAlarmBody = ViewBindings.findChildViewById(view, id);
        if (textAlarmBody == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textAlarmTitle;
        TextView textAlarmTitle = ViewBindings.findChildViewById(view, id);
        if (textAlarmTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textAppVersion;
        TextView textAppVersion = ViewBindings.findChildViewById(view, id);
        if (textAppVersion == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textExpires;
        TextView textExpires = ViewBindings.findChildViewById(view, id);
        if (textExpires == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textPayment;
        TextView textPayment = ViewBindings.findChildViewById(view, id);
        if (textPayment == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textPaymentHint;
        TextView textPaymentHint = ViewBindings.findChildViewById(view, id);
        if (textPaymentHint == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textPlan;
        TextView textPlan = ViewBindings.findChildViewById(view, id);
        if (textPlan == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Last of the fourteen checks. For example, if only textProfileTitle is missing, the
        // thirteen earlier lookups all succeed and this throw is the one reached.
        id = R.id.textProfileTitle;
        TextView textProfileTitle = ViewBindings.findChildViewById(view, id);
        if (textProfileTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Reached only when all fourteen views were found, so every @NonNull field of the instance
        // holds a real view.
        return new FragmentProfileBinding(
                (ScrollView) view,
                cardAppInfo, cardPayAlarm, cardProfile, emptyProfile, listSections,
                rowPayment, textAlarmBody, textAlarmTitle, textAppVersion,
                textExpires, textPayment, textPaymentHint, textPlan, textProfileTitle);
    }
}
