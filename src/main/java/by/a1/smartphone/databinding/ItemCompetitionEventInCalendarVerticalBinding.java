/*
 * Binds the item_competition_event_in_calendar_vertical layout, exposing only its ConstraintLayout
 * root. inflate builds the view unattached, adds it to parent on request and passes it to bind,
 * which rejects null and casts the view.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

public final class ItemCompetitionEventInCalendarVerticalBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  private ItemCompetitionEventInCalendarVerticalBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemCompetitionEventInCalendarVerticalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCompetitionEventInCalendarVerticalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the new view as the returned root; parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_competition_event_in_calendar_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCompetitionEventInCalendarVerticalBinding bind(View rootView) {
    // With no children to look up, this guard is what stops a null root from being wrapped.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a ConstraintLayout fails here with ClassCastException.
    return new ItemCompetitionEventInCalendarVerticalBinding((ConstraintLayout) rootView);
  }
}
