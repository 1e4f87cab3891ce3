package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;
import com.google.android.material.appbar.AppBarLayout;

// View binding for R.layout.fragment_search, in the form of the generated bindings beside it.
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ComposeView listFilters;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final SearchView search;

  @NonNull
  public final ImageView searchBack;

  @NonNull
  public final RecyclerView suggestionsList;

  private FragmentSearchBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView list, @NonNull ComposeView listFilters, @NonNull PageStateView pageStateView, @NonNull SearchView search, @NonNull ImageView searchBack, @NonNull RecyclerView suggestionsList) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.list = list;
    this.listFilters = listFilters;
    this.pageStateView = pageStateView;
    this.search = search;
    this.searchBack = searchBack;
    this.suggestionsList = suggestionsList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchBack;
      ImageView searchBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBack == null) {
        break missingId;
      }

      id = R.id.suggestionsList;
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      return new FragmentSearchBinding((CoordinatorLayout) rootView, appBarLayout, list, listFilters, pageStateView, search, searchBack, suggestionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
