/*
 * Binds the shortcut dialog layout, a LinearLayout root holding two EditText fields, editName and
 * editUrl, so callers read and write their text without ID lookups. Either inflate overload
 * inflates R.layout.dialog_shortcut and passes the root to bind. bind returns an instance only
 * when both fields are found.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

/**
 * Bindings for {@code dialog_shortcut.xml}.
 */
public final class DialogShortcutBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText editName;

    @NonNull
    public final EditText editUrl;

    private DialogShortcutBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText editName,
            @NonNull EditText editUrl) {
        this.rootView = rootView;
        this.editName = editName;
        this.editUrl = editUrl;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShortcutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShortcutBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attach is false, so parent only shapes layout params. addView attaches the root
        // afterwards and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_shortcut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShortcutBinding bind(@NonNull View view) {
        // editName is checked before editUrl, so when both are missing the exception names
        // editName.
        int id = R.id.editName;
        EditText editName = ViewBindings.findChildViewById(view, id);
        if (editName == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.editUrl;
        EditText editUrl = ViewBindings.findChildViewById(view, id);
        if (editUrl == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Casting the root to LinearLayout throws ClassCastException if the layout's top element
        // changes type.
        return new DialogShortcutBinding((LinearLayout) view, editName, editUrl);
    }
}
