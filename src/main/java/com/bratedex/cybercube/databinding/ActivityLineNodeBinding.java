package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_line_node.xml layout file.
 */
public final class ActivityLineNodeBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_line_node.xml file.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A reference to the back button.
     */
    @NonNull
    public final ImageView backButton;

    /**
     * A reference to the TabLayout.
     */
    @NonNull
    public final TabLayout tabLayout;

    /**
     * A reference to the ViewPager2.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Constructor for initializing the view binding class.
     *
     * @param rootLayout the root layout of the activity_line_node.xml file
     * @param backButton the back button view in the activity_line_node.xml file
     * @param tabLayout the TabLayout view in the activity_line_node.xml file
     * @param viewPager the ViewPager2 view in the activity_line_node.xml file
     */
    public ActivityLineNodeBinding(@NonNull ConstraintLayout rootLayout,
                                   @NonNull ImageView backButton,
                                   @NonNull TabLayout tabLayout,
                                   @NonNull ViewPager2 viewPager) {
        // The constructor does no checks of its own. bind() confirms that each view exists before
        // it calls this.
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Returns the root layout of the activity_line_node.xml file.
     *
     * @return the root layout of the activity_line_node.xml file
     */
    @NonNull
    @Override
    public View getRoot() {
        // This is the same view object that was passed to bind(), the root of the layout.
        return rootLayout;
    }

    /**
     * Creates and returns a new {@link ActivityLineNodeBinding} instance by inflating the
     * activity_line_node.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @return a new {@link ActivityLineNodeBinding} instance
     */
    @NonNull
    public static ActivityLineNodeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout_* attributes get no parent to resolve against, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * Creates and returns a new {@link ActivityLineNodeBinding} instance by inflating the
     * activity_line_node.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @param parent the parent view to which the layout will be attached
     * @param attachToParent whether the inflated layout should be attached to the parent view
     * @return a new {@link ActivityLineNodeBinding} instance
     */
    @NonNull
    public static ActivityLineNodeBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflation never attaches; the parent only supplies layout params for the root. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(R.layout.activity_line_node, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds the given view to create a new {@link ActivityLineNodeBinding} instance.
     *
     * @param view the view to be bound to the {@link ActivityLineNodeBinding}
     * @return a new {@link ActivityLineNodeBinding} instance
     */
    @NonNull
    public static ActivityLineNodeBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so after a break it names the first missing view
        // in lookup order.
        int id;
        missingId: {
            id = R.id.btn_back;
            ImageView backButton = ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The container and the title bar must be present even though no field keeps them. If
            // either is missing, the bind fails.
            id = R.id.tabLayoutContainer;
            FrameLayout tabLayoutContainer = ViewBindings.findChildViewById(view, id);
            if (tabLayoutContainer == null) {
                break missingId;
            }

            id = R.id.title_bar;
            RelativeLayout titleBar = ViewBindings.findChildViewById(view, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root view passed in must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            return new ActivityLineNodeBinding((ConstraintLayout) view, backButton, tabLayout,
                                               viewPager);
        }

        // Reached only through a break. The message appends the resource name of id, which has the
        // form package:id/entry, for example ending in id/tab_layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                                                                                        .getResourceName(id)));
    }
}
