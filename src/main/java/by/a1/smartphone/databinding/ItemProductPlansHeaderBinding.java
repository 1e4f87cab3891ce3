/*
 * Binds the item_product_plans_header layout, a LinearLayoutCompat root holding three text views
 * and a nested ConstraintLayout. inflate creates the tree and passes its root to bind, which looks
 * up the four children in a fixed order. The result exposes them as final non-null fields; any
 * absent child makes bind throw instead.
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

import com.google.android.material.textview.MaterialTextView;

public final class ItemProductPlansHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView more;

  @NonNull
  public final MaterialTextView productDesc;

  @NonNull
  public final ConstraintLayout productInfo;

  @NonNull
  public final MaterialTextView title;

  private ItemProductPlansHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView more, @NonNull MaterialTextView productDesc,
      @NonNull ConstraintLayout productInfo, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.more = more;
    this.productDesc = productDesc;
    this.productInfo = productInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPlansHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false), leaving the root unattached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductPlansHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the item root; parent is used only for
    // layout params here and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_product_plans_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductPlansHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.more;
      MaterialTextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      id = R.id.productInfo;
      // The generic lookup casts to ConstraintLayout, so a productInfo element of another class
      // throws ClassCastException here rather than returning null.
      ConstraintLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The outer element must be a LinearLayoutCompat, or this cast throws.
      return new ItemProductPlansHeaderBinding((LinearLayoutCompat) rootView, more, productDesc,
          productInfo, title);
    }
    // Reached only by a break, so id names the failed lookup; with more present but productDesc
    // absent, the message ends in ":id/productDesc".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
