/*
 * Binds item_banner_big, a ConstraintLayout root holding an included internal banner layout and a
 * FrameLayout named shadow. bind finds the root of the include by id and passes it to
 * ItemBannerBigInternalLayoutBinding.bind. That call resolves the image, logo and text block in
 * turn, so one bind here checks the whole nested tree. A missing id at any depth raises a
 * NullPointerException naming that id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemBannerBigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemBannerBigInternalLayoutBinding itemBannerBig;

  @NonNull
  public final FrameLayout shadow;

  private ItemBannerBigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemBannerBigInternalLayoutBinding itemBannerBig, @NonNull FrameLayout shadow) {
    this.rootView = rootView;
    this.itemBannerBig = itemBannerBig;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBigBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.itemBannerBig;
      // Kept as a plain View because only its children matter here. The nested binding performs
      // the cast to its own root type.
      View itemBannerBig = ViewBindings.findChildViewById(rootView, id);
      if (itemBannerBig == null) {
        break missingId;
      }
      // If the include lacks one of its own views, the nested bind throws with the inner id, and
      // the shadow lookup below never runs.
      ItemBannerBigInternalLayoutBinding binding_itemBannerBig = ItemBannerBigInternalLayoutBinding.bind(itemBannerBig);

      id = R.id.shadow;
      FrameLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // The cast requires the outer root to be a ConstraintLayout, or ClassCastException follows.
      return new ItemBannerBigBinding((ConstraintLayout) rootView, binding_itemBannerBig, shadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
