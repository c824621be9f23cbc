/*
 * Holds typed references to the eleven views of the activity_change_password layout so the screen
 * reads and updates them without its own id lookups. A binding is made by inflate, which inflates
 * the layout and calls bind, or by calling bind on an existing root. bind finds every id under the
 * root and stops at the first one absent; otherwise it hands all views to the constructor. The
 * fields are final, so one binding always points at the views of the one root it was built from.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_change_password.xml layout file.
 *
 * switchEyeButton sits in fl_old_password and hides with it; switchEyeButton2 serves the reset mode.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_change_password.xml file.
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
     * The EditText with the id et_confirm_new_password.
     */
    @NonNull
    public final EditText etConfirmNewPassword;

    /**
     * The EditText with the id et_new_password.
     */
    @NonNull
    public final EditText etNewPassword;

    /**
     * The EditText with the id et_old_password.
     */
    @NonNull
    public final EditText etOldPassword;

    /**
     * The frame with the id fl_old_password.
     */
    @NonNull
    public final FrameLayout flOldPassword;

    /**
     * The button with the id switchEyeButton.
     */
    @NonNull
    public final Button switchEyeButton;

    /**
     * The button with the id switchEyeButton2.
     */
    @NonNull
    public final Button switchEyeButton2;

    /**
     * The text view with the id tv_error_message.
     */
    @NonNull
    public final TextView tvErrorMessage;

    /**
     * The text view with the id tv_title.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Takes views in the same order as the fields; bind is the caller that guarantees each is
     * non-null, whereas a direct caller is held only by the annotations.
     */
    public ActivityChangePasswordBinding(@NonNull LinearLayout rootLayout,
                                         @NonNull ImageView btnBack,
                                         @NonNull Button btnConfirm,
                                         @NonNull EditText etConfirmNewPassword,
                                         @NonNull EditText etNewPassword,
                                         @NonNull EditText etOldPassword,
                                         @NonNull FrameLayout flOldPassword,
                                         @NonNull Button switchEyeButton,
                                         @NonNull Button switchEyeButton2,
                                         @NonNull TextView tvErrorMessage,
                                         @NonNull TextView tvTitle) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.btnConfirm = btnConfirm;
        this.etConfirmNewPassword = etConfirmNewPassword;
        this.etNewPassword = etNewPassword;
        this.etOldPassword = etOldPassword;
        this.flOldPassword = flOldPassword;
        this.switchEyeButton = switchEyeButton;
        this.switchEyeButton2 = switchEyeButton2;
        this.tvErrorMessage = tvErrorMessage;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the LinearLayout that bind cast from the given view, so it is the exact object
        // passed to bind.
        return rootLayout;
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.activity_change_password, parent, false);
        if (attachToParent) {
            // Adding happens after inflation, so the returned binding's root is already a child of
            // parent when bind runs.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityChangePasswordBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        missingId: {
            // Each id is tried in name order; with both tv_error_message and tv_title absent, the
            // exception names tv_error_message.
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            // The lookup is generic, so if the id sat on a view of another class, this assignment
            // would throw ClassCastException rather than report a missing id.
            Button btnConfirm = ViewBindings.findChildViewById(view, id);
            if (btnConfirm == null) {
                break missingId;
            }

            // The three EditTexts follow in name order, confirm before new before old, so a
            // missing et_confirm_new_password is reported even if the others are missing too.
            id = R.id.et_confirm_new_password;
            EditText etConfirmNewPassword = ViewBindings.findChildViewById(view, id);
            if (etConfirmNewPassword == null) {
                break missingId;
            }

            id = R.id.et_new_password;
            EditText etNewPassword = ViewBindings.findChildViewById(view, id);
            if (etNewPassword == null) {
                break missingId;
            }

            id = R.id.et_old_password;
            EditText etOldPassword = ViewBindings.findChildViewById(view, id);
            if (etOldPassword == null) {
                break missingId;
            }

            // Presence is all that counts: a view whose visibility is gone is still found, so
            // views the screen hides must stay in the layout.
            id = R.id.fl_old_password;
            FrameLayout flOldPassword = ViewBindings.findChildViewById(view, id);
            if (flOldPassword == null) {
                break missingId;
            }

            id = R.id.switchEyeButton;
            Button switchEyeButton = ViewBindings.findChildViewById(view, id);
            if (switchEyeButton == null) {
                break missingId;
            }

            // These are two separate ids and each is required; dropping either from the layout
            // makes bind fail even if the screen never shows it.
            id = R.id.switchEyeButton2;
            Button switchEyeButton2 = ViewBindings.findChildViewById(view, id);
            if (switchEyeButton2 == null) {
                break missingId;
            }

            id = R.id.tv_error_message;
            TextView tvErrorMessage = ViewBindings.findChildViewById(view, id);
            if (tvErrorMessage == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; the checks on the ids do not cover the root's own
            // type.
            return new ActivityChangePasswordBinding((LinearLayout) view, btnBack, btnConfirm,
                                                     etConfirmNewPassword, etNewPassword,
                                                     etOldPassword, flOldPassword, switchEyeButton,
                                                     switchEyeButton2, tvErrorMessage, tvTitle);
        }
        // Only a break reaches here, so a layout that has every id never builds this message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
