/*
 * Binds a header layout that exposes only its LinearLayout root and has no child fields. The
 * inflate overloads build item_tournament_table_header and pass it to bind, which only checks the
 * root for null and casts it.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

public final class ItemTournamentTableHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemTournamentTableHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentTableHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentTableHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params during inflation, and attaching is done separately below.
    // A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tournament_table_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentTableHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException unless the root is a LinearLayout. A null root has
    // already been rejected above.
    return new ItemTournamentTableHeaderBinding((LinearLayout) rootView);
  }
}
