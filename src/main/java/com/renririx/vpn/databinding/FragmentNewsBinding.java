/*
 * Binds the news fragment layout, whose FrameLayout root holds a refresh ImageView, a RecyclerView
 * list, a ProgressBar and an empty-state TextView. inflate reads R.layout.fragment_news and passes
 * the root to bind. bind is the single place that resolves the four IDs and rejects a layout
 * missing any of them. With a container and attachToParent false, inflate returns a root that
 * carries the container's layout params but is left for the caller to attach.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

/**
 * Bindings for {@code fragment_news.xml}.
 */
public final class FragmentNewsBinding implements ViewBinding {

    /**
     * Typed FrameLayout because bind casts the root view to that class. A different top element
     * fails with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnRefresh;

    /**
     * listNews is exposed as a RecyclerView, so callers can set its adapter and layout manager
     * through this field.
     */
    @NonNull
    public final RecyclerView listNews;

    @NonNull
    public final ProgressBar progressNews;

    @NonNull
    public final TextView textEmpty;

    private FragmentNewsBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView btnRefresh,
            @NonNull RecyclerView listNews,
            @NonNull ProgressBar progressNews,
            @NonNull TextView textEmpty) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.listNews = listNews;
        this.progressNews = progressNews;
        this.textEmpty = textEmpty;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewsBinding inflate(
            @NonNull LayoutInflater inflater,
            android.view.ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params. When attachToParent is true it must be non-null,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewsBinding bind(@NonNull View view) {
        // Lookups run btnRefresh, listNews, progressNews, textEmpty. If, say, progressNews and
        // textEmpty are both absent, the exception names progressNews, because bind stops at the
        // first failure.
        int id = R.id.btnRefresh;
        ImageView btnRefresh = ViewBindings.findChildViewById(view, id);
        if (btnRefresh == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.listNews;
        RecyclerView listNews = ViewBindings.findChildViewById(view, id);
        if (listNews == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.progressNews;
        ProgressBar progressNews = ViewBindings.findChildViewById(view, id);
        if (progressNews == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.textEmpty;
        TextView textEmpty = ViewBindings.findChildViewById(view, id);
        if (textEmpty == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return new FragmentNewsBinding(
                (FrameLayout) view, btnRefresh, listNews, progressNews, textEmpty);
    }
}
