/*
 * Binds item_banner_text_block, a LinearLayout root holding a button, an info text, an included
 * ratings row, a subtitle and a title. bind looks these up by id in field order and delegates the
 * ratings row to ItemRatingsRowBinding.bind. textContainer is not looked up; it is the root
 * itself. ItemBannerBigInternalLayoutBinding calls this bind for its textBlock, so a failure here
 * surfaces from that caller's bind.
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

public final class ItemBannerTextBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialTextView info;

  @NonNull
  public final ItemRatingsRowBinding ratingsRow;

  @NonNull
  public final MaterialTextView subtitle;

  /**
   * The same LinearLayout object as rootView, so changes made through either field affect one
   * view.
   */
  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final MaterialTextView title;

  private ItemBannerTextBlockBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull MaterialTextView info, @NonNull ItemRatingsRowBinding ratingsRow,
      @NonNull MaterialTextView subtitle, @NonNull LinearLayout textContainer,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.button = button;
    this.info = info;
    this.ratingsRow = ratingsRow;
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
  public static ItemBannerTextBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerTextBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner_text_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerTextBlockBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.info;
      MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.ratingsRow;
      // Typed as View because the typing of the ratings row is left to ItemRatingsRowBinding.bind.
      View ratingsRow = ViewBindings.findChildViewById(rootView, id);
      if (ratingsRow == null) {
        break missingId;
      }
      // If the nested bind throws, the subtitle and title lookups below never run.
      ItemRatingsRowBinding binding_ratingsRow = ItemRatingsRowBinding.bind(ratingsRow);

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root serves as textContainer, so this step has no lookup and no missing-id check. Its
      // only failure is a ClassCastException for a root that is not a LinearLayout.
      LinearLayout textContainer = (LinearLayout) rootView;

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // textContainer and the first argument are the same cast root, passed twice.
      return new ItemBannerTextBlockBinding((LinearLayout) rootView, button, info,
          binding_ratingsRow, subtitle, textContainer, title);
    }
    // The resource name of the failed id completes the message, for example the name of title when
    // only title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
