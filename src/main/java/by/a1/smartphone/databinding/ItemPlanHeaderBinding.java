/*
 * Binds the item_plan_header layout, a LinearLayoutCompat root holding three text views. Instances
 * come only from inflate or bind; bind checks each child in order and exposes them as final
 * non-null fields next to getRoot.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.textview.MaterialTextView;

public final class ItemPlanHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView planName;

  @NonNull
  public final MaterialTextView planPrice;

  @NonNull
  public final MaterialTextView subscriptionPeriod;

  /**
   * Private so that every instance comes from bind, which has already rejected absent children.
   */
  private ItemPlanHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView planName, @NonNull MaterialTextView planPrice,
      @NonNull MaterialTextView subscriptionPeriod) {
    this.rootView = rootView;
    this.planName = planName;
    this.planPrice = planPrice;
    this.subscriptionPeriod = subscriptionPeriod;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the root is returned unattached and without
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the returned view the item root while still
    // using parent for layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_plan_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.planName;
      MaterialTextView planName = ViewBindings.findChildViewById(rootView, id);
      if (planName == null) {
        break missingId;
      }

      id = R.id.planPrice;
      MaterialTextView planPrice = ViewBindings.findChildViewById(rootView, id);
      if (planPrice == null) {
        break missingId;
      }

      id = R.id.subscriptionPeriod;
      MaterialTextView subscriptionPeriod = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPeriod == null) {
        break missingId;
      }

      return new ItemPlanHeaderBinding((LinearLayoutCompat) rootView, planName, planPrice,
          subscriptionPeriod);
    }
    // With planName and planPrice found but subscriptionPeriod absent, id here is
    // R.id.subscriptionPeriod and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
