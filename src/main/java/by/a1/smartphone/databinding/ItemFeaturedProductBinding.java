/*
 * Binds the item_featured_product layout, exposing its root FrameLayout and seven required
 * children: two MaterialCardViewCompat cards, a ComposeView, an image, a subscribe button and two
 * text views. inflate builds the view tree, optionally attaches it, and always ends in bind. bind
 * resolves every child by id in a fixed order and only then calls the private constructor, so a
 * returned binding never has a null field. Each binding is a fresh wrapper around the views it was
 * handed and holds no other state.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.MaterialCardViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemFeaturedProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardViewCompat cardView;

  /**
   * A ComposeView hosting Compose content inside this view-based layout; the binding only holds
   * the reference, and setting its content is left to the caller.
   */
  @NonNull
  public final ComposeView composeFeaturesList;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final MaterialCardViewCompat imageCard;

  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  /**
   * Private: instances come only from bind, after every argument has been checked for null.
   */
  private ItemFeaturedProductBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardViewCompat cardView, @NonNull ComposeView composeFeaturesList,
      @NonNull BaseImageView image, @NonNull MaterialCardViewCompat imageCard,
      @NonNull MaterialButton subscribeButton, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.composeFeaturesList = composeFeaturesList;
    this.image = image;
    this.imageCard = imageCard;
    this.subscribeButton = subscribeButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater create matching layout parameters for the root, while
    // false defers attaching to the addView call below.
    View root = inflater.inflate(R.layout.item_featured_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each child id is stored before its lookup. If, say, imageCard is missing, the break leaves
    // id equal to R.id.imageCard, and subscribeButton, subtitle and title are never searched.
    missingId: {
      id = R.id.cardView;
      MaterialCardViewCompat cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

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

      id = R.id.imageCard;
      MaterialCardViewCompat imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      MaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven views exist; the cast requires the root to be a FrameLayout.
      return new ItemFeaturedProductBinding((FrameLayout) rootView, cardView, composeFeaturesList,
          image, imageCard, subscribeButton, subtitle, title);
    }
    // The id kept from the failed step is resolved to its resource name so the exception message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
