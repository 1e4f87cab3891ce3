/*
 * Inflates or wraps the blocks screen layout and keeps typed references to its app bar, block
 * list, page-state view and toolbar. Both inflate overloads end in bind, which looks up each child
 * by id in a fixed order and either builds the binding or throws, naming the first id that is
 * absent. The root coordinator layout also serves as blocksRoot, so getRoot() and blocksRoot
 * return the same view.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;
import by.a1.smartphone.util.view.NestedCoordinatorLayout;
import by.a1.smartphone.util.view.SelectiveScrollRecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentBlocksBinding implements ViewBinding {
  @NonNull
  private final NestedCoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final SelectiveScrollRecyclerView blocksList;

  /**
   * Same object as rootView; bind takes it from the cast root rather than from a child lookup, so
   * it can never be the missing view.
   */
  @NonNull
  public final NestedCoordinatorLayout blocksRoot;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentBlocksBinding(@NonNull NestedCoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull SelectiveScrollRecyclerView blocksList,
      @NonNull NestedCoordinatorLayout blocksRoot, @NonNull PageStateView pageStateView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.blocksList = blocksList;
    this.blocksRoot = blocksRoot;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public NestedCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlocksBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so attaching is done explicitly below; when attachToParent
    // is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_blocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlocksBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.blocksList;
      SelectiveScrollRecyclerView blocksList = ViewBindings.findChildViewById(rootView, id);
      if (blocksList == null) {
        break missingId;
      }

      // The root itself is cast, so bind throws ClassCastException if it is given a view that is
      // not a NestedCoordinatorLayout.
      NestedCoordinatorLayout blocksRoot = (NestedCoordinatorLayout) rootView;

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

      return new FragmentBlocksBinding((NestedCoordinatorLayout) rootView, appBarLayout,
          blocksList, blocksRoot, pageStateView, toolbar);
    }
    // Reached only through a break, with id still holding the lookup that returned null; with the
    // app bar present but blocksList absent, id is R.id.blocksList and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
