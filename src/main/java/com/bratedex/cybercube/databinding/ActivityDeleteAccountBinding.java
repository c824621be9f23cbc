/*
 * Collects the views of the activity_delete_account layout into one object with typed, non-null
 * fields. The inflate methods inflate the layout, optionally attach it, and pass it to bind. bind
 * finds the nine required ids under the root in name order and either builds the binding or throws
 * for the first id it misses. The constructor only stores what it receives, and getRoot returns
 * the root as a View.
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
 * A view binding class for the activity_delete_account.xml layout file.
 */
public final class ActivityDeleteAccountBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_delete_account.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The image with the id btn_back.
     */
    @NonNull
    public final ImageView backButton;

    /**
     * The button with the id btn_submit.
     */
    @NonNull
    public final Button btnSubmit;

    /**
     * The button with the id getCodeButton.
     */
    @NonNull
    public final Button getCodeButton;

    /**
     * The frame with the id layout_pwd.
     */
    @NonNull
    public final FrameLayout layoutPwd;

    /**
     * The layout with the id layout_sms.
     */
    @NonNull
    public final LinearLayout layoutSms;

    /**
     * The EditText with the id pwdEditText.
     */
    @NonNull
    public final EditText pwdEditText;

    /**
     * The EditText with the id smsEditText.
     */
    @NonNull
    public final EditText smsEditText;

    /**
     * The button with the id switchEyeButton.
     */
    @NonNull
    public final Button switchEyeButton;

    /**
     * The text view with the id tv_tips.
     */
    @NonNull
    public final TextView tvTips;

    /**
     * The constructor does no checks; nullity rests on the annotations and on bind, which never
     * passes a null.
     */
    public ActivityDeleteAccountBinding(@NonNull LinearLayout rootLayout,
                                        @NonNull ImageView backButton,
                                        @NonNull Button btnSubmit,
                                        @NonNull Button getCodeButton,
                                        @NonNull FrameLayout layoutPwd,
                                        @NonNull LinearLayout layoutSms,
                                        @NonNull EditText pwdEditText,
                                        @NonNull EditText smsEditText,
                                        @NonNull Button switchEyeButton,
                                        @NonNull TextView tvTips) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.btnSubmit = btnSubmit;
        this.getCodeButton = getCodeButton;
        this.layoutPwd = layoutPwd;
        this.layoutSms = layoutSms;
        this.pwdEditText = pwdEditText;
        this.smsEditText = smsEditText;
        this.switchEyeButton = switchEyeButton;
        this.tvTips = tvTips;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the stored root, which is the same view object bind received.
        return rootLayout;
    }

    @NonNull
    public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.activity_delete_account, parent, false);
        // Attaching is done here instead of by the inflater, so the root joins parent as its last
        // child.
        if (attachToParent) {
            parent.addView(view);
        }
        // bind is also public, so a root inflated some other way gets the same checks.
        return bind(view);
    }

    @NonNull
    public static ActivityDeleteAccountBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        missingId: {
            // btn_back sorts first, so a layout missing every id reports btn_back.
            id = R.id.btn_back;
            // Found under the id btn_back but stored as backButton, so the field name differs from
            // the id used in the other bindings.
            ImageView backButton = ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.btn_submit;
            Button btnSubmit = ViewBindings.findChildViewById(view, id);
            if (btnSubmit == null) {
                break missingId;
            }

            // getCodeButton is a field holding a Button, not an accessor method, despite the get
            // prefix.
            id = R.id.getCodeButton;
            Button getCodeButton = ViewBindings.findChildViewById(view, id);
            if (getCodeButton == null) {
                break missingId;
            }

            id = R.id.layout_pwd;
            // layout_pwd must be a FrameLayout and layout_sms a LinearLayout; the generic lookup
            // casts to these, so another view class under either id throws ClassCastException.
            FrameLayout layoutPwd = ViewBindings.findChildViewById(view, id);
            if (layoutPwd == null) {
                break missingId;
            }

            // Both layout_pwd and layout_sms are required at once, even if the screen shows only
            // one of them, because the lookup ignores visibility.
            id = R.id.layout_sms;
            LinearLayout layoutSms = ViewBindings.findChildViewById(view, id);
            if (layoutSms == null) {
                break missingId;
            }

            id = R.id.pwdEditText;
            EditText pwdEditText = ViewBindings.findChildViewById(view, id);
            if (pwdEditText == null) {
                break missingId;
            }

            id = R.id.smsEditText;
            EditText smsEditText = ViewBindings.findChildViewById(view, id);
            if (smsEditText == null) {
                break missingId;
            }

            id = R.id.switchEyeButton;
            Button switchEyeButton = ViewBindings.findChildViewById(view, id);
            if (switchEyeButton == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = ViewBindings.findChildViewById(view, id);
            if (tvTips == null) {
                break missingId;
            }

            // Reached with all nine views non-null; the root cast to LinearLayout can still fail
            // if the layout's root is another class.
            return new ActivityDeleteAccountBinding((LinearLayout) view, backButton, btnSubmit,
                                                    getCodeButton, layoutPwd, layoutSms,
                                                    pwdEditText, smsEditText, switchEyeButton,
                                                    tvTips);
        }
        // For a missing tv_tips the message ends with the full resource name, for example
        // com.bratedex.cybercube:id/tv_tips.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
