/*
 * Binds the larger table layout, item_tournament_group_table_large. It has the same shape as the
 * smaller table: a LinearLayout root with a TextView tableTitle and a LinearLayout rowsContainer.
 * The inflate overloads build the tree and pass it to bind. bind finds both children by id,
 * rowsContainer first, and creates the binding only if both exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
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

public final class ItemTournamentGroupTableLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowsContainer;

  @NonNull
  public final TextView tableTitle;

  private ItemTournamentGroupTableLargeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rowsContainer, @NonNull TextView tableTitle) {
    this.rootView = rootView;
    this.rowsContainer = rowsContainer;
    this.tableTitle = tableTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentGroupTableLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentGroupTableLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false sizes the root from the parent's layout params.
    // Attaching is left to the addView below, so attachToParent true with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.item_tournament_group_table_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentGroupTableLargeBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The id variable is updated before each lookup. After a break, it still holds the child
      // that was not found, which is what the message reports.
      id = R.id.rowsContainer;
      LinearLayout rowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowsContainer == null) {
        break missingId;
      }

      id = R.id.tableTitle;
      TextView tableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's root must be one, or a
      // ClassCastException follows.
      return new ItemTournamentGroupTableLargeBinding((LinearLayout) rootView, rowsContainer,
          tableTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
