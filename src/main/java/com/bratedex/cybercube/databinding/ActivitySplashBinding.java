package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_splash.xml layout file.
 */
public final class ActivitySplashBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_splash.xml file.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Constructor for initializing the view binding class.
     *
     * @param rootLayout the root layout of the activity_splash.xml file
     */
    public ActivitySplashBinding(@NonNull RelativeLayout rootLayout) {
        // The constructor does no checks of its own. This binding holds only the root view.
        this.rootLayout = rootLayout;
    }

    /**
     * Returns the root layout of the activity_splash.xml file.
     *
     * @return the root layout of the activity_splash.xml file
     */
    @NonNull
    @Override
    public View getRoot() {
        // This is the same view object that was passed to bind(), the root of the layout.
        return rootLayout;
    }

    /**
     * Creates and returns a new {@link ActivitySplashBinding} instance by inflating the
     * activity_splash.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @return a new {@link ActivitySplashBinding} instance
     */
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout_* attributes get no parent to resolve against, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * Creates and returns a new {@link ActivitySplashBinding} instance by inflating the
     * activity_splash.xml layout file.
     *
     * @param inflater       the layout inflater to be used for inflating the layout
     * @param parent         the parent view to which the layout will be attached
     * @param attachToParent whether the inflated layout should be attached to the parent view
     * @return a new {@link ActivitySplashBinding} instance
     */
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflation never attaches; the parent only supplies layout params for the root. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds the given view to create a new {@link ActivitySplashBinding} instance.
     *
     * @param view the view to be bound to the {@link ActivitySplashBinding}
     * @return a new {@link ActivitySplashBinding} instance
     */
    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view) {
        // Only one view is checked, so a missing icon throws here directly without a labeled
        // block.
        int id;
        // iconImageView must be present even though no field keeps it.
        id = R.id.iconImageView;
        ImageView iconImageView = ViewBindings.findChildViewById(view, id);
        if (iconImageView == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                            view.getResources().getResourceName(id));
        }

        // The root view passed in must be a RelativeLayout, or this cast throws
        // ClassCastException.
        return new ActivitySplashBinding((RelativeLayout) view);
    }
}
