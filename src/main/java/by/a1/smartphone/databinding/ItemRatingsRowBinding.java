/*
 * Binds the item_ratings_row layout: a LinearLayout root, named ratingsContainer, with three
 * rating containers and an age restriction TextView. Each container holds a rating TextView.
 * inflate hands the new tree to bind, which resolves the seven children by id in a fixed order and
 * reuses the root as ratingsContainer. bind then builds the object, or throws naming the first
 * missing id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemRatingsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ageRestriction;

  @NonNull
  public final TextView imdbRating;

  @NonNull
  public final LinearLayout imdbRatingContainer;

  @NonNull
  public final TextView kinopoiskRating;

  @NonNull
  public final LinearLayout kinopoiskRatingContainer;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final LinearLayout ratingsContainer;

  @NonNull
  public final TextView userRating;

  @NonNull
  public final LinearLayout userRatingContainer;

  /**
   * Parameters mirror the fields; rootView and ratingsContainer are passed the same view by bind.
   */
  private ItemRatingsRowBinding(@NonNull LinearLayout rootView, @NonNull TextView ageRestriction,
      @NonNull TextView imdbRating, @NonNull LinearLayout imdbRatingContainer,
      @NonNull TextView kinopoiskRating, @NonNull LinearLayout kinopoiskRatingContainer,
      @NonNull LinearLayout ratingsContainer, @NonNull TextView userRating,
      @NonNull LinearLayout userRatingContainer) {
    this.rootView = rootView;
    this.ageRestriction = ageRestriction;
    this.imdbRating = imdbRating;
    this.imdbRatingContainer = imdbRatingContainer;
    this.kinopoiskRating = kinopoiskRating;
    this.kinopoiskRatingContainer = kinopoiskRatingContainer;
    this.ratingsContainer = ratingsContainer;
    this.userRating = userRating;
    this.userRatingContainer = userRatingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRatingsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatingsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root; a true attachToParent with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_ratings_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatingsRowBinding bind(@NonNull View rootView) {
    // Updated before every child lookup so the throw after the labeled block names the lookup that
    // failed.
    int id;
    missingId: {
      id = R.id.ageRestriction;
      TextView ageRestriction = ViewBindings.findChildViewById(rootView, id);
      if (ageRestriction == null) {
        break missingId;
      }

      id = R.id.imdbRating;
      TextView imdbRating = ViewBindings.findChildViewById(rootView, id);
      if (imdbRating == null) {
        break missingId;
      }

      id = R.id.imdbRatingContainer;
      LinearLayout imdbRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (imdbRatingContainer == null) {
        break missingId;
      }

      id = R.id.kinopoiskRating;
      TextView kinopoiskRating = ViewBindings.findChildViewById(rootView, id);
      if (kinopoiskRating == null) {
        break missingId;
      }

      id = R.id.kinopoiskRatingContainer;
      LinearLayout kinopoiskRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (kinopoiskRatingContainer == null) {
        break missingId;
      }

      // Taken from the root by cast rather than looked up, and id is not changed here. If
      // userRating later fails, id is reassigned first, so the report stays correct.
      LinearLayout ratingsContainer = (LinearLayout) rootView;

      id = R.id.userRating;
      TextView userRating = ViewBindings.findChildViewById(rootView, id);
      if (userRating == null) {
        break missingId;
      }

      id = R.id.userRatingContainer;
      LinearLayout userRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (userRatingContainer == null) {
        break missingId;
      }

      return new ItemRatingsRowBinding((LinearLayout) rootView, ageRestriction, imdbRating,
          imdbRatingContainer, kinopoiskRating, kinopoiskRatingContainer, ratingsContainer,
          userRating, userRatingContainer);
    }
    // Example: if userRatingContainer is missing, the five earlier lookups and the cast succeed
    // and the last lookup returns null. The message then ends with the resource name for
    // R.id.userRatingContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
