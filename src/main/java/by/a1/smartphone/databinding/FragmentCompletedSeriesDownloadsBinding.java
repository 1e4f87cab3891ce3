/*
 * Inflates or wraps the completed series downloads layout, a LinearLayout with an empty-state
 * label, a list, a page-state view and a toolbar. The four children become non-null typed fields.
 * Every inflate path goes through bind, which resolves them in order and stops with an exception
 * at the first one missing.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentCompletedSeriesDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  /**
   * Bound under its own id, toolbarNoAppActionBar, so a layout that only has a plain toolbar id
   * fails bind.
   */
  @NonNull
  public final MaterialToolbar toolbarNoAppActionBar;

  /**
   * Private, so instances come only from bind, where all four children have already been checked.
   */
  private FragmentCompletedSeriesDownloadsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyLabel, @NonNull RecyclerView list,
      @NonNull PageStateView pageStateView, @NonNull MaterialToolbar toolbarNoAppActionBar) {
    this.rootView = rootView;
    this.emptyLabel = emptyLabel;
    this.list = list;
    this.pageStateView = pageStateView;
    this.toolbarNoAppActionBar = toolbarNoAppActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompletedSeriesDownloadsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflated root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompletedSeriesDownloadsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; it is done by addView below, which fails if parent
    // is null and attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_completed_series_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompletedSeriesDownloadsBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be named in the error.
    int id;
    // Lookups run emptyLabel, list, pageStateView, toolbarNoAppActionBar; with emptyLabel found
    // and list absent, id stays R.id.list and the last two are skipped.
    missingId: {
      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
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

      id = R.id.toolbarNoAppActionBar;
      MaterialToolbar toolbarNoAppActionBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNoAppActionBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentCompletedSeriesDownloadsBinding((LinearLayout) rootView, emptyLabel, list,
          pageStateView, toolbarNoAppActionBar);
    }
    // Only the break path reaches here; the message carries the resource name of the single
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
