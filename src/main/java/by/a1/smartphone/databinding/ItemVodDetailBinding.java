/*
 * Binds an item with two TextViews, title and value, under a LinearLayout root that is also
 * exposed as headerConstraintLayout. Both inflate overloads end in bind, which casts the root and
 * then resolves the two children in order. bind returns a holder, or it throws a
 * NullPointerException naming the first absent id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemVodDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This holds the root itself, the same object as rootView, not a separate child view.
     */
    @NonNull
    public final LinearLayout headerConstraintLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView value;

    private ItemVodDetailBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout headerConstraintLayout, @NonNull TextView title,
            @NonNull TextView value) {
        this.rootView = rootView;
        this.headerConstraintLayout = headerConstraintLayout;
        this.title = title;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVodDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVodDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, and addView below does the attaching, so a true flag with a
        // null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_vod_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVodDetailBinding bind(@NonNull View rootView) {
        // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
        // before either lookup.
        LinearLayout headerConstraintLayout = (LinearLayout) rootView;

        int id;
        // If title is found but value is not, id still holds R.id.value when the break runs, so
        // the message names value.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.value;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            return new ItemVodDetailBinding((LinearLayout) rootView, headerConstraintLayout, title,
                    value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
