/*
 * Binds the fragment_downloads layout, a LinearLayout root with an empty label, a RecyclerView, a
 * PageStateView and a toolbar, to four NonNull fields. inflate creates the views and hands the
 * root to bind. bind finds each child by id and only then calls the private constructor, so every
 * binding holds all four views. Switching between the list, the empty label and the page state
 * view is up to the caller.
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

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final RecyclerView list;

  /**
   * A custom view type from by.a1.common.ui.pagestate; the lookup accepts it only under this id,
   * with no check beyond the cast into this type.
   */
  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbarNoAppActionBar;

  private FragmentDownloadsBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyLabel,
      @NonNull RecyclerView list, @NonNull PageStateView pageStateView,
      @NonNull MaterialToolbar toolbarNoAppActionBar) {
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
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the returned view is the layout's own root, so bind receives the
    // LinearLayout and not the parent it may be added to.
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    int id;
    // Steps run in the order emptyLabel, list, pageStateView, toolbar. If emptyLabel is found but
    // the list is not, id is R.id.list when the break fires, and the last two views are not
    // searched.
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

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentDownloadsBinding((LinearLayout) rootView, emptyLabel, list, pageStateView,
          toolbarNoAppActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns a missing child into an immediate NullPointerException naming the view, not a null
    // field met later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
