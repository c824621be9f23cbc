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
 * A view binding class for the activity_share.xml layout file.
 */
public final class ActivityShareBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_share.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * A reference to the back button.
     */
    @NonNull
    public final ImageView backButton;

    /**
     * A reference to the hours text view.
     */
    @NonNull
    public final TextView hoursText;

    /**
     * A reference to the people text view.
     */
    @NonNull
    public final TextView peopleText;

    /**
     * A reference to the QR code image view.
     */
    @NonNull
    public final ImageView qrCodeImageView;

    /**
     * A reference to the rule text view.
     */
    @NonNull
    public final TextView ruleText;

    /**
     * A reference to the share link button.
     */
    @NonNull
    public final Button shareLinkButton;

    /**
     * A reference to the share QR code button.
     */
    @NonNull
    public final Button shareQrCodeButton;

    /**
     * A reference to the share title text view.
     */
    @NonNull
    public final TextView shareTitleText;

    /**
     * Constructor for initializing the view binding class.
     *
     * @param rootLayout         the root layout of the activity_share.xml file
     * @param backButton         the back button view in the activity_share.xml file
     * @param hoursText          the hours text view in the activity_share.xml file
     * @param peopleText         the people text view in the activity_share.xml file
     * @param qrCodeImageView    the QR code image view in the activity_share.xml file
     * @param ruleText           the rule text view in the activity_share.xml file
     * @param shareLinkButton    the share link button view in the activity_share.xml file
     * @param shareQrCodeButton  the share QR code button view in the activity_share.xml file
     * @param shareTitleText     the share title text view in the activity_share.xml file
     */
    public ActivityShareBinding(@NonNull LinearLayout rootLayout,
                                @NonNull ImageView backButton,
                                @NonNull TextView hoursText,
                                @NonNull TextView peopleText,
                                @NonNull ImageView qrCodeImageView,
                                @NonNull TextView ruleText,
                                @NonNull Button shareLinkButton,
                                @NonNull Button shareQrCodeButton,
                                @NonNull TextView shareTitleText) {
        // The constructor does no checks of its own. bind() confirms that each view exists before
        // it calls this.
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.hoursText = hoursText;
        this.peopleText = peopleText;
        this.qrCodeImageView = qrCodeImageView;
        this.ruleText = ruleText;
        this.shareLinkButton = shareLinkButton;
        this.shareQrCodeButton = shareQrCodeButton;
        this.shareTitleText = shareTitleText;
    }

    /**
     * Returns the root layout of the activity_share.xml file.
     *
     * @return the root layout of the activity_share.xml file
     */
    @NonNull
    @Override
    public View getRoot() {
        // This is the same view object that was passed to bind(), the root of the layout.
        return rootLayout;
    }

    /**
     * Creates and returns a new {@link ActivityShareBinding} instance by inflating the
     * activity_share.xml layout file.
     *
     * @param inflater the layout inflater to be used for inflating the layout
     * @return a new {@link ActivityShareBinding} instance
     */
    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout_* attributes get no parent to resolve against, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * Creates and returns a new {@link ActivityShareBinding} instance by inflating the
     * activity_share.xml layout file.
     *
     * @param inflater       the layout inflater to be used for inflating the layout
     * @param parent         the parent view to which the layout will be attached
     * @param attachToParent whether the inflated layout should be attached to the parent view
     * @return a new {@link ActivityShareBinding} instance
     */
    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflation never attaches; the parent only supplies layout params for the root. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(R.layout.activity_share, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds the given view to create a new {@link ActivityShareBinding} instance.
     *
     * @param view the view to be bound to the {@link ActivityShareBinding}
     * @return a new {@link ActivityShareBinding} instance
     */
    @NonNull
    public static ActivityShareBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception after a break names the first
        // missing view in lookup order.
        int id;
        missingId: {
            id = R.id.btn_back;
            ImageView backButton = ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            // The two label views must be present but are not kept in fields. Their absence still
            // fails the bind.
            id = R.id.labelHours;
            TextView hoursLabelText = ViewBindings.findChildViewById(view, id);
            if (hoursLabelText == null) {
                break missingId;
            }

            id = R.id.labelPeople;
            TextView peopleLabelText = ViewBindings.findChildViewById(view, id);
            if (peopleLabelText == null) {
                break missingId;
            }

            // line is looked up as a plain View, so any view type with that id satisfies the
            // check.
            id = R.id.line;
            View line = ViewBindings.findChildViewById(view, id);
            if (line == null) {
                break missingId;
            }

            // hoursText is bound to numberHours, not labelHours. In the same way, peopleText is
            // bound to numberPeople.
            id = R.id.numberHours;
            TextView hoursText = ViewBindings.findChildViewById(view, id);
            if (hoursText == null) {
                break missingId;
            }

            id = R.id.numberPeople;
            TextView peopleText = ViewBindings.findChildViewById(view, id);
            if (peopleText == null) {
                break missingId;
            }

            id = R.id.qrCodeImageView;
            ImageView qrCodeImageView = ViewBindings.findChildViewById(view, id);
            if (qrCodeImageView == null) {
                break missingId;
            }

            // ruleText is bound to rule_view, which must be a TextView.
            id = R.id.rule_view;
            TextView ruleText = ViewBindings.findChildViewById(view, id);
            if (ruleText == null) {
                break missingId;
            }

            id = R.id.shareLinkButton;
            Button shareLinkButton = ViewBindings.findChildViewById(view, id);
            if (shareLinkButton == null) {
                break missingId;
            }

            id = R.id.shareQrCodeButton;
            Button shareQrCodeButton = ViewBindings.findChildViewById(view, id);
            if (shareQrCodeButton == null) {
                break missingId;
            }

            id = R.id.share_title;
            TextView shareTitleText = ViewBindings.findChildViewById(view, id);
            if (shareTitleText == null) {
                break missingId;
            }

            // The root view passed in must be a LinearLayout, or this cast throws
            // ClassCastException.
            return new ActivityShareBinding((LinearLayout) view, backButton, hoursText, peopleText,
                                            qrCodeImageView, ruleText, shareLinkButton, shareQrCodeButton,
                                            shareTitleText);
        }

        // Reached only through a break. The message appends the resource name of the first missing
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                                                                                      .getResourceName(id)));
    }
}
