/*
 * Binds the external-payment screen's LinearLayout root to three children: a toolbar, an
 * ExtendedWebView, and a plan header that is wrapped in its own ItemPlanHeaderBinding. The inflate
 * overloads inflate the layout and delegate to bind, which checks the ids in a fixed order and
 * throws with the name of the first missing one.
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

import by.a1.common.webview.ExtendedWebView;
import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentExternalPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a view, so the header's own children are reached through
   * it.
   */
  @NonNull
  public final ItemPlanHeaderBinding planHeader;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ExtendedWebView webView;

  private FragmentExternalPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull ItemPlanHeaderBinding planHeader, @NonNull MaterialToolbar toolbar,
      @NonNull ExtendedWebView webView) {
    this.rootView = rootView;
    this.planHeader = planHeader;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExternalPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExternalPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not the parent, reaches bind. A non-null
    // parent is still used for layout params, and attachToParent true requires one for addView.
    View root = inflater.inflate(R.layout.fragment_external_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExternalPaymentBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.planHeader;
      View planHeader = ViewBindings.findChildViewById(rootView, id);
      if (planHeader == null) {
        break missingId;
      }
      // The header is wrapped as soon as it is found, before toolbar and webView are looked up.
      // Any failure from ItemPlanHeaderBinding.bind therefore surfaces ahead of a missing-toolbar
      // error.
      ItemPlanHeaderBinding binding_planHeader = ItemPlanHeaderBinding.bind(planHeader);

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      ExtendedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout.
      return new FragmentExternalPaymentBinding((LinearLayout) rootView, binding_planHeader, toolbar,
          webView);
    }
    // Only reached through a break, with id still holding the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
