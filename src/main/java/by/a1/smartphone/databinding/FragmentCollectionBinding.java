/*
 * Inflates or wraps the collection screen layout, a ConstraintLayout containing a bottom margin
 * spacer, a list, a Compose host for list filters, a page-state view and a toolbar. Each child is
 * exposed as a non-null public field. Both inflate overloads hand the root to bind, which resolves
 * the five children in a fixed order and throws for the first one that is absent.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;
import by.a1.smartphone.util.view.SelectiveScrollRecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final SelectiveScrollRecyclerView list;

  /**
   * A ComposeView host for the filters; it is looked up and required the same way as the plain
   * views.
   */
  @NonNull
  public final ComposeView listFilters;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so a binding always holds all five children; it exists only after bind has resolved
   * them.
   */
  private FragmentCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull SelectiveScrollRecyclerView list,
      @NonNull ComposeView listFilters, @NonNull PageStateView pageStateView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.list = list;
    this.listFilters = listFilters;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no container, so the caller must add getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true, the explicit addView below requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be named in the error.
    int id;
    // The search order runs bottomMarginSpacer, list, listFilters, pageStateView, toolbar; a
    // layout missing both listFilters and toolbar reports only listFilters.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.list;
      // The same list id is bound as a RecyclerView in other bindings; here the found view is
      // returned as a SelectiveScrollRecyclerView.
      SelectiveScrollRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listFilters;
      ComposeView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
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

      // A root that is not a ConstraintLayout fails this cast even when every child was found.
      return new FragmentCollectionBinding((ConstraintLayout) rootView, bottomMarginSpacer, list,
          listFilters, pageStateView, toolbar);
    }
    // id still holds the failed lookup, and getResourceName converts it into a readable resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
