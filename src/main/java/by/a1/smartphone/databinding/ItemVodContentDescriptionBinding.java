/*
 * Binds a description block whose LinearLayoutCompat root holds a short text view, a full text
 * view and an UntouchableRecyclerView. inflate creates the root, and bind casts it, then resolves
 * the three children in order. bind fails with a NullPointerException that names the first absent
 * id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.UntouchableRecyclerView;

public final class ItemVodContentDescriptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * This is the same object as rootView. bind casts the root directly, since findChildViewById
     * searches only the root's descendants.
     */
    @NonNull
    public final LinearLayoutCompat description;

    @NonNull
    public final UntouchableRecyclerView detailsRecyclerView;

    @NonNull
    public final TextView fullDescription;

    @NonNull
    public final TextView shortDescription;

    private ItemVodContentDescriptionBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull LinearLayoutCompat description,
            @NonNull UntouchableRecyclerView detailsRecyclerView,
            @NonNull TextView fullDescription, @NonNull TextView shortDescription) {
        this.rootView = rootView;
        this.description = description;
        this.detailsRecyclerView = detailsRecyclerView;
        this.fullDescription = fullDescription;
        this.shortDescription = shortDescription;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVodContentDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVodContentDescriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, and addView below does the attaching, so a true flag needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.item_vod_content_description, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVodContentDescriptionBinding bind(@NonNull View rootView) {
        // A root of another class throws ClassCastException here, before any child lookup.
        LinearLayoutCompat description = (LinearLayoutCompat) rootView;

        int id;
        // id tracks the view currently being sought. If only shortDescription is absent, the first
        // two lookups succeed and the message names shortDescription.
        missingId: {
            id = R.id.detailsRecyclerView;
            UntouchableRecyclerView detailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (detailsRecyclerView == null) {
                break missingId;
            }

            id = R.id.fullDescription;
            TextView fullDescription = ViewBindings.findChildViewById(rootView, id);
            if (fullDescription == null) {
                break missingId;
            }

            id = R.id.shortDescription;
            TextView shortDescription = ViewBindings.findChildViewById(rootView, id);
            if (shortDescription == null) {
                break missingId;
            }

            return new ItemVodContentDescriptionBinding((LinearLayoutCompat) rootView, description,
                    detailsRecyclerView, fullDescription, shortDescription);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
