/*
 * Binds a table layout whose LinearLayout root holds a TextView title and a separate LinearLayout,
 * rowsContainer. The inflate overloads build the tree from item_tournament_group_table and hand it
 * to bind. bind looks up each child by id in a fixed order and constructs the binding only when
 * all of them are present. On the first failed lookup, the id held at that moment is turned into
 * its resource name and thrown in a NullPointerException.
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

public final class ItemTournamentGroupTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowsContainer;

  @NonNull
  public final TextView tableTitle;

  private ItemTournamentGroupTableBinding(@NonNull LinearLayout rootView,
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
  public static ItemTournamentGroupTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentGroupTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root layout params from that
    // parent. The optional addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tournament_group_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentGroupTableBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Children are checked as rowsContainer, then tableTitle. For example, if rowsContainer
      // exists but tableTitle does not, id holds R.id.tableTitle when the break runs, so the
      // message names tableTitle.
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

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemTournamentGroupTableBinding((LinearLayout) rootView, rowsContainer,
          tableTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
