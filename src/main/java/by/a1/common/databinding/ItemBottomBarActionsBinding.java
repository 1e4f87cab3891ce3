/*
 * Binds the item_bottom_bar_actions layout, whose root must be a FrameLayout, to typed references
 * for its RecyclerView list, close icon, RelativeLayout and title. The inflate overloads build the
 * tree and pass it to bind. bind resolves the four children in a fixed order and fails on the
 * first one it cannot find, naming that id in the exception.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;

@SuppressWarnings("all")
public final class ItemBottomBarActionsBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView actionsList;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final TextView title;

    /**
     * Private, so only bind creates instances, and only after all four children were found.
     */
    private ItemBottomBarActionsBinding(
            @NonNull FrameLayout rootView,
            @NonNull RecyclerView actionsList,
            @NonNull ImageView closeIcon,
            @NonNull RelativeLayout relativeLayout,
            @NonNull TextView title
    ) {
        this.rootView = rootView;
        this.actionsList = actionsList;
        this.closeIcon = closeIcon;
        this.relativeLayout = relativeLayout;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBottomBarActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBottomBarActionsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The parent supplies layout parameters only. The view is attached by hand below, so a
        // caller that passes attachToParent true with a null parent gets a NullPointerException
        // from addView.
        View root = inflater.inflate(R.layout.item_bottom_bar_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the view was attached, so the returned binding always wraps the
        // new root rather than the parent.
        return bind(root);
    }

    @NonNull
    public static ItemBottomBarActionsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in this order: actionsList, closeIcon, relativeLayout, title. If
            // closeIcon and title are both absent, the exception names closeIcon, because id still
            // holds it when the chain stops.
            id = R.id.actionsList;
            // The generic lookup casts to the declared type, so a view with this id but another
            // class fails with ClassCastException rather than returning null.
            RecyclerView actionsList = ViewBindings.findChildViewById(rootView, id);
            if (actionsList != null) {
                id = R.id.closeIcon;
                ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
                if (closeIcon != null) {
                    id = R.id.relativeLayout;
                    RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
                    if (relativeLayout != null) {
                        id = R.id.title;
                        TextView title = ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {
                            // The root is cast to FrameLayout here, so binding a tree with a
                            // different root class throws.
                            return new ItemBottomBarActionsBinding(
                                    (FrameLayout) rootView,
                                    actionsList,
                                    closeIcon,
                                    relativeLayout,
                                    title
                            );
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; id holds the first missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
