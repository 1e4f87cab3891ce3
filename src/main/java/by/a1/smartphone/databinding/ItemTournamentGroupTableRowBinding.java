/*
 * Binds one table row: a LinearLayout root holding a BaseImageView flag and six TextViews (drawn,
 * lost, played, points, title, won). The inflate overloads build item_tournament_group_table_row
 * and pass the tree to bind. bind resolves the seven children in alphabetical order of their ids
 * and builds the binding only once every one is present. Any missing child ends the lookup and
 * raises a NullPointerException that carries its resource name.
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

import com.talnemex.widgets.BaseImageView;

public final class ItemTournamentGroupTableRowBinding implements ViewBinding {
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
  public final TextView title;

  @NonNull
  public final TextView won;

  private ItemTournamentGroupTableRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView drawn, @NonNull BaseImageView flag, @NonNull TextView lost,
      @NonNull TextView played, @NonNull TextView points, @NonNull TextView title,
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
  public static ItemTournamentGroupTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentGroupTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation but is not attached to yet. The addView
    // call does that, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_tournament_group_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentGroupTableRowBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Lookup order is drawn, flag, lost, played, points, title, won, and the first null stops the
    // search. For example, if both flag and won are missing, id is R.id.flag when the break runs.
    // Only flag is named, and won is never looked up.
    missingId: {
      id = R.id.drawn;
      TextView drawn = ViewBindings.findChildViewById(rootView, id);
      if (drawn == null) {
        break missingId;
      }

      id = R.id.flag;
      // findChildViewById is generic, so the assignment casts the found view to BaseImageView. A
      // view of another type under this id throws ClassCastException rather than returning null.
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
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.won;
      TextView won = ViewBindings.findChildViewById(rootView, id);
      if (won == null) {
        break missingId;
      }

      // All seven children are non-null by this point. The root is cast to LinearLayout, which
      // throws ClassCastException if the layout root has another type.
      return new ItemTournamentGroupTableRowBinding((LinearLayout) rootView, drawn, flag, lost,
          played, points, title, won);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
