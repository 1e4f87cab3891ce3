/*
 * Wraps an inflated day cell whose LinearLayout root holds two TextViews, one for the day of the
 * month and one for the day of the week, so callers reach them without repeated lookups. Both
 * inflate overloads end in bind, which resolves each child by id and builds the holder. A child
 * that is absent makes bind throw a NullPointerException that names its id.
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

public final class ItemTvGuideTimelineDayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dayOfMonth;

    @NonNull
    public final TextView dayOfWeek;

    private ItemTvGuideTimelineDayBinding(@NonNull LinearLayout rootView, @NonNull TextView dayOfMonth, @NonNull TextView dayOfWeek) {
        this.rootView = rootView;
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTvGuideTimelineDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTvGuideTimelineDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent without adding the view. Attaching is done just below, so a true flag with a null
        // parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_tv_guide_timeline_day, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTvGuideTimelineDayBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so when a break leaves the block it still holds the
        // id that was not found. For example, if dayOfMonth is found but dayOfWeek is not, the
        // message names dayOfWeek.
        missingId: {
            id = R.id.dayOfMonth;
            TextView dayOfMonth = ViewBindings.findChildViewById(rootView, id);
            if (dayOfMonth == null) {
                break missingId;
            }

            id = R.id.dayOfWeek;
            TextView dayOfWeek = ViewBindings.findChildViewById(rootView, id);
            if (dayOfWeek == null) {
                break missingId;
            }

            return new ItemTvGuideTimelineDayBinding((LinearLayout) rootView, dayOfMonth, dayOfWeek);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
