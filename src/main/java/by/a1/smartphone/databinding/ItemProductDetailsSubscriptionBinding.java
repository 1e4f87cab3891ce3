/*
 * Binds the item_product_details_subscription layout, a LinearLayout root with two buttons, three
 * text views and a circular progress indicator. inflate creates the tree and passes its root to
 * bind, which resolves the six children by id in a fixed order. The result holds each as a final
 * non-null field; if any is absent bind throws and no instance exists.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class ItemProductDetailsSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton activeLabel;

  @NonNull
  public final CircularProgressIndicator cancelingInProgressIndicator;

  @NonNull
  public final MaterialTextView holdSubscription;

  @NonNull
  public final MaterialTextView nextBillingOrExpires;

  @NonNull
  public final MaterialTextView trialOrPrice;

  @NonNull
  public final MaterialButton unsubscribeButton;

  private ItemProductDetailsSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton activeLabel,
      @NonNull CircularProgressIndicator cancelingInProgressIndicator,
      @NonNull MaterialTextView holdSubscription, @NonNull MaterialTextView nextBillingOrExpires,
      @NonNull MaterialTextView trialOrPrice, @NonNull MaterialButton unsubscribeButton) {
    this.rootView = rootView;
    this.activeLabel = activeLabel;
    this.cancelingInProgressIndicator = cancelingInProgressIndicator;
    this.holdSubscription = holdSubscription;
    this.nextBillingOrExpires = nextBillingOrExpires;
    this.trialOrPrice = trialOrPrice;
    this.unsubscribeButton = unsubscribeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductDetailsSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): no parent, so the root carries no container
    // layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductDetailsSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here in every case, so inflate returns the item root; when
    // attachToParent is true the root is added by addView instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_product_details_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductDetailsSubscriptionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.activeLabel;
      MaterialButton activeLabel = ViewBindings.findChildViewById(rootView, id);
      if (activeLabel == null) {
        break missingId;
      }

      id = R.id.cancelingInProgressIndicator;
      // The declared type must match the element's class in the layout; the generic lookup casts
      // to it, so a mismatch surfaces as ClassCastException at this assignment rather than as a
      // null.
      CircularProgressIndicator cancelingInProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cancelingInProgressIndicator == null) {
        break missingId;
      }

      id = R.id.holdSubscription;
      MaterialTextView holdSubscription = ViewBindings.findChildViewById(rootView, id);
      if (holdSubscription == null) {
        break missingId;
      }

      id = R.id.nextBillingOrExpires;
      MaterialTextView nextBillingOrExpires = ViewBindings.findChildViewById(rootView, id);
      if (nextBillingOrExpires == null) {
        break missingId;
      }

      id = R.id.trialOrPrice;
      MaterialTextView trialOrPrice = ViewBindings.findChildViewById(rootView, id);
      if (trialOrPrice == null) {
        break missingId;
      }

      id = R.id.unsubscribeButton;
      MaterialButton unsubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeButton == null) {
        break missingId;
      }

      // The root is cast to android.widget.LinearLayout, so the layout's outer element must be
      // that class or a subclass of it.
      return new ItemProductDetailsSubscriptionBinding((LinearLayout) rootView, activeLabel,
          cancelingInProgressIndicator, holdSubscription, nextBillingOrExpires, trialOrPrice,
          unsubscribeButton);
    }
    // Only a break reaches this point, leaving id on the failing lookup; with unsubscribeButton
    // absent the message ends in ":id/unsubscribeButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
