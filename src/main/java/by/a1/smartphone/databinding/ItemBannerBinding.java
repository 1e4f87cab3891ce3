/*
 * Binds item_banner, a FrameLayout root whose only bound child is an included internal banner
 * layout. bind finds that child by id and delegates to ItemBannerInternalLayoutBinding.bind, which
 * resolves the image, shadow, subtitle and title. The outer binding exposes that result as
 * itemBanner. inflate builds the tree and then calls bind.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ItemBannerInternalLayoutBinding itemBanner;

  private ItemBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ItemBannerInternalLayoutBinding itemBanner) {
    this.rootView = rootView;
    this.itemBanner = itemBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.itemBanner;
      // If this child is absent, the message names itemBanner. If it is present but incomplete,
      // the nested bind below reports the inner id instead.
      View itemBanner = ViewBindings.findChildViewById(rootView, id);
      if (itemBanner == null) {
        break missingId;
      }
      ItemBannerInternalLayoutBinding binding_itemBanner = ItemBannerInternalLayoutBinding.bind(itemBanner);

      // The outer root must be a FrameLayout, or the cast throws ClassCastException.
      return new ItemBannerBinding((FrameLayout) rootView, binding_itemBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
