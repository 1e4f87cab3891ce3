/*
 * Binds the view_page_state layout, made of an action button, a label and a circular progress
 * indicator, to typed references. This layout is inflated straight into a required parent. The
 * binding's root is that parent, not a separate container. bind then finds the three children
 * beneath it and throws on the first one that is missing.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

@SuppressWarnings("all")
public final class ViewPageStateBinding implements ViewBinding {

    /**
     * Typed as plain View because the root is whatever parent the caller supplied.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final MaterialButton pageStateActionButton;

    @NonNull
    public final MaterialTextView pageStateLabel;

    @NonNull
    public final CircularProgressIndicator pageStateLoading;

    private ViewPageStateBinding(
            @NonNull View rootView,
            @NonNull MaterialButton pageStateActionButton,
            @NonNull MaterialTextView pageStateLabel,
            @NonNull CircularProgressIndicator pageStateLoading
    ) {
        this.rootView = rootView;
        this.pageStateActionButton = pageStateActionButton;
        this.pageStateLabel = pageStateLabel;
        this.pageStateLoading = pageStateLoading;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPageStateBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is checked explicitly even though it is annotated NonNull, so a null parent
        // fails here with the message "parent" before any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated content to parent, so the layout's views
        // become children of parent.
        inflater.inflate(R.layout.view_page_state, parent);
        // bind is given the parent, so the children are looked up among the parent's descendants.
        // Other views already in that parent with the same ids could be found first.
        return bind(parent);
    }

    @NonNull
    public static ViewPageStateBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in the order action button, label, progress indicator, and id always
            // holds the one being searched for.
            id = R.id.pageStateActionButton;
            MaterialButton pageStateActionButton = ViewBindings.findChildViewById(rootView, id);
            if (pageStateActionButton != null) {
                id = R.id.pageStateLabel;
                MaterialTextView pageStateLabel = ViewBindings.findChildViewById(rootView, id);
                if (pageStateLabel != null) {
                    id = R.id.pageStateLoading;
                    CircularProgressIndicator pageStateLoading = ViewBindings.findChildViewById(rootView, id);
                    if (pageStateLoading != null) {
                        // No cast is made here, so any View subclass works as the root.
                        return new ViewPageStateBinding(
                                rootView,
                                pageStateActionButton,
                                pageStateLabel,
                                pageStateLoading
                        );
                    }
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
