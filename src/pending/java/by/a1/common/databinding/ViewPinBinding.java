/*
 * Binds the view_pin layout, inflated directly into a required parent, to its two ConstraintLayout
 * sections, one for buttons and one for the header. The parent itself becomes the binding's root.
 * bind finds both sections beneath the given view and throws on the first one it cannot find.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;

@SuppressWarnings("all")
public final class ViewPinBinding implements ViewBinding {

    /**
     * Plain View, because the root is the caller's parent and is never cast.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout pinButtonsLayout;

    @NonNull
    public final ConstraintLayout pinHeaderLayout;

    private ViewPinBinding(
            @NonNull View rootView,
            @NonNull ConstraintLayout pinButtonsLayout,
            @NonNull ConstraintLayout pinHeaderLayout
    ) {
        this.rootView = rootView;
        this.pinButtonsLayout = pinButtonsLayout;
        this.pinHeaderLayout = pinHeaderLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPinBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Explicit check despite the NonNull annotation, so a null parent throws with the message
        // "parent" before inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflating with a non-null parent and no attach flag adds the layout's views to parent.
        inflater.inflate(R.layout.view_pin, parent);
        // Binding starts from parent, so the lookups search everything beneath it, including views
        // that were there before this call.
        return bind(parent);
    }

    @NonNull
    public static ViewPinBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // pinButtonsLayout is searched first, then pinHeaderLayout, and id holds whichever one
            // failed.
            id = R.id.pinButtonsLayout;
            ConstraintLayout pinButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (pinButtonsLayout != null) {
                id = R.id.pinHeaderLayout;
                ConstraintLayout pinHeaderLayout = ViewBindings.findChildViewById(rootView, id);
                if (pinHeaderLayout != null) {
                    return new ViewPinBinding(rootView, pinButtonsLayout, pinHeaderLayout);
                }
            }
        }
        // Reached only when one of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
