/*
 * Binds one standings row: a LinearLayout root with a BaseImageView competitorFlag and seven
 * TextViews (competitorName, draws, games, losses, number, score, wins). The inflate overloads
 * build item_tournament_table_row and pass it to bind. bind resolves the children one at a time in
 * alphabetical order of their ids and creates the binding only when none is missing. The first id
 * not found is reported by resource name in a NullPointerException, and the lookups after it are
 * skipped.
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

public final class ItemTournamentTableRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseImageView competitorFlag;

  @NonNull
  public final TextView competitorName;

  @NonNull
  public final TextView draws;

  @NonNull
  public final TextView games;

  @NonNull
  public final TextView losses;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView wins;

  private ItemTournamentTableRowBinding(@NonNull LinearLayout rootView,
      @NonNull BaseImageView competitorFlag, @NonNull TextView competitorName,
      @NonNull TextView draws, @NonNull TextView games, @NonNull TextView losses,
      @NonNull TextView number, @NonNull TextView score, @NonNull TextView wins) {
    this.rootView = rootView;
    this.competitorFlag = competitorFlag;
    this.competitorName = competitorName;
    this.draws = draws;
    this.games = games;
    this.losses = losses;
    this.number = number;
    this.score = score;
    this.wins = wins;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false gives the root the parent's layout params. The
    // manual addView then attaches it, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_tournament_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentTableRowBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Order is competitorFlag, competitorName, draws, games, losses, number, score, wins. For
      // example, if only score is absent, the first six lookups succeed, id becomes R.id.score,
      // and the exception names score.
      id = R.id.competitorFlag;
      // The generic lookup casts on assignment. A view under competitorFlag that is not a
      // BaseImageView throws ClassCastException, not the missing-view error.
      BaseImageView competitorFlag = ViewBindings.findChildViewById(rootView, id);
      if (competitorFlag == null) {
        break missingId;
      }

      id = R.id.competitorName;
      TextView competitorName = ViewBindings.findChildViewById(rootView, id);
      if (competitorName == null) {
        break missingId;
      }

      id = R.id.draws;
      TextView draws = ViewBindings.findChildViewById(rootView, id);
      if (draws == null) {
        break missingId;
      }

      id = R.id.games;
      TextView games = ViewBindings.findChildViewById(rootView, id);
      if (games == null) {
        break missingId;
      }

      id = R.id.losses;
      TextView losses = ViewBindings.findChildViewById(rootView, id);
      if (losses == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.wins;
      TextView wins = ViewBindings.findChildViewById(rootView, id);
      if (wins == null) {
        break missingId;
      }

      // Reached only with all eight children resolved. The root must be a LinearLayout, or the
      // cast throws.
      return new ItemTournamentTableRowBinding((LinearLayout) rootView, competitorFlag,
          competitorName, draws, games, losses, number, score, wins);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
