package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_login.xml layout file.
 */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_login.xml file.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A reference to the back button.
     */
    @NonNull
    public final ImageView backButton;

    /**
     * A reference to the login button.
     */
    @NonNull
    public final Button loginButton;

    /**
     * A reference to the register text.
     */
    @NonNull
    public final TextView registerText;

    /**
     * A reference to the tab layout.
     */
    @NonNull
    public final TabLayout tabLayout;

    /**
     * A reference to the view pager.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Constructor for initializing the view binding class.
     *
     * @param rootLayout    the root layout of the activity_login.xml file
     * @param backButton    the back button view in the activity_login.xml file
     * @param loginButton   the login button view in the activity_login.xml file
     * @param registerText  the register text view in the activity_login.xml file
     * @param tabLayout     the tab layout view in the activity_login.xml file
     * @param viewPager     the view pager view in the activity_login.xml file
     */
    public ActivityLoginBinding(@NonNull ConstraintLayout rootLayout,
                                @NonNull ImageView backButton,
                                @NonNull Button loginButton,
                                @NonNull TextView registerText,
                                @NonNull TabLayout tabLayout,
                                @NonNull ViewPager2 viewPager) {
        // The constructor does no checks of its own. bind() confirms that each view exists before
        // it calls this.
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.loginButton = loginButton;
        this.registerText = registerText;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Returns the root layout of the activity_login.xml file.
     *
     * @return the root layout of the activity_login.xml file
     */
    @NonNull
    @Override
    public View getRoot() {
        // This is the same view object that was passed to bind(), the root of the layout.
        return rootLayout;
    }

    /**
     * Creates and returns a new {@link ActivityLoginBinding} instance by inflating the
     * activity_login.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @return a new {@link ActivityLoginBinding} instance
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout_* attributes get no parent to resolve against, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * Creates and returns a new {@link ActivityLoginBinding} instance by inflating the
     * activity_login.xml layout file.
     *
     * @param inflater      the layout inflater to be used for inflating the layout
     * @param parent        the parent view to which the layout will be attached
     * @param attachToParent whether the inflated layout should be attached to the parent view
     * @return a new {@link ActivityLoginBinding} instance
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflation never attaches; the parent only supplies layout params for the root. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds the given view to create a new {@link ActivityLoginBinding} instance.
     *
     * @param view the view to be bound to the {@link ActivityLoginBinding}
     * @return a new {@link ActivityLoginBinding} instance
     */
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception after a break names the view
        // that was not found.
        int id;
        missingId: {
            // Lookups run in a fixed order. When several views are missing, only the first one in
            // this order is reported.
            id = R.id.btn_back;
            ImageView backButton = ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.loginButton;
            Button loginButton = ViewBindings.findChildViewById(view, id);
            if (loginButton == null) {
                break missingId;
            }

            // logo must be present even though no field keeps it. Its absence still fails the
            // bind.
            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(view, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.register;
            TextView registerText = ViewBindings.findChildViewById(view, id);
            if (registerText == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout == null) {
                break missingId;
            }

            // tabLayoutContainer must be present even though no field keeps it. Its absence still
            // fails the bind.
            id = R.id.tabLayoutContainer;
            FrameLayout tabLayoutContainer = ViewBindings.findChildViewById(view, id);
            if (tabLayoutContainer == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root view passed in must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            return new ActivityLoginBinding((ConstraintLayout) view, backButton, loginButton,
                                            registerText, tabLayout, viewPager);
        }

        // A required view with this id is missing.
        throw new NullPointerException("Missing required view with ID: " +
                                       view.getResources().getResourceName(id));
    }
}
