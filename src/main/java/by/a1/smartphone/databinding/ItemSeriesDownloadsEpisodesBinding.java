/*
 * Wraps the item_series_downloads_episodes layout, whose root is a RecyclerView. The list field
 * and the root are the same object, so bind only null-checks and casts without searching children.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

public final class ItemSeriesDownloadsEpisodesBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private ItemSeriesDownloadsEpisodesBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeriesDownloadsEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the list gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeriesDownloadsEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_series_downloads_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeriesDownloadsEpisodesBinding bind(@NonNull View rootView) {
    // A null root fails fast with "rootView" as the message, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException. No id is checked, so any
    // RecyclerView root is accepted.
    RecyclerView list = (RecyclerView) rootView;

    return new ItemSeriesDownloadsEpisodesBinding((RecyclerView) rootView, list);
  }
}
