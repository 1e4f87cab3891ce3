/*
 * Inflates or wraps the cash payment layout, a LinearLayout holding an offline label, a progress
 * bar, a toolbar and a web view, and exposes each as a non-null typed field. The inflate overloads
 * delegate to bind after optionally adding the root to a parent. bind resolves the four children
 * in a fixed order and throws for the first one it cannot find.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.webview.ExtendedWebView;
import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentCashPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView offlineLabel;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ExtendedWebView webView;

  /**
   * Called only from bind, once all four children have been found, so every public field is
   * non-null.
   */
  private FragmentCashPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView offlineLabel, @NonNull ProgressBar progress,
      @NonNull MaterialToolbar toolbar, @NonNull ExtendedWebView webView) {
    this.rootView = rootView;
    this.offlineLabel = offlineLabel;
    this.progress = progress;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCashPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone; the caller is responsible for adding getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCashPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, which keeps a single attach path; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_cash_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCashPaymentBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be named in the error.
    int id;
    // Lookups run offlineLabel, progress, toolbar, webView; if both progress and webView are
    // absent, only progress is reported.
    missingId: {
      id = R.id.offlineLabel;
      MaterialTextView offlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLabel == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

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

      // bind must receive a LinearLayout root; any other root type fails this cast.
      return new FragmentCashPaymentBinding((LinearLayout) rootView, offlineLabel, progress,
          toolbar, webView);
    }
    // Reached only by a break, never after the return above, so id always names a view that was
    // searched for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
