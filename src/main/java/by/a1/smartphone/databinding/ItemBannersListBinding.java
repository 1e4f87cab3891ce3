/*
 * Wraps the item_banners_list layout, whose root view is itself a DiscreteScrollView, so getRoot
 * and the list field return the same object. Both inflate overloads end in bind, which casts the
 * given view instead of searching its children.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import by.a1.smartphone.R;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class ItemBannersListBinding implements ViewBinding {
  private final DiscreteScrollView rootView;

  public final DiscreteScrollView list;

  private ItemBannersListBinding(DiscreteScrollView rootView, DiscreteScrollView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  public DiscreteScrollView getRoot() {
    return rootView;
  }

  public static ItemBannersListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemBannersListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false lets parent only supply layout params; the view is added
    // afterwards when attachToParent is true, and only then is a null parent dereferenced.
    View root = inflater.inflate(R.layout.item_banners_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBannersListBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a DiscreteScrollView fails here with ClassCastException.
    DiscreteScrollView list = (DiscreteScrollView) rootView;
    return new ItemBannersListBinding((DiscreteScrollView) rootView, list);
  }
}
