/*
 * Binds item_banner_text_block_middle, a LinearLayout root holding a button, a subtitle and a
 * title. It has no info text and no ratings row. bind looks up the button, the subtitle and the
 * title by id in that order and exposes the root a second time as textContainer.
 * ItemBannerMiddleBinding calls this bind for its textBlock. A missing id raises a
 * NullPointerException naming it.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.textview.MaterialTextView;

public final class ItemBannerTextBlockMiddleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialTextView subtitle;

  /**
   * The same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final MaterialTextView title;

  private ItemBannerTextBlockMiddleBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull MaterialTextView subtitle, @NonNull LinearLayout textContainer,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.button = button;
    this.subtitle = subtitle;
    this.textContainer = textContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerTextBlockMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerTextBlockMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner_text_block_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerTextBlockMiddleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Because of this order, a block missing both button and title reports button.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Taken from the root, so there is no missing-id path for it. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout textContainer = (LinearLayout) rootView;

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemBannerTextBlockMiddleBinding((LinearLayout) rootView, button, subtitle,
          textContainer, title);
    }
    // Reached only when a break left id set to the lookup that found nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
