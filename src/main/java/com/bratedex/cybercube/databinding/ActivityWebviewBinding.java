/*
 * Holds typed references to a screen built around a WebView: a root LinearLayout, back and refresh
 * images, a title text view and the web view itself. inflate builds the layout and passes its root
 * to bind; bind finds the four children by id and fails on the first absent one, so every field is
 * non-null once constructed.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_webview.xml layout file.
 */
public final class ActivityWebviewBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_webview.xml file.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The image with the id btn_back.
     */
    @NonNull
    public final ImageView btnBack;

    /**
     * The image with the id btn_refresh.
     */
    @NonNull
    public final ImageView btnRefresh;

    /**
     * The text view with the id title.
     */
    @NonNull
    public final TextView titleView;

    /**
     * The web view with the id webview.
     */
    @NonNull
    public final WebView webview;

    /**
     * Stores the views as given; the constructor does no checking of its own.
     */
    public ActivityWebviewBinding(@NonNull LinearLayout rootLayout,
                                  @NonNull ImageView btnBack,
                                  @NonNull ImageView btnRefresh,
                                  @NonNull TextView titleView,
                                  @NonNull WebView webview) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.btnRefresh = btnRefresh;
        this.titleView = titleView;
        this.webview = webview;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is attached nowhere and its layout attributes have
        // no parent to apply to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.activity_webview, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        // Lookups run in the order btn_back, btn_refresh, title, webview; a null result breaks to
        // the throw below.
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_refresh;
            ImageView btnRefresh = ViewBindings.findChildViewById(view, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webview = ViewBindings.findChildViewById(view, id);
            if (webview == null) {
                break missingId;
            }

            // The root itself is cast rather than looked up; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new ActivityWebviewBinding((LinearLayout) view, btnBack, btnRefresh, titleView,
                                              webview);
        }
        // Example: with only webview absent, the first three lookups succeed, id is R.id.webview,
        // and the message names it as package:id/webview.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
