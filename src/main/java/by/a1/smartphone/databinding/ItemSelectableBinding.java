/*
 * Binds the item_selectable layout, a ConstraintLayout root holding one FrameLayout container that
 * callers can fill. inflate creates the tree and hands its root to bind. bind finds the container
 * by id and throws a NullPointerException naming the id if the container is missing.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemSelectableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout selectableContainer;

  private ItemSelectableBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout selectableContainer) {
    this.rootView = rootView;
    this.selectableContainer = selectableContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params, and attaching is done by hand below. This
    // keeps root pointing at the inflated layout rather than at the parent, and it requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_selectable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.selectableContainer;
      // The lookup searches the children of rootView and their descendants, so the id must belong
      // to a view below the root, not to the root itself.
      FrameLayout selectableContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectableContainer == null) {
        break missingId;
      }

      return new ItemSelectableBinding((ConstraintLayout) rootView, selectableContainer);
    }
    // Reached only through the break. getResourceName gives the package-qualified name of the
    // missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
