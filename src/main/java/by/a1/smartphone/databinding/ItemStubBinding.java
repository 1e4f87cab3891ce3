/*
 * Wraps the item_stub layout with no child references. The binding holds only the inflated root,
 * typed as a plain View, so a root of any class is accepted.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

public final class ItemStubBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemStubBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout params here. Attaching happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_stub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStubBinding bind(@NonNull View rootView) {
    // A null root throws with the message "rootView"; any other view is stored as it is, with no
    // cast or lookup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemStubBinding(rootView);
  }
}
