/*
 * Binds item_banner_big_internal_layout, a ConstraintLayout root with two images (image and logo)
 * and a text block. bind looks up the two images by id. It then finds the root of the text block
 * and passes it to ItemBannerTextBlockBinding.bind, which resolves the text views, button and
 * ratings row. The binding can be inflated on its own or reached through ItemBannerBigBinding,
 * whose bind calls this one on its included view.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.talnemex.widgets.BaseImageView;

public final class ItemBannerBigInternalLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final BaseImageView logo;

  @NonNull
  public final ItemBannerTextBlockBinding textBlock;

  private ItemBannerBigInternalLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseImageView image, @NonNull BaseImageView logo,
      @NonNull ItemBannerTextBlockBinding textBlock) {
    this.rootView = rootView;
    this.image = image;
    this.logo = logo;
    this.textBlock = textBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBigInternalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBigInternalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner_big_internal_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBigInternalLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // The lookup order is image, logo, textBlock. With logo and textBlock both absent, the message
    // names logo.
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo;
      BaseImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.textBlock;
      // Typed as View because ItemBannerTextBlockBinding.bind casts it to the LinearLayout it
      // expects.
      View textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }
      // Errors inside the text block surface from that nested bind, naming the inner id rather
      // than textBlock.
      ItemBannerTextBlockBinding binding_textBlock = ItemBannerTextBlockBinding.bind(textBlock);

      // Fails with ClassCastException if the root here is not a ConstraintLayout.
      return new ItemBannerBigInternalLayoutBinding((ConstraintLayout) rootView, image, logo,
          binding_textBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
