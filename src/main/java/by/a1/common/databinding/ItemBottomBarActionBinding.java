/*
 * Binds the item_bottom_bar_action layout, whose root must be a LinearLayout, to typed references
 * for its icon and text views. inflate builds the view tree and passes it to bind, and bind looks
 * up each child by id. It throws as soon as one is missing.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;

@SuppressWarnings("all")
public final class ItemBottomBarActionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView text;

    /**
     * Private, so instances come only from bind, which has already confirmed that every view is
     * present.
     */
    private ItemBottomBarActionBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView icon,
            @NonNull TextView text
    ) {
        this.rootView = rootView;
        this.icon = icon;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBottomBarActionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the new root is not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBottomBarActionBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The parent is passed only to supply layout parameters; attachToRoot is false and
        // attaching is left to the next step. When attachToParent is true the parent must not be
        // null, because addView is called on it.
        View root = inflater.inflate(R.layout.item_bottom_bar_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBottomBarActionBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id is updated before each lookup, so when a lookup returns null it still holds that
            // view's id for the error message below.
            id = R.id.icon;
            // findChildViewById searches the views beneath rootView, not rootView itself.
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = R.id.text;
                TextView text = ViewBindings.findChildViewById(rootView, id);
                if (text != null) {
                    // The cast throws ClassCastException if the root of the layout is not a
                    // LinearLayout.
                    return new ItemBottomBarActionBinding((LinearLayout) rootView, icon, text);
                }
            }
        }
        // This line is reached only when a lookup failed. getResourceName turns the id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
