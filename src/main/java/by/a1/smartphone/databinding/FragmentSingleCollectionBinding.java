/*
 * Gives typed access to the four required child views of the single-collection layout, whose root
 * is a ConstraintLayout. inflate creates the tree from R.layout.fragment_single_collection, and
 * bind looks up the spacer, list, page state view and toolbar before building the binding, so no
 * field is ever null. A missing view aborts with a NullPointerException naming its id.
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

import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;
import by.a1.smartphone.util.view.SelectiveScrollRecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentSingleCollectionBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout rather than View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final SelectiveScrollRecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentSingleCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull SelectiveScrollRecyclerView list, @NonNull PageStateView pageStateView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.list = list;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back for bind; a non-null parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_single_collection, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleCollectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null lookup breaks to the error path; otherwise the return at the end of the block is
    // reached.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.list;
      SelectiveScrollRecyclerView list = ViewBindings.findChildViewById(rootView, id);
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

      // The cast requires a ConstraintLayout root; another type throws ClassCastException.
      return new FragmentSingleCollectionBinding((ConstraintLayout) rootView, bottomMarginSpacer,
          list, pageStateView, toolbar);
    }
    // With toolbar missing, id is R.id.toolbar and the message ends in a name such as
    // <package>:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
