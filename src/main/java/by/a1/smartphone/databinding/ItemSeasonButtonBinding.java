/*
 * Wraps the item_season_button layout, whose root is itself a Chip. The root and the number field
 * are the same view, so inflate builds the layout and bind casts the given root without looking up
 * any child.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

import com.google.android.material.chip.Chip;

public final class ItemSeasonButtonBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip number;

  private ItemSeasonButtonBinding(@NonNull Chip rootView, @NonNull Chip number) {
    this.rootView = rootView;
    this.number = number;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_season_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonButtonBinding bind(@NonNull View rootView) {
    // This explicit check runs despite the annotation, so a null root fails with the message
    // "rootView" rather than at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is needed because the chip is the root; a root of any other type throws
    // ClassCastException here.
    Chip number = (Chip) rootView;

    return new ItemSeasonButtonBinding((Chip) rootView, number);
  }
}
