/*
 * Binds the item_news layout, whose root is a LinearLayout, to typed references for its link text,
 * image, body, date and title views. inflate builds the tree and passes its root to bind, which
 * resolves the five ids in order and throws on the first one absent. The private constructor then
 * stores them as final fields that stay tied to that single tree.
 */
package com.renririx.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renririx.vpn.R;

public final class ItemNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNewsLink;

  @NonNull
  public final ImageView imageNews;

  @NonNull
  public final TextView textNewsBody;

  @NonNull
  public final TextView textNewsDate;

  @NonNull
  public final TextView textNewsTitle;

  private ItemNewsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNewsLink,
      @NonNull ImageView imageNews, @NonNull TextView textNewsBody, @NonNull TextView textNewsDate,
      @NonNull TextView textNewsTitle) {
    this.rootView = rootView;
    this.btnNewsLink = btnNewsLink;
    this.imageNews = imageNews;
    this.textNewsBody = textNewsBody;
    this.textNewsDate = textNewsDate;
    this.textNewsTitle = textNewsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without attaching, so the returned view is the item's own root, and
   * parent, if given, only supplies layout params. A non-null parent is required when
   * attachToParent is true.
   */
  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of this layout, since the constructor call casts it;
   * lookup order is btnNewsLink, imageNews, textNewsBody, textNewsDate, textNewsTitle.
   */
  @NonNull
  public static ItemNewsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnNewsLink;
      TextView btnNewsLink = ViewBindings.findChildViewById(rootView, id);
      if (btnNewsLink == null) {
        break missingId;
      }

      id = R.id.imageNews;
      ImageView imageNews = ViewBindings.findChildViewById(rootView, id);
      if (imageNews == null) {
        break missingId;
      }

      id = R.id.textNewsBody;
      TextView textNewsBody = ViewBindings.findChildViewById(rootView, id);
      if (textNewsBody == null) {
        break missingId;
      }

      id = R.id.textNewsDate;
      TextView textNewsDate = ViewBindings.findChildViewById(rootView, id);
      if (textNewsDate == null) {
        break missingId;
      }

      id = R.id.textNewsTitle;
      TextView textNewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNewsTitle == null) {
        break missingId;
      }

      return new ItemNewsBinding((LinearLayout) rootView, btnNewsLink, imageNews, textNewsBody,
          textNewsDate, textNewsTitle);
    }
    // If imageNews were absent, for example, the block breaks with id set to R.id.imageNews and
    // the message carries that resource's full name; textNewsBody and later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
