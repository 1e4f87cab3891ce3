/*
 * Binds the item_competition_events_by_day layout, a FrameLayout root holding a RecyclerView, a
 * circular progress indicator and a text view. Both inflate overloads create the view, optionally
 * add it to a parent and delegate to bind. bind looks the children up by id in the order list,
 * loadingIndicator, offlineLabel, and either returns a binding with every field set or throws
 * naming the first child not found.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemCompetitionEventsByDayBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView list;

  public final CircularProgressIndicator loadingIndicator;

  public final TextView offlineLabel;

  private ItemCompetitionEventsByDayBinding(FrameLayout rootView, RecyclerView list,
      CircularProgressIndicator loadingIndicator, TextView offlineLabel) {
    this.rootView = rootView;
    this.list = list;
    this.loadingIndicator = loadingIndicator;
    this.offlineLabel = offlineLabel;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemCompetitionEventsByDayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCompetitionEventsByDayBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned root is always the inflated FrameLayout; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_competition_events_by_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCompetitionEventsByDayBinding bind(View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // A failed lookup jumps out of this block to the error path with id set to the child that
    // could not be found.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.offlineLabel;
      TextView offlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLabel == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; another root type throws ClassCastException.
      return new ItemCompetitionEventsByDayBinding((FrameLayout) rootView, list, loadingIndicator,
          offlineLabel);
    }
    // Example: if list is present but loadingIndicator is not, id is R.id.loadingIndicator and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
