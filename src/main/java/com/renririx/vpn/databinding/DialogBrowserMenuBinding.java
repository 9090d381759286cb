/*
 * Holds typed references to the twelve views of the browser menu layout, so callers read them as
 * fields instead of looking them up by ID. Every instance comes from bind, which either inflate
 * overload calls after inflating R.layout.dialog_browser_menu. bind checks every required ID and
 * stops at the first one that is missing, so a returned instance never holds a null field. The
 * root is kept private and handed out through getRoot, typed as LinearLayout because bind casts
 * the view it receives to that type.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

/**
 * Bindings for {@code dialog_browser_menu.xml}.
 */
public final class DialogBrowserMenuBinding implements ViewBinding {

    /**
     * Root of the layout. bind casts the view it is given to LinearLayout, so a layout whose top
     * element is another type fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The six act fields are TextViews and the five btn fields are ImageButtons. bind looks each
     * one up with the matching type, so changing a view's type in the layout means changing it
     * here and in bind together.
     */
    @NonNull
    public final TextView actAddHome;

    @NonNull
    public final TextView actCloseBrowser;

    @NonNull
    public final TextView actCloseTab;

    @NonNull
    public final TextView actExternal;

    @NonNull
    public final TextView actGoHome;

    @NonNull
    public final TextView actTabs;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnForward;

    @NonNull
    public final ImageButton btnNewTab;

    @NonNull
    public final ImageButton btnReload;

    @NonNull
    public final ImageButton btnShare;

    @NonNull
    public final TextView menuStatus;

    /**
     * Private, so the only way to get an instance is through bind, after every lookup has
     * succeeded. Parameters follow field order, with the root first.
     */
    private DialogBrowserMenuBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView actAddHome,
            @NonNull TextView actCloseBrowser,
            @NonNull TextView actCloseTab,
            @NonNull TextView actExternal,
            @NonNull TextView actGoHome,
            @NonNull TextView actTabs,
            @NonNull ImageButton btnBack,
            @NonNull ImageButton btnForward,
            @NonNull ImageButton btnNewTab,
            @NonNull ImageButton btnReload,
            @NonNull ImageButton btnShare,
            @NonNull TextView menuStatus) {
        this.rootView = rootView;
        this.actAddHome = actAddHome;
        this.actCloseBrowser = actCloseBrowser;
        this.actCloseTab = actCloseTab;
        this.actExternal = actExternal;
        this.actGoHome = actGoHome;
        this.actTabs = actTabs;
        this.btnBack = btnBack;
        this.btnForward = btnForward;
        this.btnNewTab = btnNewTab;
        this.btnReload = btnReload;
        this.btnShare = btnShare;
        this.menuStatus = menuStatus;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout params declared on the root element are not resolved
     * against a container. The result is unattached, and the caller adds getRoot() wherever it
     * belongs.
     */
    @NonNull
    public static DialogBrowserMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBrowserMenuBinding inflate(
            @NonNull LayoutInflater inflater,
            android.view.ViewGroup parent,
            boolean attachToParent) {
        // Inflation always passes false for attach, so the parent is used only to build layout
        // params. Attaching is done by the addView below, which means the inflated root, not the
        // parent, is what gets bound. When attachToParent is true, parent must be non-null or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_browser_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child by ID in a fixed order and reuses id, so the error message names the
     * lookup that failed. For example, if the layout lacks actCloseTab, the first two lookups
     * succeed and the third throws NullPointerException with a message ending in the resource name
     * for id/actCloseTab. Later views are never searched.
     */
    @NonNull
    public static DialogBrowserMenuBinding bind(@NonNull View view) {
        int id;
        id = R.id.actAddHome;
        TextView actAddHome = ViewBindings.findChildViewById(view, id);
        if (actAddHome == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.actCloseBrowser;
        TextView actCloseBrowser = ViewBindings.findChildViewById(view, id);
        if (actCloseBrowser == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.actCloseTab;
        TextView actCloseTab = ViewBindings.findChildViewById(view, id);
        if (actCloseTab == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.actExternal;
        TextView actExternal = ViewBindings.findChildViewById(view, id);
        if (actExternal == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.actGoHome;
        TextView actGoHome = ViewBindings.findChildViewById(view, id);
        if (actGoHome == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.actTabs;
        TextView actTabs = ViewBindings.findChildViewById(view, id);
        if (actTabs == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.btnBack;
        ImageButton btnBack = ViewBindings.findChildViewById(view, id);
        if (btnBack == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.btnForward;
        ImageButton btnForward = ViewBindings.findChildViewById(view, id);
        if (btnForward == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.btnNewTab;
        ImageButton btnNewTab = ViewBindings.findChildViewById(view, id);
        if (btnNewTab == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.btnReload;
        ImageButton btnReload = ViewBindings.findChildViewById(view, id);
        if (btnReload == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.btnShare;
        ImageButton btnShare = ViewBindings.findChildViewById(view, id);
        if (btnShare == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.menuStatus;
        TextView menuStatus = ViewBindings.findChildViewById(view, id);
        if (menuStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Reached only when all twelve lookups found a view, so every @NonNull field holds a real
        // reference.
        return new DialogBrowserMenuBinding(
                (LinearLayout) view,
                actAddHome, actCloseBrowser, actCloseTab, actExternal,
                actGoHome, actTabs, btnBack, btnForward,
                btnNewTab, btnReload, btnShare, menuStatus);
    }
}
