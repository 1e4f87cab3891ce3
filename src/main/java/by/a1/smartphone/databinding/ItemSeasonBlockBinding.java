/*
 * Holds typed references to the views of the item_season_block layout. The root is a LinearLayout
 * that contains a ChipGroup inside a HorizontalScrollView, an episodes RecyclerView, a header
 * ConstraintLayout and two TextViews. Callers get an instance from inflate, which builds the
 * layout and forwards to bind, or from bind on a root that is already inflated. bind looks up each
 * of the six children by id and builds the object only when all are found. The constructor is
 * private, so the fields of an instance are non-null and all point into one view tree.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.chip.ChipGroup;

public final class ItemSeasonBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup buttonList;

  @NonNull
  public final HorizontalScrollView buttonListScrollView;

  @NonNull
  public final RecyclerView episodesList;

  @NonNull
  public final ConstraintLayout headerConstraintLayout;

  @NonNull
  public final TextView moreView;

  @NonNull
  public final TextView seasonsButtons;

  private ItemSeasonBlockBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup buttonList,
      @NonNull HorizontalScrollView buttonListScrollView, @NonNull RecyclerView episodesList,
      @NonNull ConstraintLayout headerConstraintLayout, @NonNull TextView moreView,
      @NonNull TextView seasonsButtons) {
    this.rootView = rootView;
    this.buttonList = buttonList;
    this.buttonListScrollView = buttonListScrollView;
    this.episodesList = episodesList;
    this.headerConstraintLayout = headerConstraintLayout;
    this.moreView = moreView;
    this.seasonsButtons = seasonsButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when attaching, so inflate returns this layout's root
    // rather than the parent and bind can cast it. A non-null parent still supplies layout params.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_season_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonBlockBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view for the error message.
    int id;
    // Each lookup stores its id before searching, so a break leaves id at the view that failed.
    // For example, if episodesList is absent, id equals R.id.episodesList and the checks for
    // headerConstraintLayout, moreView and seasonsButtons never run.
    missingId: {
      id = R.id.buttonList;
      ChipGroup buttonList = ViewBindings.findChildViewById(rootView, id);
      if (buttonList == null) {
        break missingId;
      }

      id = R.id.buttonListScrollView;
      HorizontalScrollView buttonListScrollView = ViewBindings.findChildViewById(rootView, id);
      if (buttonListScrollView == null) {
        break missingId;
      }

      id = R.id.episodesList;
      RecyclerView episodesList = ViewBindings.findChildViewById(rootView, id);
      if (episodesList == null) {
        break missingId;
      }

      id = R.id.headerConstraintLayout;
      ConstraintLayout headerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.moreView;
      TextView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.seasonsButtons;
      TextView seasonsButtons = ViewBindings.findChildViewById(rootView, id);
      if (seasonsButtons == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of any other type throws
      // ClassCastException.
      return new ItemSeasonBlockBinding((LinearLayout) rootView, buttonList, buttonListScrollView,
          episodesList, headerConstraintLayout, moreView, seasonsButtons);
    }
    // Turns the numeric id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
