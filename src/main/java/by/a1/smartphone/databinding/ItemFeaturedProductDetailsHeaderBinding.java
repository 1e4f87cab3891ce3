/*
 * Binds the item_featured_product_details_header layout: a LinearLayoutCompat root with five
 * required children, a ComposeView, a BaseImageView, a MaterialCardViewCompat card and two
 * MaterialTextView fields. inflate builds the tree, attaches it only when asked, and passes it to
 * bind. bind resolves each child by id in field order and then calls the private constructor. A
 * binding holds only these references and is created anew on each inflate or bind call.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.MaterialCardViewCompat;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemFeaturedProductDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ComposeView composeFeaturesList;

  @NonNull
  public final BaseImageView image;

  /**
   * Looked up by the id image_card, which is spelled differently from this field name.
   */
  @NonNull
  public final MaterialCardViewCompat imageCard;

  @NonNull
  public final MaterialTextView productTitle;

  @NonNull
  public final MaterialTextView subtitle;

  private ItemFeaturedProductDetailsHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ComposeView composeFeaturesList, @NonNull BaseImageView image,
      @NonNull MaterialCardViewCompat imageCard, @NonNull MaterialTextView productTitle,
      @NonNull MaterialTextView subtitle) {
    this.rootView = rootView;
    this.composeFeaturesList = composeFeaturesList;
    this.image = image;
    this.imageCard = imageCard;
    this.productTitle = productTitle;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedProductDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedProductDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here; attaching happens below through
    // addView.
    View root = inflater.inflate(R.layout.item_featured_product_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedProductDetailsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup; for example, a missing productTitle breaks out with id equal
    // to R.id.productTitle, before subtitle is tried.
    missingId: {
      id = R.id.composeFeaturesList;
      ComposeView composeFeaturesList = ViewBindings.findChildViewById(rootView, id);
      if (composeFeaturesList == null) {
        break missingId;
      }

      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_card;
      MaterialCardViewCompat imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.productTitle;
      MaterialTextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // All five children exist at this point; the cast requires the root to be a
      // LinearLayoutCompat.
      return new ItemFeaturedProductDetailsHeaderBinding((LinearLayoutCompat) rootView,
          composeFeaturesList, image, imageCard, productTitle, subtitle);
    }
    // Resolves the saved id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
