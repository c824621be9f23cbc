/*
 * Binds an onboarding page layout: a ConstraintLayout root holding a title, an icon, two
 * description text views and an indicator container. inflate creates the view tree and hands its
 * root to bind, which resolves the five children by id in a fixed order and throws on the first
 * one absent. Once constructed, every field refers to a view inside the same root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the fragment_onboard.xml layout file.
 *
 * indicatorLayout holds one indicator view per onboarding page, in page order.
 */
public final class FragmentOnboardBinding implements ViewBinding {

    /**
     * A reference to the root layout of the fragment_onboard.xml file.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The text view with the id descriptionTextView1.
     */
    @NonNull
    public final TextView descriptionTextView1;

    /**
     * The text view with the id descriptionTextView2.
     */
    @NonNull
    public final TextView descriptionTextView2;

    /**
     * The image with the id iconImageView.
     */
    @NonNull
    public final ImageView iconImageView;

    /**
     * The layout with the id indicatorLayout.
     */
    @NonNull
    public final LinearLayout indicatorLayout;

    /**
     * The text view with the id titleTextView.
     */
    @NonNull
    public final TextView titleTextView;

    /**
     * Assigns the six views without validation; bind is the path that guarantees they exist under
     * one root.
     */
    public FragmentOnboardBinding(@NonNull ConstraintLayout rootLayout,
                                  @NonNull TextView descriptionTextView1,
                                  @NonNull TextView descriptionTextView2,
                                  @NonNull ImageView iconImageView,
                                  @NonNull LinearLayout indicatorLayout,
                                  @NonNull TextView titleTextView) {
        this.rootLayout = rootLayout;
        this.descriptionTextView1 = descriptionTextView1;
        this.descriptionTextView2 = descriptionTextView2;
        this.iconImageView = iconImageView;
        this.indicatorLayout = indicatorLayout;
        this.titleTextView = titleTextView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentOnboardBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload: inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.fragment_onboard, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The root is not searched: ViewBindings.findChildViewById looks only among the root's
     * descendants, so the root's own id does not matter here.
     */
    @NonNull
    public static FragmentOnboardBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        // Lookup order is descriptionTextView1, descriptionTextView2, iconImageView,
        // indicatorLayout, titleTextView; this order decides which id the exception reports when
        // several are missing.
        missingId: {
            id = R.id.descriptionTextView1;
            TextView descriptionTextView1 = ViewBindings.findChildViewById(view, id);
            if (descriptionTextView1 == null) {
                break missingId;
            }

            id = R.id.descriptionTextView2;
            TextView descriptionTextView2 = ViewBindings.findChildViewById(view, id);
            if (descriptionTextView2 == null) {
                break missingId;
            }

            id = R.id.iconImageView;
            ImageView iconImageView = ViewBindings.findChildViewById(view, id);
            if (iconImageView == null) {
                break missingId;
            }

            // The view with this id must be a LinearLayout; the generic lookup's result is cast to
            // the declared type, so a different widget fails with ClassCastException.
            id = R.id.indicatorLayout;
            LinearLayout indicatorLayout = ViewBindings.findChildViewById(view, id);
            if (indicatorLayout == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(view, id);
            if (titleTextView == null) {
                break missingId;
            }

            // Reached only when all five lookups returned non-null; the root cast requires a
            // ConstraintLayout.
            return new FragmentOnboardBinding((ConstraintLayout) view, descriptionTextView1,
                                              descriptionTextView2, iconImageView, indicatorLayout,
                                              titleTextView);
        }
        // Example: if both iconImageView and titleTextView are missing, the block breaks at
        // iconImageView, so only iconImageView is named and titleTextView is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
