/*
 * Binds the fragment_download_settings layout: a LinearLayout root that must contain a
 * RecyclerView and a MaterialToolbar. inflate builds the views, and bind looks up the two
 * children, building the binding only when both exist. Filling the list is left to the code that
 * holds this binding.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentDownloadSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialToolbar toolbarNoAppActionBar;

  private FragmentDownloadSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull MaterialToolbar toolbarNoAppActionBar) {
    this.rootView = rootView;
    this.list = list;
    this.toolbarNoAppActionBar = toolbarNoAppActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives the root no parent, so it has no container layout params until someone adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_download_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadSettingsBinding bind(@NonNull View rootView) {
    int id;
    // With only two lookups, a null list stops at the first check with id set to R.id.list, and
    // the toolbar is not searched. If the list is found but the toolbar is not, id is
    // R.id.toolbarNoAppActionBar.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbarNoAppActionBar;
      MaterialToolbar toolbarNoAppActionBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNoAppActionBar == null) {
        break missingId;
      }

      return new FragmentDownloadSettingsBinding((LinearLayout) rootView, list,
          toolbarNoAppActionBar);
    }
    // The numeric id from the failed step becomes a readable resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
