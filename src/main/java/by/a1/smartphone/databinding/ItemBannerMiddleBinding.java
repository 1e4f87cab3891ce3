/*
 * Binds item_banner_middle, a ConstraintLayout root with an image and an included middle-size text
 * block. bind resolves the image first. It then passes the root of the text block to
 * ItemBannerTextBlockMiddleBinding.bind, which resolves its button, subtitle and title. A missing
 * id at either level ends with a NullPointerException naming it. inflate builds the tree and then
 * calls bind.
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

public final class ItemBannerMiddleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final ItemBannerTextBlockMiddleBinding textBlock;

  private ItemBannerMiddleBinding(@NonNull ConstraintLayout rootView, @NonNull BaseImageView image,
      @NonNull ItemBannerTextBlockMiddleBinding textBlock) {
    this.rootView = rootView;
    this.image = image;
    this.textBlock = textBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerMiddleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.textBlock;
      // Typed as View because ItemBannerTextBlockMiddleBinding.bind casts it to the LinearLayout
      // it expects.
      View textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }
      // A missing button, subtitle or title in the text block is thrown from this nested call with
      // the inner id.
      ItemBannerTextBlockMiddleBinding binding_textBlock = ItemBannerTextBlockMiddleBinding.bind(textBlock);

      // Requires a ConstraintLayout root, or ClassCastException follows.
      return new ItemBannerMiddleBinding((ConstraintLayout) rootView, image, binding_textBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
