/*
 * Holds typed references to the views of a one-time-code screen: a root LinearLayout, a back
 * image, a confirm button, six EditTexts for the code's digits and a resend text view. An instance
 * comes either from inflate, which builds the layout and hands its root to bind, or from bind on a
 * view already inflated. bind looks up every required child by id and throws if any is absent, so
 * a constructed binding never holds a null view. getRoot returns the root so the caller can attach
 * the whole tree.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_verify_otp.xml layout file.
 */
public final class ActivityVerifyOtpBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_verify_otp.xml file.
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
     * The EditText with the id et_digit_1.
     */
    @NonNull
    public final EditText etDigit1;

    /**
     * The EditText with the id et_digit_2.
     */
    @NonNull
    public final EditText etDigit2;

    /**
     * The EditText with the id et_digit_3.
     */
    @NonNull
    public final EditText etDigit3;

    /**
     * The EditText with the id et_digit_4.
     */
    @NonNull
    public final EditText etDigit4;

    /**
     * The EditText with the id et_digit_5.
     */
    @NonNull
    public final EditText etDigit5;

    /**
     * The EditText with the id et_digit_6.
     */
    @NonNull
    public final EditText etDigit6;

    /**
     * The text view with the id tv_resend_otp.
     */
    @NonNull
    public final TextView tvResendOtp;

    /**
     * Only stores the given views and checks nothing, so a caller that skips bind must pass a root
     * and children that really belong together.
     */
    public ActivityVerifyOtpBinding(@NonNull LinearLayout rootLayout,
                                    @NonNull ImageView btnBack,
                                    @NonNull Button btnConfirm,
                                    @NonNull EditText etDigit1,
                                    @NonNull EditText etDigit2,
                                    @NonNull EditText etDigit3,
                                    @NonNull EditText etDigit4,
                                    @NonNull EditText etDigit5,
                                    @NonNull EditText etDigit6,
                                    @NonNull TextView tvResendOtp) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.btnConfirm = btnConfirm;
        this.etDigit1 = etDigit1;
        this.etDigit2 = etDigit2;
        this.etDigit3 = etDigit3;
        this.etDigit4 = etDigit4;
        this.etDigit5 = etDigit5;
        this.etDigit6 = etDigit6;
        this.tvResendOtp = tvResendOtp;
    }

    /**
     * Returns the same LinearLayout that bind cast from the inflated view, typed as View to
     * satisfy ViewBinding.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Shortcut with no parent: the root gets no layout params from a parent and is attached
     * nowhere.
     */
    @NonNull
    public static ActivityVerifyOtpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVerifyOtpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.activity_verify_otp, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Works on any view whose descendants carry these ids and whose own type is LinearLayout; the
     * cast at the end throws ClassCastException otherwise.
     */
    @NonNull
    public static ActivityVerifyOtpBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        // Labelled block: each failed lookup breaks out to the throw below, while full success
        // returns from inside, so the throw is reached only when a view is missing.
        missingId: {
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

            id = R.id.et_digit_1;
            EditText etDigit1 = ViewBindings.findChildViewById(view, id);
            if (etDigit1 == null) {
                break missingId;
            }

            id = R.id.et_digit_2;
            EditText etDigit2 = ViewBindings.findChildViewById(view, id);
            if (etDigit2 == null) {
                break missingId;
            }

            id = R.id.et_digit_3;
            EditText etDigit3 = ViewBindings.findChildViewById(view, id);
            if (etDigit3 == null) {
                break missingId;
            }

            id = R.id.et_digit_4;
            EditText etDigit4 = ViewBindings.findChildViewById(view, id);
            if (etDigit4 == null) {
                break missingId;
            }

            id = R.id.et_digit_5;
            EditText etDigit5 = ViewBindings.findChildViewById(view, id);
            if (etDigit5 == null) {
                break missingId;
            }

            id = R.id.et_digit_6;
            EditText etDigit6 = ViewBindings.findChildViewById(view, id);
            if (etDigit6 == null) {
                break missingId;
            }

            id = R.id.tv_resend_otp;
            TextView tvResendOtp = ViewBindings.findChildViewById(view, id);
            if (tvResendOtp == null) {
                break missingId;
            }

            // All nine children were found; the root itself is cast, because findChildViewById
            // searched only below it.
            return new ActivityVerifyOtpBinding((LinearLayout) view, btnBack, btnConfirm, etDigit1,
                                                etDigit2, etDigit3, etDigit4, etDigit5, etDigit6,
                                                tvResendOtp);
        }
        // Example: if et_digit_3 is absent, btn_back, btn_confirm and the first two digits were
        // found, id is R.id.et_digit_3 at the break, and the message ends with a name of the form
        // package:id/et_digit_3; later ids were never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
