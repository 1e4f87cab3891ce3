package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.common.ui.pagestate.PageStateView;
import com.google.android.material.appbar.MaterialToolbar;

import by.a1.smartphone.R;

/**
 * Binds fragment_person. toolbar, pageStateView, list must all exist under the root, or bind() throws.
 */
public final class FragmentPersonBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialToolbar toolbar;

  public final PageStateView pageStateView;

  public final RecyclerView list;

  private FragmentPersonBinding(ConstraintLayout rootView, MaterialToolbar toolbar, PageStateView pageStateView, RecyclerView list) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.pageStateView = pageStateView;
    this.list = list;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentPersonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPersonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPersonBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FragmentPersonBinding((ConstraintLayout) rootView, toolbar, pageStateView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
