/*
 * Binds a password login form: a LinearLayout root with username and password EditTexts, a
 * switchEyeButton Button and a forgetPassword text view. inflate builds the layout and passes it
 * to bind, which resolves the four children by id and throws naming the first one absent, so a
 * constructed binding holds no null views.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the fragment_pwd_login.xml layout file.
 */
public final class FragmentPwdLoginBinding implements ViewBinding {

    /**
     * A reference to the root layout of the fragment_pwd_login.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The text view with the id forgetPassword.
     */
    @NonNull
    public final TextView forgetPassword;

    /**
     * The EditText with the id pwdEditText.
     */
    @NonNull
    public final EditText pwdEditText;

    /**
     * The button with the id switchEyeButton.
     */
    @NonNull
    public final Button switchEyeButton;

    /**
     * The EditText with the id usernameEditText.
     */
    @NonNull
    public final EditText usernameEditText;

    /**
     * Stores the views unchecked; only bind ensures they were all found under the same root.
     */
    public FragmentPwdLoginBinding(@NonNull LinearLayout rootLayout,
                                   @NonNull TextView forgetPassword,
                                   @NonNull EditText pwdEditText,
                                   @NonNull Button switchEyeButton,
                                   @NonNull EditText usernameEditText) {
        this.rootLayout = rootLayout;
        this.forgetPassword = forgetPassword;
        this.pwdEditText = pwdEditText;
        this.switchEyeButton = switchEyeButton;
        this.usernameEditText = usernameEditText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentPwdLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Single-argument form: no parent, no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPwdLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.fragment_pwd_login, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The five fields come from one view tree: four lookups below the root plus the cast root
     * itself.
     */
    @NonNull
    public static FragmentPwdLoginBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        // Order of lookups is forgetPassword, pwdEditText, switchEyeButton, usernameEditText; with
        // several missing, the earliest in this order is reported.
        missingId: {
            id = R.id.forgetPassword;
            TextView forgetPassword = ViewBindings.findChildViewById(view, id);
            if (forgetPassword == null) {
                break missingId;
            }

            id = R.id.pwdEditText;
            EditText pwdEditText = ViewBindings.findChildViewById(view, id);
            if (pwdEditText == null) {
                break missingId;
            }

            // switchEyeButton must be a Button or a subclass; another widget under this id throws
            // ClassCastException on assignment.
            id = R.id.switchEyeButton;
            Button switchEyeButton = ViewBindings.findChildViewById(view, id);
            if (switchEyeButton == null) {
                break missingId;
            }

            id = R.id.usernameEditText;
            EditText usernameEditText = ViewBindings.findChildViewById(view, id);
            if (usernameEditText == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed; the root must be a LinearLayout.
            return new FragmentPwdLoginBinding((LinearLayout) view, forgetPassword, pwdEditText,
                                               switchEyeButton, usernameEditText);
        }
        // Example: if pwdEditText is missing, forgetPassword was found, id is R.id.pwdEditText and
        // the message names it; switchEyeButton and usernameEditText are not checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
