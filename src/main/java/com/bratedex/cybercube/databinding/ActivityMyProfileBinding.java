package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_my_profile.xml layout file.
 */
public final class ActivityMyProfileBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_my_profile.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * A reference to the back button.
     */
    @NonNull
    public final ImageView backButton;

    /**
     * A reference to the delete account button.
     */
    @NonNull
    public final Button deleteAccountButton;

    /**
     * A reference to the logout button.
     */
    @NonNull
    public final Button logoutButton;

    /**
     * A reference to the modify password button.
     */
    @NonNull
    public final Button modifyPwdButton;

    /**
     * A reference to the name text view.
     */
    @NonNull
    public final TextView nameText;

    /**
     * Constructor for initializing the view binding class.
     *
     * @param rootLayout         the root layout of the activity_my_profile.xml file
     * @param backButton         the back button view in the activity_my_profile.xml file
     * @param deleteAccountButton the delete account button view in the activity_my_profile.xml file
     * @param logoutButton       the logout button view in the activity_my_profile.xml file
     * @param modifyPwdButton    the modify password button view in the activity_my_profile.xml file
     * @param nameText           the name text view in the activity_my_profile.xml file
     */
    public ActivityMyProfileBinding(@NonNull LinearLayout rootLayout,
                                    @NonNull ImageView backButton,
                                    @NonNull Button deleteAccountButton,
                                    @NonNull Button logoutButton,
                                    @NonNull Button modifyPwdButton,
                                    @NonNull TextView nameText) {
        // The constructor does no checks of its own. bind() confirms that each view exists before
        // it calls this.
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.deleteAccountButton = deleteAccountButton;
        this.logoutButton = logoutButton;
        this.modifyPwdButton = modifyPwdButton;
        this.nameText = nameText;
    }

    /**
     * Returns the root layout of the activity_my_profile.xml file.
     *
     * @return the root layout of the activity_my_profile.xml file
     */
    @NonNull
    @Override
    public View getRoot() {
        // This is the same view object that was passed to bind(), the root of the layout.
        return rootLayout;
    }

    /**
     * Creates and returns a new {@link ActivityMyProfileBinding} instance by inflating the
     * activity_my_profile.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @return a new {@link ActivityMyProfileBinding} instance
     */
    @NonNull
    public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout_* attributes get no parent to resolve against, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * Creates and returns a new {@link ActivityMyProfileBinding} instance by inflating the
     * activity_my_profile.xml layout file.
     *
     * @param inflater      the layout inflater to be used for inflating the layout
     * @param parent        the parent view to which the layout will be attached
     * @param attachToParent whether the inflated layout should be attached to the parent view
     * @return a new {@link ActivityMyProfileBinding} instance
     */
    @NonNull
    public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflation never attaches; the parent only supplies layout params for the root. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(R.layout.activity_my_profile, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds the given view to create a new {@link ActivityMyProfileBinding} instance.
     *
     * @param view the view to be bound to the {@link ActivityMyProfileBinding}
     * @return a new {@link ActivityMyProfileBinding} instance
     */
    @NonNull
    public static ActivityMyProfileBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception after a break names the view
        // that was not found.
        int id;
        missingId: {
            // Every view looked up here is kept in a field. Lookups run in a fixed order, and only
            // the first missing view is reported.
            id = R.id.btn_back;
            ImageView backButton = ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.btn_delete_account;
            Button deleteAccountButton = ViewBindings.findChildViewById(view, id);
            if (deleteAccountButton == null) {
                break missingId;
            }

            id = R.id.btn_logout;
            Button logoutButton = ViewBindings.findChildViewById(view, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.btn_modify_pwd;
            Button modifyPwdButton = ViewBindings.findChildViewById(view, id);
            if (modifyPwdButton == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView nameText = ViewBindings.findChildViewById(view, id);
            if (nameText == null) {
                break missingId;
            }

            // The root view passed in must be a LinearLayout, or this cast throws
            // ClassCastException.
            return new ActivityMyProfileBinding((LinearLayout) view, backButton, deleteAccountButton,
                    logoutButton, modifyPwdButton, nameText);
        }

        // A required view with this id is missing.
        throw new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(id));
    }
}
