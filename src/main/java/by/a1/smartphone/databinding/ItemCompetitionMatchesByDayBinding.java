/*
 * Binds the item_competition_matches_by_day layout, whose root view is itself a RecyclerView, so
 * getRoot and list return the same object. inflate creates the view unattached, adds it to parent
 * on request and passes it to bind, which rejects null and casts instead of searching children.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

public final class ItemCompetitionMatchesByDayBinding implements ViewBinding {
  private final RecyclerView rootView;

  public final RecyclerView list;

  private ItemCompetitionMatchesByDayBinding(RecyclerView rootView, RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }

  public static ItemCompetitionMatchesByDayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCompetitionMatchesByDayBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the RecyclerView as the returned root; addView below
    // attaches it when attachToParent is true.
    View root = inflater.inflate(R.layout.item_competition_matches_by_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCompetitionMatchesByDayBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView list = (RecyclerView) rootView;
    return new ItemCompetitionMatchesByDayBinding((RecyclerView) rootView, list);
  }
}
