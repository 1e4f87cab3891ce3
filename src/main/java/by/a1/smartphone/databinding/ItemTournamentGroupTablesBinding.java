/*
 * Binds a layout whose root is itself a RecyclerView. getRoot and the list field return the same
 * object. The inflate overloads build item_tournament_group_tables and pass it to bind, which
 * searches for no children and only casts the root.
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

public final class ItemTournamentGroupTablesBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private ItemTournamentGroupTablesBinding(@NonNull RecyclerView rootView,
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
  public static ItemTournamentGroupTablesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentGroupTablesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching applies its layout params. addView then
    // attaches the view on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_tournament_group_tables, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentGroupTablesBinding bind(@NonNull View rootView) {
    // An explicit check turns a null root into a NullPointerException with the message rootView,
    // despite the NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here. The root view itself becomes list, and the cast throws
    // ClassCastException if the root is not a RecyclerView.
    RecyclerView list = (RecyclerView) rootView;

    return new ItemTournamentGroupTablesBinding((RecyclerView) rootView, list);
  }
}
