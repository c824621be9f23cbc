/*
 * Gives typed access to a product list layout: a FrameLayout root containing one RecyclerView.
 * Both inflate overloads end in bind, which requires the recycler_view child and reports its
 * resource name when it is missing.
 */
package com.bratedex.cybercube.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratedex.cybercube.R;

/**
 * A view binding class for the fragment_product_list.xml layout file.
 */
public final class FragmentProductListBinding implements ViewBinding {

    /**
     * A reference to the root layout of the fragment_product_list.xml file.
     */
    @NonNull
    public final FrameLayout rootLayout;

    /**
     * The list with the id recycler_view.
     */
    @NonNull
    public final RecyclerView recyclerView;

    public FragmentProductListBinding(@NonNull FrameLayout rootLayout,
                                      @NonNull RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached from any parent, so no parent layout params are applied to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets the parent's layout params; it is added to the parent only when asked.
        View view = inflater.inflate(R.layout.fragment_product_list, parent, false);
        // parent is dereferenced when attachToParent is true, so it must not be null then.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Accepts an already inflated view; it must be a FrameLayout with a recycler_view descendant.
     */
    @NonNull
    public static FragmentProductListBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so the exception names the first missing view.
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            // A null here sends control past the return to the throw.
            if (recyclerView == null) {
                break missingId;
            }

            return new FragmentProductListBinding((FrameLayout) view, recyclerView);
        }
        // getResourceName turns the int id into a package:id/recycler_view name, so the message is
        // readable instead of a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                .getResourceName(id)));
    }
}
