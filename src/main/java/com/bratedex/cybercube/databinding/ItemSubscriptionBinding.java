/*
 * Wraps the item_subscription layout, exposing its root LinearLayout and the five TextViews with
 * subscription_ ids. Callers either inflate it or bind a view that is already inflated. bind
 * checks all five children before building anything, so a binding returned from bind has no null
 * field.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

public final class ItemSubscriptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView pricePerDay;

  @NonNull
  public final TextView title;

  /**
   * Stores the views as given without checking them; only bind verifies that each one exists.
   */
  public ItemSubscriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView discount,
      @NonNull TextView originalPrice, @NonNull TextView price, @NonNull TextView pricePerDay,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.discount = discount;
    this.originalPrice = originalPrice;
    this.price = price;
    this.pricePerDay = pricePerDay;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned View is the layout root that bind expects;
    // when attachToParent is true it is added to parent next, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // The five lookups run in this order, so if several children are missing, only the first is
    // reported, with subscription_discount checked before the others.
    missingId: {
      id = R.id.subscription_discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.subscription_original_price;
      TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.subscription_price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.subscription_price_per_day;
      TextView pricePerDay = ViewBindings.findChildViewById(rootView, id);
      if (pricePerDay == null) {
        break missingId;
      }

      id = R.id.subscription_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ItemSubscriptionBinding((LinearLayout) rootView, discount, originalPrice, price,
          pricePerDay, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
