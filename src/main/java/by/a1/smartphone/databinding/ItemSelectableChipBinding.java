/*
 * Binds the item_selectable_chip layout: a ConstraintLayout root with a title TextView and an
 * ImageView icon. inflate builds the layout and passes its root to bind. bind checks chipTitle
 * before icon and throws on the first one that is absent.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemSelectableChipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chipTitle;

  @NonNull
  public final ImageView icon;

  private ItemSelectableChipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chipTitle, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.chipTitle = chipTitle;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectableChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectableChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns this layout's root rather than the parent, so the
    // root can be cast. The manual addView that follows needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_selectable_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectableChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view for the error message.
    int id;
    // If chipTitle is found but icon is not, id is left at R.id.icon and the message names icon.
    // If both are missing, only chipTitle is reported because the break skips the icon lookup.
    missingId: {
      id = R.id.chipTitle;
      TextView chipTitle = ViewBindings.findChildViewById(rootView, id);
      if (chipTitle == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The object is built only when both lookups succeed, and the root cast requires a
      // ConstraintLayout root.
      return new ItemSelectableChipBinding((ConstraintLayout) rootView, chipTitle, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
