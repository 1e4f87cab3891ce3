/*
 * Binds the item_competition_header layout, a LinearLayout root with two text views. Inflate
 * creates the view, optionally adds it to parent and passes it to bind, which finds time and then
 * title, throwing with the resource name of the first one missing.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemCompetitionHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView time;

  public final TextView title;

  private ItemCompetitionHeaderBinding(LinearLayout rootView, TextView time, TextView title) {
    this.rootView = rootView;
    this.time = time;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemCompetitionHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCompetitionHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is false, so parent only supplies layout params and the inflated view is what gets
    // bound.
    View root = inflater.inflate(R.layout.item_competition_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCompetitionHeaderBinding bind(View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Each lookup records its id before searching, so a break leaves id naming the missing child.
    missingId: {
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ItemCompetitionHeaderBinding((LinearLayout) rootView, time, title);
    }
    // Example: time found but title absent leaves id as R.id.title for this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
