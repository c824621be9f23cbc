/*
 * Gives a screen typed, non-null handles to the views of the activity_anti_lost layout so it need
 * not look them up by id. Both inflate methods end in bind, and bind can also be called on a root
 * the caller already has. It looks up each required id under that root and passes the views to the
 * constructor, which only stores them. Nothing else is kept, and getRoot hands back that same root
 * for the screen to show.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_anti_lost.xml layout file.
 */
public final class ActivityAntiLostBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_anti_lost.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The image with the id btn_back.
     */
    @NonNull
    public final ImageView btnBack;

    /**
     * The image with the id iv_facebook.
     */
    @NonNull
    public final ImageView ivFacebook;

    /**
     * The image with the id iv_instagram.
     */
    @NonNull
    public final ImageView ivInstagram;

    /**
     * The image with the id iv_telegram.
     */
    @NonNull
    public final ImageView ivTelegram;

    /**
     * The image with the id iv_twitter.
     */
    @NonNull
    public final ImageView ivTwitter;

    /**
     * The image with the id qrCodeImage.
     */
    @NonNull
    public final ImageView qrCodeImage;

    /**
     * The button with the id save_button.
     */
    @NonNull
    public final Button saveButton;

    /**
     * Stores the views as given; bind passes only views it has already checked for null, so a
     * binding built there holds no nulls.
     */
    public ActivityAntiLostBinding(@NonNull LinearLayout rootLayout,
                                   @NonNull ImageView btnBack,
                                   @NonNull ImageView ivFacebook,
                                   @NonNull ImageView ivInstagram,
                                   @NonNull ImageView ivTelegram,
                                   @NonNull ImageView ivTwitter,
                                   @NonNull ImageView qrCodeImage,
                                   @NonNull Button saveButton) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.ivFacebook = ivFacebook;
        this.ivInstagram = ivInstagram;
        this.ivTelegram = ivTelegram;
        this.ivTwitter = ivTwitter;
        this.qrCodeImage = qrCodeImage;
        this.saveButton = saveButton;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityAntiLostBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent leaves the root's layout_ attributes unapplied until some
        // container gives it params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAntiLostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.activity_anti_lost, parent, false);
        if (attachToParent) {
            // addView places the root after any children the parent already has.
            parent.addView(view);
        }
        // Every path into a binding runs the same checks, whether the view came from inflation
        // here or from elsewhere.
        return bind(view);
    }

    @NonNull
    public static ActivityAntiLostBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        missingId: {
            // Ids are tried in name order, so with iv_telegram and save_button both absent the
            // exception names iv_telegram, and save_button is never looked up.
            id = R.id.btn_back;
            // findChildViewById searches the views below the given root, not the root itself, and
            // returns null instead of throwing when nothing matches.
            ImageView btnBack = ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.iv_facebook;
            ImageView ivFacebook = ViewBindings.findChildViewById(view, id);
            if (ivFacebook == null) {
                break missingId;
            }

            id = R.id.iv_instagram;
            ImageView ivInstagram = ViewBindings.findChildViewById(view, id);
            if (ivInstagram == null) {
                break missingId;
            }

            id = R.id.iv_telegram;
            ImageView ivTelegram = ViewBindings.findChildViewById(view, id);
            if (ivTelegram == null) {
                break missingId;
            }

            id = R.id.iv_twitter;
            ImageView ivTwitter = ViewBindings.findChildViewById(view, id);
            if (ivTwitter == null) {
                break missingId;
            }

            id = R.id.qrCodeImage;
            ImageView qrCodeImage = ViewBindings.findChildViewById(view, id);
            if (qrCodeImage == null) {
                break missingId;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other root type throws
            // ClassCastException here, after all ids were found.
            return new ActivityAntiLostBinding((LinearLayout) view, btnBack, ivFacebook,
                                               ivInstagram, ivTelegram, ivTwitter, qrCodeImage,
                                               saveButton);
        }
        // Reached only by a break; getResourceName gives the full name of the id that failed, for
        // example com.bratedex.cybercube:id/save_button.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
