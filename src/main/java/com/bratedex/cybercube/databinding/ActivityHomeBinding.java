/*
 * Gives the home screen direct, typed access to the twelve views of the activity_home layout plus
 * its DrawerLayout root. inflate turns the layout into views and passes the root to bind. bind
 * looks the twelve ids up under the root in name order and throws for the first one missing;
 * otherwise it builds the binding, whose constructor just stores them. The binding attaches no
 * listeners and sets no text; it only holds references.
 */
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.navigation.NavigationView;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the activity_home.xml layout file.
 *
 * The root is the drawer; nav_view is its drawer child and the rest is the main content.
 */
public final class ActivityHomeBinding implements ViewBinding {

    /**
     * A reference to the root layout of the activity_home.xml file.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * The button with the id btn_daily.
     */
    @NonNull
    public final Button btnDaily;

    /**
     * The image with the id btn_menu.
     */
    @NonNull
    public final ImageView btnMenu;

    /**
     * The button with the id btn_mode.
     */
    @NonNull
    public final Button btnMode;

    /**
     * The button with the id btn_mode_auto.
     */
    @NonNull
    public final Button btnModeAuto;

    /**
     * The button with the id btn_mode_global.
     */
    @NonNull
    public final Button btnModeGlobal;

    /**
     * The image with the id btn_share.
     */
    @NonNull
    public final ImageView btnShare;

    /**
     * The image with the id connect_image.
     */
    @NonNull
    public final ImageView connectImage;

    /**
     * The text view with the id connection_status.
     */
    @NonNull
    public final TextView connectionStatus;

    /**
     * The text view with the id end_time_view.
     */
    @NonNull
    public final TextView endTimeView;

    /**
     * The button with the id lineButton.
     */
    @NonNull
    public final Button lineButton;

    /**
     * The layout with the id mode_layout.
     */
    @NonNull
    public final LinearLayout modeLayout;

    /**
     * The navigation view with the id nav_view.
     */
    @NonNull
    public final NavigationView navView;

    /**
     * The first parameter is the root drawer and the rest follow the field order; bind passes each
     * one after its null check.
     */
    public ActivityHomeBinding(@NonNull DrawerLayout drawerLayout,
                               @NonNull Button btnDaily,
                               @NonNull ImageView btnMenu,
                               @NonNull Button btnMode,
                               @NonNull Button btnModeAuto,
                               @NonNull Button btnModeGlobal,
                               @NonNull ImageView btnShare,
                               @NonNull ImageView connectImage,
                               @NonNull TextView connectionStatus,
                               @NonNull TextView endTimeView,
                               @NonNull Button lineButton,
                               @NonNull LinearLayout modeLayout,
                               @NonNull NavigationView navView) {
        this.drawerLayout = drawerLayout;
        this.btnDaily = btnDaily;
        this.btnMenu = btnMenu;
        this.btnMode = btnMode;
        this.btnModeAuto = btnModeAuto;
        this.btnModeGlobal = btnModeGlobal;
        this.btnShare = btnShare;
        this.connectImage = connectImage;
        this.connectionStatus = connectionStatus;
        this.endTimeView = endTimeView;
        this.lineButton = lineButton;
        this.modeLayout = modeLayout;
        this.navView = navView;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the drawer itself as a plain View; use the drawerLayout field when drawer
        // methods are needed.
        return drawerLayout;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached from any parent; the caller decides where the root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            // Only with attachToParent true is the drawer added to parent, after inflation has
            // finished.
            parent.addView(view);
        }
        // Both inflate forms return through bind, so an inflated layout that lacks an id fails
        // here.
        return bind(view);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        missingId: {
            // btn_daily sorts first, so a layout with no matching ids at all reports btn_daily.
            id = R.id.btn_daily;
            Button btnDaily = ViewBindings.findChildViewById(view, id);
            if (btnDaily == null) {
                break missingId;
            }

            id = R.id.btn_menu;
            ImageView btnMenu = ViewBindings.findChildViewById(view, id);
            if (btnMenu == null) {
                break missingId;
            }

            // btn_mode, btn_mode_auto and btn_mode_global are three separate ids, and all three
            // are required.
            id = R.id.btn_mode;
            Button btnMode = ViewBindings.findChildViewById(view, id);
            if (btnMode == null) {
                break missingId;
            }

            id = R.id.btn_mode_auto;
            Button btnModeAuto = ViewBindings.findChildViewById(view, id);
            if (btnModeAuto == null) {
                break missingId;
            }

            id = R.id.btn_mode_global;
            Button btnModeGlobal = ViewBindings.findChildViewById(view, id);
            if (btnModeGlobal == null) {
                break missingId;
            }

            id = R.id.btn_share;
            // btn_share and btn_menu are ImageViews, unlike the other btn_ ids, which are Buttons.
            ImageView btnShare = ViewBindings.findChildViewById(view, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.connect_image;
            ImageView connectImage = ViewBindings.findChildViewById(view, id);
            if (connectImage == null) {
                break missingId;
            }

            id = R.id.connection_status;
            // The lookup casts to the declared class, so connection_status on anything but a
            // TextView throws ClassCastException here.
            TextView connectionStatus = ViewBindings.findChildViewById(view, id);
            if (connectionStatus == null) {
                break missingId;
            }

            id = R.id.end_time_view;
            // end_time_view is required like every other id; there are no optional views in this
            // binding.
            TextView endTimeView = ViewBindings.findChildViewById(view, id);
            if (endTimeView == null) {
                break missingId;
            }

            id = R.id.lineButton;
            Button lineButton = ViewBindings.findChildViewById(view, id);
            if (lineButton == null) {
                break missingId;
            }

            id = R.id.mode_layout;
            // mode_layout is found anywhere below the root, not only among its direct children,
            // because each child is searched in depth.
            LinearLayout modeLayout = ViewBindings.findChildViewById(view, id);
            if (modeLayout == null) {
                break missingId;
            }

            id = R.id.nav_view;
            // nav_view is a direct child of the drawer; the search still finds it, because it
            // checks each child as well as its descendants.
            NavigationView navView = ViewBindings.findChildViewById(view, id);
            if (navView == null) {
                break missingId;
            }

            // The cast needs a DrawerLayout root; if the layout's root is some other class, every
            // id can be present and this still throws ClassCastException.
            return new ActivityHomeBinding((DrawerLayout) view, btnDaily, btnMenu, btnMode,
                                           btnModeAuto, btnModeGlobal, btnShare, connectImage,
                                           connectionStatus, endTimeView, lineButton, modeLayout,
                                           navView);
        }
        // Only a break gets here; with lineButton absent, the message ends
        // com.bratedex.cybercube:id/lineButton.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
