/*
 * Inflates or wraps the content payment options layout, a CoordinatorLayout holding a Compose host
 * for an alert dialog, a list, a page-state view and a toolbar. It exposes each as a non-null
 * field. Both inflate overloads finish in bind, which resolves the four children in declaration
 * order and throws for the first one it cannot find.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentContentPaymentOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A ComposeView bound as a required child; bind fails if the layout lacks it, even when the list
   * and toolbar exist.
   */
  @NonNull
  public final ComposeView composeAlertDialog;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private constructor, reached only from bind after every lookup has succeeded.
   */
  private FragmentContentPaymentOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ComposeView composeAlertDialog, @NonNull RecyclerView list,
      @NonNull PageStateView pageStateView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.composeAlertDialog = composeAlertDialog;
    this.list = list;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for inflating with no container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attaching happens in one place; a true attachToParent requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_content_payment_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentPaymentOptionsBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be named in the error.
    int id;
    // The first lookup is composeAlertDialog, so a layout missing it reports that id even if later
    // views are also absent.
    missingId: {
      id = R.id.composeAlertDialog;
      ComposeView composeAlertDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeAlertDialog == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; another root type throws ClassCastException
      // rather than the missing-view error.
      return new FragmentContentPaymentOptionsBinding((CoordinatorLayout) rootView,
          composeAlertDialog, list, pageStateView, toolbar);
    }
    // Reached only by a break, with id naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
