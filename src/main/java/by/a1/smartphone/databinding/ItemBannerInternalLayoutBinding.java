/*
 * Binds item_banner_internal_layout, a ConstraintLayout root with an image, a LinearLayout named
 * shadow, and two text views named subtitle and title. bind looks these up in that order. It
 * builds the binding only when all four are found; otherwise it throws a NullPointerException
 * naming the first missing id. The binding can be inflated on its own or bound through
 * ItemBannerBinding, which passes its included view here.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemBannerInternalLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final LinearLayout shadow;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemBannerInternalLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseImageView image, @NonNull LinearLayout shadow,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.shadow = shadow;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerInternalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerInternalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent supplies only layout params, and attaching is left to
    // addView.
    View root = inflater.inflate(R.layout.item_banner_internal_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerInternalLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Because of this order, a layout missing both subtitle and title reports subtitle.
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.shadow;
      // In this layout shadow must be a LinearLayout. A view of another type under this id throws
      // ClassCastException at the assignment rather than the missing-view error.
      LinearLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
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

      return new ItemBannerInternalLayoutBinding((ConstraintLayout) rootView, image, shadow,
          subtitle, title);
    }
    // The id here is whichever lookup broke out. Its resource name is appended to the fixed
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
