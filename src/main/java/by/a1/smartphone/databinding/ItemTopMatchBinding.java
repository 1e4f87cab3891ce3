/*
 * Binds the item_top_match layout: a ConstraintLayout root with a BaseImageView image, a
 * MaterialCardViewCompat card, and title and subtitle texts. inflate and bind follow the same path
 * as the other bindings here, with bind checking image, image_card, sub_title and title in that
 * order. The layout ids use underscores while the fields use camel case, so R.id.image_card maps
 * to imageCard and R.id.sub_title maps to subTitle.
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
import by.a1.smartphone.util.view.MaterialCardViewCompat;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemTopMatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final MaterialCardViewCompat imageCard;

  @NonNull
  public final MaterialTextView subTitle;

  @NonNull
  public final MaterialTextView title;

  private ItemTopMatchBinding(@NonNull ConstraintLayout rootView, @NonNull BaseImageView image,
      @NonNull MaterialCardViewCompat imageCard, @NonNull MaterialTextView subTitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.imageCard = imageCard;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the item's own view for bind to cast. With
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_top_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopMatchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The id is R.id.image_card, not a camel-case name, so renaming the field does not change
      // which view is found.
      id = R.id.image_card;
      MaterialCardViewCompat imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.sub_title;
      MaterialTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The object is built only after all four lookups succeed, and the cast requires a
      // ConstraintLayout root.
      return new ItemTopMatchBinding((ConstraintLayout) rootView, image, imageCard, subTitle, title);
    }
    // The resource name of the id left by the break goes into the exception message, such as the
    // sub_title entry when the subtitle view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
