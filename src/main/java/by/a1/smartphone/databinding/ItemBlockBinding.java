/*
 * Binds the item_block layout: a ConstraintLayout root holding a RecyclerView, an image button and
 * a text view. Each inflate overload creates the view, optionally adds it to a parent and passes
 * it to bind. bind looks the three children up by id in a fixed order and throws at the first one
 * absent, so callers get all fields set or an exception.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemBlockBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView list;

  public final AppCompatImageButton more;

  public final TextView title;

  private ItemBlockBinding(ConstraintLayout rootView, RecyclerView list,
      AppCompatImageButton more, TextView title) {
    this.rootView = rootView;
    this.list = list;
    this.more = more;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemBlockBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemBlockBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; adding it to the parent is a separate step so
    // the returned root is always the inflated view, not the parent.
    View root = inflater.inflate(R.layout.item_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBlockBinding bind(View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block to the error path, where id still holds the id
    // that was not found.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.more;
      AppCompatImageButton more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemBlockBinding((ConstraintLayout) rootView, list, more, title);
    }
    // Example: if list and more are found but title is not, id equals R.id.title here, so the
    // message names the title resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
