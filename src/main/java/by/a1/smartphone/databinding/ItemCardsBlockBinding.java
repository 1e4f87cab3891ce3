/*
 * Binds the item_cards_block layout, a ConstraintLayout root containing a RecyclerView, an image
 * button and a text view. The inflate overloads create the view and feed it to bind, which
 * resolves the children in the order list, more, title. Lookup stops at the first child not found
 * and throws with that child's resource name, so no binding is ever built with a null field.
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

public final class ItemCardsBlockBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView list;

  public final AppCompatImageButton more;

  public final TextView title;

  private ItemCardsBlockBinding(ConstraintLayout rootView, RecyclerView list,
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

  public static ItemCardsBlockBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCardsBlockBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflated view as the returned root; parent is used only for layout
    // params unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.item_cards_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCardsBlockBinding bind(View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Each lookup sets id first, so breaking out of this block leaves id pointing at the child
    // that was missing.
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

      // Reached only when all three lookups succeeded.
      return new ItemCardsBlockBinding((ConstraintLayout) rootView, list, more, title);
    }
    // Example: with list present but more absent, the loop breaks after the second lookup and this
    // names R.id.more.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
