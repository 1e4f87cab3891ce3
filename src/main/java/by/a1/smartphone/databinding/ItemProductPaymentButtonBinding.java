/*
 * Binds the item_product_payment_button layout, a LinearLayout holding a button and a text view.
 * inflate creates the root and passes it to bind, which returns both children as non-null fields
 * or throws naming the absent one.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ItemProductPaymentButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final MaterialTextView trialMessage;

  private ItemProductPaymentButtonBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton payButton, @NonNull MaterialTextView trialMessage) {
    this.rootView = rootView;
    this.payButton = payButton;
    this.trialMessage = trialMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPaymentButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductPaymentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the item root while parent still shapes its layout params; a
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_product_payment_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductPaymentButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.payButton;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.trialMessage;
      MaterialTextView trialMessage = ViewBindings.findChildViewById(rootView, id);
      if (trialMessage == null) {
        break missingId;
      }

      // The outer element of the layout must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new ItemProductPaymentButtonBinding((LinearLayout) rootView, payButton, trialMessage);
    }
    // If payButton is absent, trialMessage is never looked up and the message ends in
    // ":id/payButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
