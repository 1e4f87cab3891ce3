/*
 * Binds the item_payment_methods_header layout, a LinearLayoutCompat root holding seven text views
 * and a nested ConstraintLayout. inflate builds the view tree and hands its root to bind, which
 * looks up all eight children in a fixed order. bind either returns an instance whose public
 * fields are all non-null or throws, naming the first id it could not find.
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

public final class ItemPaymentMethodsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView chooseMethod;

  @NonNull
  public final MaterialTextView desc;

  @NonNull
  public final MaterialTextView more;

  /**
   * The ids name and price are also looked up by the payment method item binding;
   * findChildViewById searches only below the root it is given, so the two layouts never pick up
   * each other's views.
   */
  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final MaterialTextView price;

  @NonNull
  public final MaterialTextView productDesc;

  @NonNull
  public final ConstraintLayout productInfo;

  @NonNull
  public final MaterialTextView trialCondition;

  private ItemPaymentMethodsHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView chooseMethod, @NonNull MaterialTextView desc,
      @NonNull MaterialTextView more, @NonNull MaterialTextView name,
      @NonNull MaterialTextView price, @NonNull MaterialTextView productDesc,
      @NonNull ConstraintLayout productInfo, @NonNull MaterialTextView trialCondition) {
    this.rootView = rootView;
    this.chooseMethod = chooseMethod;
    this.desc = desc;
    this.more = more;
    this.name = name;
    this.price = price;
    this.productDesc = productDesc;
    this.productInfo = productInfo;
    this.trialCondition = trialCondition;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentMethodsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentMethodsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params for the root without adding
    // it, and the return value stays the item root; addView below then attaches it. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_payment_methods_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentMethodsHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.chooseMethod;
      MaterialTextView chooseMethod = ViewBindings.findChildViewById(rootView, id);
      if (chooseMethod == null) {
        break missingId;
      }

      id = R.id.desc;
      MaterialTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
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

      id = R.id.price;
      MaterialTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      // findChildViewById is generic and casts the found view to the declared type, so a
      // productInfo element of another class throws ClassCastException at this assignment rather
      // than yielding null.
      id = R.id.productInfo;
      ConstraintLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.trialCondition;
      MaterialTextView trialCondition = ViewBindings.findChildViewById(rootView, id);
      if (trialCondition == null) {
        break missingId;
      }

      // The layout's outer element must be a LinearLayoutCompat, or this cast throws.
      return new ItemPaymentMethodsHeaderBinding((LinearLayoutCompat) rootView, chooseMethod, desc,
          more, name, price, productDesc, productInfo, trialCondition);
    }
    // id holds the value assigned just before the failing break; if both more and name were
    // absent, more is checked first and only it is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
