/*
 * Wraps the sub_list_item layout, exposing its root LinearLayout, the radioIcon ImageView and the
 * subItem TextView. bind checks for three children, radio_icon, signal_icon and sub_item, in that
 * order and throws naming the first one missing. Otherwise it builds the binding from the root and
 * two of them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

public final class SubListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView radioIcon;

  @NonNull
  public final TextView subItem;

  /**
   * Does no checking; bind is the path that guarantees the views exist.
   */
  public SubListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView radioIcon,
      @NonNull TextView subItem) {
    this.rootView = rootView;
    this.radioIcon = radioIcon;
    this.subItem = subItem;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static SubListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root. parent, when given, lends layout
    // params, and a true attachToParent then adds the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.sub_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubListItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.radio_icon;
      ImageView radioIcon = ViewBindings.findChildViewById(rootView, id);
      if (radioIcon == null) {
        break missingId;
      }

      id = R.id.signal_icon;
      ImageView signalIcon = ViewBindings.findChildViewById(rootView, id);
      if (signalIcon == null) {
        break missingId;
      }

      id = R.id.sub_item;
      TextView subItem = ViewBindings.findChildViewById(rootView, id);
      if (subItem == null) {
        break missingId;
      }

      return new SubListItemBinding((LinearLayout) rootView, radioIcon, subItem);
    }
    // Example: if radio_icon is found but signal_icon is not, id holds R.id.signal_icon and the
    // message gives its full resource name, package:id/signal_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
