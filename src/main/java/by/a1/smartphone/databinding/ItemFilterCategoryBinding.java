/*
 * Binds the item_filter_category layout: a LinearLayout root with an ImageView named clear, two
 * TextView fields, content and genre, and a nested LinearLayout named info. inflate creates the
 * tree, optionally attaches it to a parent, and passes it to bind. bind finds all four children by
 * id and builds the binding, throwing if any is absent.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemFilterCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView genre;

  /**
   * A nested LinearLayout distinct from the root, found by id like the other children.
   */
  @NonNull
  public final LinearLayout info;

  private ItemFilterCategoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView clear,
      @NonNull TextView content, @NonNull TextView genre, @NonNull LinearLayout info) {
    this.rootView = rootView;
    this.clear = clear;
    this.content = content;
    this.genre = genre;
    this.info = info;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters; addView attaches the view separately when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_filter_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run clear, content, genre, info; the first one returning null ends the block with id
    // still set to that view's id.
    missingId: {
      id = R.id.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.genre;
      TextView genre = ViewBindings.findChildViewById(rootView, id);
      if (genre == null) {
        break missingId;
      }

      id = R.id.info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or the cast throws ClassCastException.
      return new ItemFilterCategoryBinding((LinearLayout) rootView, clear, content, genre, info);
    }
    // The failing id becomes a resource name in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
