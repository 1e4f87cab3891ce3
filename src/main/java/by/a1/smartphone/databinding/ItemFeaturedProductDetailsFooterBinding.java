/*
 * Binds the item_featured_product_details_footer layout, whose root is a single MaterialTextView.
 * The same object serves as both the root and the text field, so bind only casts and needs no
 * child lookup.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

import com.google.android.material.textview.MaterialTextView;

public final class ItemFeaturedProductDetailsFooterBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView text;

  private ItemFeaturedProductDetailsFooterBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedProductDetailsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedProductDetailsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_featured_product_details_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedProductDetailsFooterBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only failure bind reports itself; a root of another
    // type fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialTextView text = (MaterialTextView) rootView;

    // rootView and text are one object, so changes made through either field affect the same view.
    return new ItemFeaturedProductDetailsFooterBinding((MaterialTextView) rootView, text);
  }
}
