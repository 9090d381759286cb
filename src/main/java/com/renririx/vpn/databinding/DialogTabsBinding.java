/*
 * Binds the tabs dialog layout: a title TextView, a TextView used as the new-tab control, and a
 * LinearLayout container, tabList. inflate reads R.layout.dialog_tabs and hands the root to bind.
 * bind throws on the first of the three IDs it cannot find, checking btnNewTab, then tabList, then
 * tabsTitle.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

/**
 * Bindings for {@code dialog_tabs.xml}.
 */
public final class DialogTabsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Here btnNewTab is a TextView, while the browser menu binding types the same R.id.btnNewTab
     * as an ImageButton. The ID is shared, and each class types the view from its own layout.
     */
    @NonNull
    public final TextView btnNewTab;

    /**
     * tabList keeps its concrete LinearLayout type, so callers can add or remove child views on it
     * directly without a cast.
     */
    @NonNull
    public final LinearLayout tabList;

    @NonNull
    public final TextView tabsTitle;

    private DialogTabsBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnNewTab,
            @NonNull LinearLayout tabList,
            @NonNull TextView tabsTitle) {
        this.rootView = rootView;
        this.btnNewTab = btnNewTab;
        this.tabList = tabList;
        this.tabsTitle = tabsTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTabsBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // parent only shapes layout params here. addView attaches the root when asked, and a null
        // parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTabsBinding bind(@NonNull View view) {
        int id;
        id = R.id.btnNewTab;
        TextView btnNewTab = ViewBindings.findChildViewById(view, id);
        if (btnNewTab == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.tabList;
        LinearLayout tabList = ViewBindings.findChildViewById(view, id);
        if (tabList == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.tabsTitle;
        TextView tabsTitle = ViewBindings.findChildViewById(view, id);
        if (tabsTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Reached only after all three lookups succeed. The cast fails with ClassCastException if
        // the layout's top element is not a LinearLayout.
        return new DialogTabsBinding((LinearLayout) view, btnNewTab, tabList, tabsTitle);
    }
}
