/*
 * Binds the larger group table row, item_tournament_group_table_row_large. It uses the same seven
 * ids as the regular row, and its title is typed as AutoResizeTextView instead of TextView. The
 * inflate overloads build the tree and pass it to bind. bind looks up drawn, flag, lost, played,
 * points, title and won in that order and constructs the binding only when every child is present.
 * The first missing id is reported by resource name in a NullPointerException.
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

import com.talnemex.widgets.AutoResizeTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemTournamentGroupTableRowLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView drawn;

  @NonNull
  public final BaseImageView flag;

  @NonNull
  public final TextView lost;

  @NonNull
  public final TextView played;

  @NonNull
  public final TextView points;

  @NonNull
  public final AutoResizeTextView title;

  @NonNull
  public final TextView won;

  private ItemTournamentGroupTableRowLargeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView drawn, @NonNull BaseImageView flag, @NonNull TextView lost,
      @NonNull TextView played, @NonNull TextView points, @NonNull AutoResizeTextView title,
      @NonNull TextView won) {
    this.rootView = rootView;
    this.drawn = drawn;
    this.flag = flag;
    this.lost = lost;
    this.played = played;
    this.points = points;
    this.title = title;
    this.won = won;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentGroupTableRowLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentGroupTableRowLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching applies the parent's layout params. The addView
    // below attaches on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tournament_group_table_row_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentGroupTableRowLargeBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The first null ends the search. For example, if points and title are both missing, id is
      // R.id.points at the break, so the message names points.
      id = R.id.drawn;
      TextView drawn = ViewBindings.findChildViewById(rootView, id);
      if (drawn == null) {
        break missingId;
      }

      id = R.id.flag;
      BaseImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.lost;
      TextView lost = ViewBindings.findChildViewById(rootView, id);
      if (lost == null) {
        break missingId;
      }

      id = R.id.played;
      TextView played = ViewBindings.findChildViewById(rootView, id);
      if (played == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.title;
      // The assignment casts to AutoResizeTextView, so a plain TextView under the title id would
      // throw ClassCastException even though the regular row accepts it.
      AutoResizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.won;
      TextView won = ViewBindings.findChildViewById(rootView, id);
      if (won == null) {
        break missingId;
      }

      // All seven children are resolved here. The root cast requires a LinearLayout.
      return new ItemTournamentGroupTableRowLargeBinding((LinearLayout) rootView, drawn, flag, lost,
          played, points, title, won);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
