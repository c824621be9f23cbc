/*
 * Wraps the activity_forget_pwd layout's root and its three required views, a back image, a
 * confirm button and the et_email field, in one typed object. inflate builds the view tree and
 * calls bind. bind looks up the three ids under the root before handing them to the constructor,
 * so a returned binding always has all three.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_forget_pwd.xml layout file.
 */
public final class ActivityForgetPwdBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_forget_pwd.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The image with the id btn_back.
     */
    @NonNull
    public final ImageView btnBack;

    /**
     * The button with the id btn_confirm.
     */
    @NonNull
    public final Button btnConfirm;

    /**
     * The EditText with the id et_email.
     */
    @NonNull
    public final EditText etEmail;

    public ActivityForgetPwdBinding(@NonNull LinearLayout rootLayout,
                                    @NonNull ImageView btnBack,
                                    @NonNull Button btnConfirm,
                                    @NonNull EditText etEmail) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.btnConfirm = btnConfirm;
        this.etEmail = etEmail;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so nothing is attached and the root's layout_ attributes are not
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.activity_forget_pwd, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityForgetPwdBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        missingId: {
            // Lookup order is btn_back, btn_confirm, et_email; the first of these that is absent
            // ends the search and is named in the exception.
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(view, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.et_email;
            // If et_email exists but is not an EditText, the generic lookup makes this assignment
            // throw ClassCastException instead.
            EditText etEmail = ViewBindings.findChildViewById(view, id);
            if (etEmail == null) {
                break missingId;
            }

            // With only three views found the binding is complete; the cast requires the root to
            // be a LinearLayout.
            return new ActivityForgetPwdBinding((LinearLayout) view, btnBack, btnConfirm, etEmail);
        }
        // The message is built from the resource name, so it reads like Missing required view with
        // ID: com.bratedex.cybercube:id/et_email.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
