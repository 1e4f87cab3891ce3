/*
 * Binds item_banners_block, whose root is itself a DiscreteScrollView. Both rootView and list
 * refer to that single view. inflate builds the view and hands it to bind, which only checks the
 * root for null and casts it.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class ItemBannersBlockBinding implements ViewBinding {
  @NonNull
  private final DiscreteScrollView rootView;

  @NonNull
  public final DiscreteScrollView list;

  private ItemBannersBlockBinding(@NonNull DiscreteScrollView rootView,
      @NonNull DiscreteScrollView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public DiscreteScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannersBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannersBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banners_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannersBlockBinding bind(@NonNull View rootView) {
    // A null root gets a NullPointerException with the message "rootView" before any cast. A
    // non-null root of another type throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // list is the root and not a child found by id, so bind has no missing-view path.
    DiscreteScrollView list = (DiscreteScrollView) rootView;

    return new ItemBannersBlockBinding((DiscreteScrollView) rootView, list);
  }
}
