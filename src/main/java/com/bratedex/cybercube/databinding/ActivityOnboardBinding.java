package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_onboard.xml layout file.
 */
public final class ActivityOnboardBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_onboard.xml file.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A reference to the action button.
     */
    @NonNull
    public final ImageView actionButton;

    /**
     * A reference to the ViewPager2.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Constructor for initializing the view binding class.
     *
     * @param rootLayout    the root layout of the activity_onboard.xml file
     * @param actionButton  the action button view in the activity_onboard.xml file
     * @param viewPager     the ViewPager2 view in the activity_onboard.xml file
     */
    public ActivityOnboardBinding(@NonNull ConstraintLayout rootLayout,
                                  @NonNull ImageView actionButton,
                                  @NonNull ViewPager2 viewPager) {
        // The constructor does no checks of its own. bind() confirms that both views exist before
        // it calls this.
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.viewPager = viewPager;
    }

    /**
     * Returns the root layout of the activity_onboard.xml file.
     *
     * @return the root layout of the activity_onboard.xml file
     */
    @NonNull
    @Override
    public View getRoot() {
        // This is the same view object that was passed to bind(), the root of the layout.
        return rootLayout;
    }

    /**
     * Creates and returns a new {@link ActivityOnboardBinding} instance by inflating the
     * activity_onboard.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @return a new {@link ActivityOnboardBinding} instance
     */
    @NonNull
    public static ActivityOnboardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout_* attributes get no parent to resolve against, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * Creates and returns a new {@link ActivityOnboardBinding} instance by inflating the
     * activity_onboard.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @param parent the parent view to which the layout will be attached
     * @param attachToParent whether the inflated layout should be attached to the parent view
     * @return a new {@link ActivityOnboardBinding} instance
     */
    @NonNull
    public static ActivityOnboardBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflation never attaches; the parent only supplies layout params for the root. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(R.layout.activity_onboard, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds the given view to create a new {@link ActivityOnboardBinding} instance.
     *
     * @param view the view to be bound to the {@link ActivityOnboardBinding}
     * @return a new {@link ActivityOnboardBinding} instance
     */
    @NonNull
    public static ActivityOnboardBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception after a break names the view
        // that was not found.
        int id;
        missingId: {
            id = R.id.actionButton;
            ImageView actionButton = ViewBindings.findChildViewById(view, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root view passed in must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            return new ActivityOnboardBinding((ConstraintLayout) view, actionButton, viewPager);
        }

        // Reached only through a break. The message appends the resource name of the first missing
        // id.
        throw new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(id));
    }
}
