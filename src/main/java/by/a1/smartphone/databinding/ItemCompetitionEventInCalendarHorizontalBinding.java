/*
 * Binds the item_competition_event_in_calendar_horizontal layout, exposing only its
 * ConstraintLayout root and no child views. inflate creates the view unattached, optionally adds
 * it to parent, and passes it to bind, which checks it for null and casts it.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

public final class ItemCompetitionEventInCalendarHorizontalBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  private ItemCompetitionEventInCalendarHorizontalBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemCompetitionEventInCalendarHorizontalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCompetitionEventInCalendarHorizontalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflated view, not parent, becomes the root; addView below does
    // the attaching when asked.
    View root = inflater.inflate(R.layout.item_competition_event_in_calendar_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCompetitionEventInCalendarHorizontalBinding bind(View rootView) {
    // No child lookups follow, so this is the only null guard; without it the cast would accept
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another view type throws ClassCastException.
    return new ItemCompetitionEventInCalendarHorizontalBinding((ConstraintLayout) rootView);
  }
}
