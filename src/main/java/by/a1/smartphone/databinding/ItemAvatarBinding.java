/*
 * Wraps the item_avatar layout, whose root is itself the AvatarView. The binding therefore holds
 * no child views, and bind only checks and casts the root. inflate builds the tree and passes it
 * to bind.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import by.a1.common.widgets.AvatarView;
import by.a1.smartphone.R;

public final class ItemAvatarBinding implements ViewBinding {
  @NonNull
  private final AvatarView rootView;

  private ItemAvatarBinding(@NonNull AvatarView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AvatarView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    // A null root gets a NullPointerException with the message "rootView" before the cast. A
    // non-null root of another type fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemAvatarBinding((AvatarView) rootView);
  }
}
