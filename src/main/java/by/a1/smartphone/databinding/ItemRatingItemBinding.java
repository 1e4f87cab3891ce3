/*
 * Binds the item_rating_item layout, a LinearLayout root with one TextView. inflate creates the
 * tree and calls bind, which looks that single child up by id and throws if it is absent.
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

public final class ItemRatingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView kinopoiskRating;

  private ItemRatingItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView kinopoiskRating) {
    this.rootView = rootView;
    this.kinopoiskRating = kinopoiskRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRatingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rating_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatingItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup, so any failure reports this id.
      id = R.id.kinopoiskRating;
      TextView kinopoiskRating = ViewBindings.findChildViewById(rootView, id);
      if (kinopoiskRating == null) {
        break missingId;
      }

      // Casting to LinearLayout fails with ClassCastException if the bound root is another type.
      return new ItemRatingItemBinding((LinearLayout) rootView, kinopoiskRating);
    }
    // Resolves the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
