package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_signup.xml layout file.
 */
public final class ActivitySignupBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_signup.xml file.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A reference to the back button.
     */
    @NonNull
    public final ImageView backButton;

    /**
     * A reference to the email EditText.
     */
    @NonNull
    public final EditText emailEditText;

    /**
     * A reference to the invite code EditText.
     */
    @NonNull
    public final EditText inviteCodeEditText;

    /**
     * A reference to the login link text.
     */
    @NonNull
    public final TextView loginLinkText;

    /**
     * A reference to the password EditText.
     */
    @NonNull
    public final EditText pwdEditText;

    /**
     * A reference to the signup button.
     */
    @NonNull
    public final Button signupButton;

    /**
     * A reference to the switch eye button.
     */
    @NonNull
    public final Button switchEyeButton;

    /**
     * The account name field: the same view as emailEditText.
     */
    @NonNull
    public final EditText usernameEditText;

    /**
     * The password field: the same view as pwdEditText.
     */
    @NonNull
    public final EditText passwordEditText;

    /**
     * The share code field: the same view as inviteCodeEditText.
     */
    @NonNull
    public final EditText shareCodeEditText;

    /**
     * A reference to the repeated password EditText.
     */
    @NonNull
    public final EditText repeatPasswordEditText;

    /**
     * A reference to the terms checkbox.
     */
    @NonNull
    public final CheckBox termsCheckbox;

    /**
     * A reference to the error text.
     */
    @NonNull
    public final TextView errorText;

    /**
     * Constructor for initializing the view binding class.
     *
     * @param rootLayout      the root layout of the activity_signup.xml file
     * @param backButton      the back button view in the activity_signup.xml file
     * @param emailEditText   the email EditText view in the activity_signup.xml file
     * @param inviteCodeEditText the invite code EditText view in the activity_signup.xml file
     * @param loginLinkText   the login link text view in the activity_signup.xml file
     * @param pwdEditText     the password EditText view in the activity_signup.xml file
     * @param signupButton    the signup button view in the activity_signup.xml file
     * @param switchEyeButton the switch eye button view in the activity_signup.xml file
     */
    public ActivitySignupBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull ImageView backButton,
                                 @NonNull EditText emailEditText,
                                 @NonNull EditText inviteCodeEditText,
                                 @NonNull TextView loginLinkText,
                                 @NonNull EditText pwdEditText,
                                 @NonNull Button signupButton,
                                 @NonNull Button switchEyeButton) {
        // The constructor does no checks of its own. bind() confirms that each view exists before
        // it calls this.
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.emailEditText = emailEditText;
        this.inviteCodeEditText = inviteCodeEditText;
        this.loginLinkText = loginLinkText;
        this.pwdEditText = pwdEditText;
        this.signupButton = signupButton;
        this.switchEyeButton = switchEyeButton;
        this.usernameEditText = emailEditText;
        this.passwordEditText = pwdEditText;
        this.shareCodeEditText = inviteCodeEditText;
        // bind() has confirmed these three views too, so the lookups below find them.
        this.repeatPasswordEditText = ViewBindings.findChildViewById(rootLayout,
                                                                     R.id.repeatPasswordEditText);
        this.termsCheckbox = ViewBindings.findChildViewById(rootLayout, R.id.termsCheckbox);
        this.errorText = ViewBindings.findChildViewById(rootLayout, R.id.tv_error_message);
    }

    /**
     * Returns the root layout of the activity_signup.xml file.
     *
     * @return the root layout of the activity_signup.xml file
     */
    @NonNull
    @Override
    public View getRoot() {
        // This is the same view object that was passed to bind(), the root of the layout.
        return rootLayout;
    }

    /**
     * Creates and returns a new {@link ActivitySignupBinding} instance by inflating the activity_signup.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @return a new {@link ActivitySignupBinding} instance
     */
    @NonNull
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout_* attributes get no parent to resolve against, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * Creates and returns a new {@link ActivitySignupBinding} instance by inflating the activity_signup.xml layout file.
     *
     * @param inflater       the layout inflater to be used for inflating the layout
     * @param parent         the parent view to which the layout will be attached
     * @param attachToParent whether the inflated layout should be attached to the parent view
     * @return a new {@link ActivitySignupBinding} instance
     */
    @NonNull
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflation never attaches; the parent only supplies layout params for the root. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(R.layout.activity_signup, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds the given view to create a new {@link ActivitySignupBinding} instance.
     *
     * @param view the view to be bound to the {@link ActivitySignupBinding}
     * @return a new {@link ActivitySignupBinding} instance
     */
    @NonNull
    public static ActivitySignupBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception after a break names the first
        // missing view in lookup order.
        int id;
        missingId: {
            id = R.id.btn_back;
            ImageView backButton = ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.emailEditText;
            EditText emailEditText = ViewBindings.findChildViewById(view, id);
            if (emailEditText == null) {
                break missingId;
            }

            id = R.id.inviteCodeEditText;
            EditText inviteCodeEditText = ViewBindings.findChildViewById(view, id);
            if (inviteCodeEditText == null) {
                break missingId;
            }

            id = R.id.login_link;
            TextView loginLinkText = ViewBindings.findChildViewById(view, id);
            if (loginLinkText == null) {
                break missingId;
            }

            // logo must be present even though no field keeps it. Its absence still fails the
            // bind.
            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(view, id);
            if (logo == null) {
                break missingId;
            }

            // password_layout must be a FrameLayout and must be present, although no field keeps
            // it.
            id = R.id.password_layout;
            FrameLayout passwordLayout = ViewBindings.findChildViewById(view, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.pwdEditText;
            EditText pwdEditText = ViewBindings.findChildViewById(view, id);
            if (pwdEditText == null) {
                break missingId;
            }

            id = R.id.signupButton;
            Button signupButton = ViewBindings.findChildViewById(view, id);
            if (signupButton == null) {
                break missingId;
            }

            // The subtitle and title views are checked only for presence. Either one missing fails
            // the bind.
            id = R.id.subtitle;
            TextView subTitleText = ViewBindings.findChildViewById(view, id);
            if (subTitleText == null) {
                break missingId;
            }

            // switchEyeButton is typed as a Button, so the view with this id must be a Button or a
            // subclass of it.
            id = R.id.switchEyeButton;
            Button switchEyeButton = ViewBindings.findChildViewById(view, id);
            if (switchEyeButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.repeatPasswordEditText;
            EditText repeatPasswordEditText = ViewBindings.findChildViewById(view, id);
            if (repeatPasswordEditText == null) {
                break missingId;
            }

            id = R.id.termsCheckbox;
            CheckBox termsCheckbox = ViewBindings.findChildViewById(view, id);
            if (termsCheckbox == null) {
                break missingId;
            }

            id = R.id.tv_error_message;
            TextView errorText = ViewBindings.findChildViewById(view, id);
            if (errorText == null) {
                break missingId;
            }

            // The root view passed in must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            return new ActivitySignupBinding((ConstraintLayout) view, backButton, emailEditText,
                                             inviteCodeEditText, loginLinkText, pwdEditText, signupButton,
                                             switchEyeButton);
        }

        // Reached only through a break. The message appends the resource name of the first missing
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                                                                                      .getResourceName(id)));
    }
}
