/*
 * Keeps direct references to the child views of the item_product_with_desc layout, whose root is a
 * ConstraintLayout, so callers need no repeated lookups. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds each child by id once and hands them all to the
 * private constructor. If any child is absent, bind throws instead of returning a partial object.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class ItemProductWithDescBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the given view to ConstraintLayout, so a root of
   * another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialTextView more;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final MaterialTextView productDesc;

  @NonNull
  public final ConstraintLayout productInfo;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView trialCondition;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ItemProductWithDescBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull MaterialButton button, @NonNull MaterialTextView more,
      @NonNull MaterialTextView name, @NonNull MaterialTextView productDesc,
      @NonNull ConstraintLayout productInfo, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView trialCondition) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.button = button;
    this.more = more;
    this.name = name;
    this.productDesc = productDesc;
    this.productInfo = productInfo;
    this.progress = progress;
    this.trialCondition = trialCondition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductWithDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductWithDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, not the parent;
    // the parent only supplies layout params. Attaching is done by hand below, so parent must be
    // non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_product_with_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductWithDescBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break out of the labeled block, it still names the
    // first view in this order that was not found.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.more;
      MaterialTextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      id = R.id.productInfo;
      ConstraintLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.trialCondition;
      MaterialTextView trialCondition = ViewBindings.findChildViewById(rootView, id);
      if (trialCondition == null) {
        break missingId;
      }

      return new ItemProductWithDescBinding((ConstraintLayout) rootView, barrier, button, more,
          name, productDesc, productInfo, progress, trialCondition);
    }
    // Example: with barrier and button present but no view with id more, the third lookup returns
    // null and id stays R.id.more. The message then ends with that id's resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
