/*
 * Binds the item_promo_product layout, a ConstraintLayout root with three text views for a promo
 * product's description, name and price. inflate creates the tree and delegates to bind, which
 * looks each text view up by id and builds the object only when all three exist.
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

import com.google.android.material.textview.MaterialTextView;

public final class ItemPromoProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView promoProductDescription;

  @NonNull
  public final MaterialTextView promoProductName;

  @NonNull
  public final MaterialTextView promoProductPrice;

  /**
   * Private; bind is the only caller and passes the three text views in the order description,
   * name, price.
   */
  private ItemPromoProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView promoProductDescription,
      @NonNull MaterialTextView promoProductName, @NonNull MaterialTextView promoProductPrice) {
    this.rootView = rootView;
    this.promoProductDescription = promoProductDescription;
    this.promoProductName = promoProductName;
    this.promoProductPrice = promoProductPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPromoProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPromoProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout root; attaching, if asked,
    // happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_promo_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPromoProductBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block to the throw below, with id left at the
    // failing lookup. Lookups run description, name, price and stop at the first gap.
    missingId: {
      id = R.id.promoProductDescription;
      MaterialTextView promoProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (promoProductDescription == null) {
        break missingId;
      }

      id = R.id.promoProductName;
      MaterialTextView promoProductName = ViewBindings.findChildViewById(rootView, id);
      if (promoProductName == null) {
        break missingId;
      }

      id = R.id.promoProductPrice;
      MaterialTextView promoProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (promoProductPrice == null) {
        break missingId;
      }

      return new ItemPromoProductBinding((ConstraintLayout) rootView, promoProductDescription,
          promoProductName, promoProductPrice);
    }
    // For example, a layout without promoProductPrice passes the first two checks and reports the
    // resource name of R.id.promoProductPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
