/*
 * Binds the fragment_download_series layout, a LinearLayout root holding a divider, a ViewPager2,
 * a TabLayout and a toolbar, to four NonNull fields. inflate creates the tree and passes it to
 * bind, which finds each child by id and builds the binding only when all four exist. Linking the
 * tabs to the pager is left to the code that uses this binding.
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
import androidx.viewpager2.widget.ViewPager2;

import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public final class FragmentDownloadSeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbarNoAppActionBar;

  private FragmentDownloadSeriesBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbarNoAppActionBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbarNoAppActionBar = toolbarNoAppActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root itself, not the parent; a caller
    // that asks to attach must give a non-null parent.
    View root = inflater.inflate(R.layout.fragment_download_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadSeriesBinding bind(@NonNull View rootView) {
    int id;
    // If the divider and pager are found but tabLayout is not, id stays R.id.tabLayout, the
    // toolbar is never searched, and the exception names tabLayout.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbarNoAppActionBar;
      MaterialToolbar toolbarNoAppActionBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNoAppActionBar == null) {
        break missingId;
      }

      // Reached only after all four lookups returned views; the root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new FragmentDownloadSeriesBinding((LinearLayout) rootView, divider, pager, tabLayout,
          toolbarNoAppActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
