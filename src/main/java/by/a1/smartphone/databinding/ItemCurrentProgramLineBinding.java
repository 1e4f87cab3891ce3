/*
 * Binds the item_current_program_line layout, a ConstraintLayout root with a live label, a linear
 * progress indicator and a title. The inflate overloads create the view and hand it to bind. bind
 * resolves the children in the order liveLabel, progress, title and throws at the first one
 * absent, so a returned binding never holds a null field.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ItemCurrentProgramLineBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView liveLabel;

  public final LinearProgressIndicator progress;

  public final TextView title;

  private ItemCurrentProgramLineBinding(ConstraintLayout rootView, TextView liveLabel,
      LinearProgressIndicator progress, TextView title) {
    this.rootView = rootView;
    this.liveLabel = liveLabel;
    this.progress = progress;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemCurrentProgramLineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCurrentProgramLineBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here; parent provides layout params only, and a null parent is only a
    // problem when attachToParent is true.
    View root = inflater.inflate(R.layout.item_current_program_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCurrentProgramLineBinding bind(View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Leaving this block early means a lookup failed, and id still holds that lookup's id.
    missingId: {
      id = R.id.liveLabel;
      TextView liveLabel = ViewBindings.findChildViewById(rootView, id);
      if (liveLabel == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws.
      return new ItemCurrentProgramLineBinding((ConstraintLayout) rootView, liveLabel, progress,
          title);
    }
    // Example: if liveLabel is found but progress is not, id equals R.id.progress and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
