package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talnemex.widgets.BaseImageView;

import by.a1.smartphone.R;

/**
 * Binds item_horizontal_trailer_card. image, title must all exist under the root, or bind() throws.
 */
public final class ItemHorizontalTrailerCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final BaseImageView image;

  public final TextView title;

  private ItemHorizontalTrailerCardBinding(ConstraintLayout rootView, BaseImageView image, TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemHorizontalTrailerCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHorizontalTrailerCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_horizontal_trailer_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemHorizontalTrailerCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemHorizontalTrailerCardBinding((ConstraintLayout) rootView, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
