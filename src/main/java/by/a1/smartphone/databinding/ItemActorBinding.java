/*
 * Links the item_actor layout, whose root is a FrameLayout, to a card view, a first-letter text
 * view, an image and a title. inflate builds the tree and hands the root to bind. bind alone
 * resolves the four children, so an instance exists only when all four ids are found. A missing
 * child ends bind with a NullPointerException naming its id, and a root of another type fails the
 * cast with ClassCastException.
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
import by.a1.smartphone.util.view.MaterialCardViewCompat;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemActorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final MaterialTextView firstLetter;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final MaterialTextView title;

  private ItemActorBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull MaterialTextView firstLetter,
      @NonNull BaseImageView image, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.backgroundCardView = backgroundCardView;
    this.firstLetter = firstLetter;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActorBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an item that is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params. The addView below does any attaching, so
    // bind gets the item root itself.
    View root = inflater.inflate(R.layout.item_actor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // The check order is backgroundCardView, firstLetter, image, title. When several are missing,
    // the earliest in this order is the one reported.
    missingId: {
      id = R.id.backgroundCardView;
      MaterialCardViewCompat backgroundCardView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCardView == null) {
        break missingId;
      }

      id = R.id.firstLetter;
      MaterialTextView firstLetter = ViewBindings.findChildViewById(rootView, id);
      if (firstLetter == null) {
        break missingId;
      }

      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All four children were found at this point. The remaining failure is a root that is not a
      // FrameLayout.
      return new ItemActorBinding((FrameLayout) rootView, backgroundCardView, firstLetter, image,
          title);
    }
    // The text is the fixed prefix followed by the resource name of the id that broke out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
