/*
 * Binds an SMS login form: a LinearLayout root with a phone EditText, a code EditText and a
 * getCodeButton Button. inflate creates the layout and hands the root to bind, which finds the
 * three children by id and throws on the first missing one, so a constructed binding holds all
 * four views.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the fragment_sms_login.xml layout file.
 */
public final class FragmentSmsLoginBinding implements ViewBinding {

    /**
     * A reference to the root layout of the fragment_sms_login.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The EditText with the id codeEditText.
     */
    @NonNull
    public final EditText codeEditText;

    /**
     * The button with the id getCodeButton.
     */
    @NonNull
    public final Button getCodeButton;

    /**
     * The EditText with the id phoneEditText.
     */
    @NonNull
    public final EditText phoneEditText;

    /**
     * Assigns the views as passed; nothing here verifies that they share a root.
     */
    public FragmentSmsLoginBinding(@NonNull LinearLayout rootLayout,
                                   @NonNull EditText codeEditText,
                                   @NonNull Button getCodeButton,
                                   @NonNull EditText phoneEditText) {
        this.rootLayout = rootLayout;
        this.codeEditText = codeEditText;
        this.getCodeButton = getCodeButton;
        this.phoneEditText = phoneEditText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without parent or attachment; the caller adds the root wherever needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.fragment_sms_login, parent, false);
        // When attachToParent is true, parent must not be null.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Searches only the descendants of view; the root is taken by casting view itself.
     */
    @NonNull
    public static FragmentSmsLoginBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        // codeEditText is looked up first, then getCodeButton, then phoneEditText; a missing one
        // stops the search there.
        missingId: {
            id = R.id.codeEditText;
            EditText codeEditText = ViewBindings.findChildViewById(view, id);
            if (codeEditText == null) {
                break missingId;
            }

            id = R.id.getCodeButton;
            Button getCodeButton = ViewBindings.findChildViewById(view, id);
            if (getCodeButton == null) {
                break missingId;
            }

            id = R.id.phoneEditText;
            EditText phoneEditText = ViewBindings.findChildViewById(view, id);
            if (phoneEditText == null) {
                break missingId;
            }

            // All three children were found; a root that is not a LinearLayout throws
            // ClassCastException.
            return new FragmentSmsLoginBinding((LinearLayout) view, codeEditText, getCodeButton,
                                               phoneEditText);
        }
        // Example: with phoneEditText missing, the first two lookups pass, id is
        // R.id.phoneEditText, and the message names package:id/phoneEditText.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
