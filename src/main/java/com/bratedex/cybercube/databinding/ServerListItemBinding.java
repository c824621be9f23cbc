/*
 * Wraps the server_list_item layout, exposing its root LinearLayout, the container and
 * subListContainer LinearLayouts, the country icon and drop-down ImageViews, the country name
 * TextView and a nested RecyclerView, subList. bind requires seven children and throws on the
 * first one missing.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

public final class ServerListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final ImageView dropDown;

  /**
   * Nested list inside the item; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView subList;

  @NonNull
  public final LinearLayout subListContainer;

  /**
   * Stores the views as given; nothing is checked unless the binding comes from bind.
   */
  public ServerListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView countryIcon, @NonNull TextView countryName, @NonNull ImageView dropDown,
      @NonNull RecyclerView subList, @NonNull LinearLayout subListContainer) {
    this.rootView = rootView;
    this.container = container;
    this.countryIcon = countryIcon;
    this.countryName = countryName;
    this.dropDown = dropDown;
    this.subList = subList;
    this.subListContainer = subListContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned View as the layout root for bind. A parent, if
    // given, only supplies layout params, and a true attachToParent adds the root afterwards,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.server_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerListItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order from container to sub_list_container; the first that returns
    // null leaves the block with id still set to it.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.country_icon;
      ImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.drop_down;
      ImageView dropDown = ViewBindings.findChildViewById(rootView, id);
      if (dropDown == null) {
        break missingId;
      }

      // signal_icon must be present for bind to succeed, so a layout without it fails here with
      // its name in the message.
      id = R.id.signal_icon;
      ImageView signalIcon = ViewBindings.findChildViewById(rootView, id);
      if (signalIcon == null) {
        break missingId;
      }

      id = R.id.sub_list;
      RecyclerView subList = ViewBindings.findChildViewById(rootView, id);
      if (subList == null) {
        break missingId;
      }

      id = R.id.sub_list_container;
      LinearLayout subListContainer = ViewBindings.findChildViewById(rootView, id);
      if (subListContainer == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ServerListItemBinding((LinearLayout) rootView, container, countryIcon,
          countryName, dropDown, subList, subListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
