/*
 * Binds the item_product_plan layout, a ConstraintLayout root with a LinearLayoutCompat container,
 * a button, two text views and a progress indicator. inflate builds the tree and hands its root to
 * bind, which looks up the five children in order. bind returns an instance whose fields are all
 * non-null or throws, naming the first id it could not find.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class ItemProductPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A container rather than a text view; bind resolves only desc itself, so any views inside it
   * are not held as fields.
   */
  @NonNull
  public final LinearLayoutCompat desc;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final MaterialTextView priceForPeriod;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView trialPeriod;

  private ItemProductPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat desc, @NonNull MaterialButton payButton,
      @NonNull MaterialTextView priceForPeriod, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView trialPeriod) {
    this.rootView = rootView;
    this.desc = desc;
    this.payButton = payButton;
    this.priceForPeriod = priceForPeriod;
    this.progress = progress;
    this.trialPeriod = trialPeriod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the item root, not the parent, while parent still supplies
    // layout params; addView then attaches it and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_product_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductPlanBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.desc;
      // The lookup searches only below rootView and casts to the declared type, so desc must be a
      // LinearLayoutCompat descendant, not the root.
      LinearLayoutCompat desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.payButton;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.priceForPeriod;
      MaterialTextView priceForPeriod = ViewBindings.findChildViewById(rootView, id);
      if (priceForPeriod == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.trialPeriod;
      MaterialTextView trialPeriod = ViewBindings.findChildViewById(rootView, id);
      if (trialPeriod == null) {
        break missingId;
      }

      // The cast requires the layout's outer element to be a ConstraintLayout.
      return new ItemProductPlanBinding((ConstraintLayout) rootView, desc, payButton, priceForPeriod,
          progress, trialPeriod);
    }
    // id is left on the lookup that broke out; with desc present but payButton absent the message
    // ends in ":id/payButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
