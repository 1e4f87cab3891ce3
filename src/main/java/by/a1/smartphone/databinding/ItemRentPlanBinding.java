/*
 * Binds the item_rent_plan layout, a ConstraintLayout root with a pay button, a circular progress
 * indicator and a title. inflate builds the tree and calls bind, which finds those three children
 * by id and returns the object, or throws naming the first one absent.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class ItemRentPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView title;

  /**
   * Private; only bind creates instances, after confirming all three views exist.
   */
  private ItemRentPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton payButton, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.payButton = payButton;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; attaching happens below when requested and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_rent_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRentPlanBinding bind(@NonNull View rootView) {
    // Lookups run payButton, progress, title; id holds whichever was attempted last, so a break
    // reports that one.
    int id;
    missingId: {
      id = R.id.payButton;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other type fails with
      // ClassCastException.
      return new ItemRentPlanBinding((ConstraintLayout) rootView, payButton, progress, title);
    }
    // Example: a layout with payButton but no progress breaks at the second check, and
    // R.id.progress is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
