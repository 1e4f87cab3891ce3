/*
 * Binds the toolbar action image layout, whose LinearLayoutCompat root holds one required
 * ImageView. inflate builds the view and calls bind, which looks up that image by id and either
 * constructs the binding or throws naming the missing id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ViewToolbarActionImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView actionImage;

  private ViewToolbarActionImageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView actionImage) {
    this.rootView = rootView;
    this.actionImage = actionImage;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarActionImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarActionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because attachment happens through
    // addView below rather than in this call.
    View root = inflater.inflate(R.layout.view_toolbar_action_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolbarActionImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, reaching the code after this block always means actionImage was not
    // found among rootView's descendants.
    missingId: {
      id = R.id.actionImage;
      ImageView actionImage = ViewBindings.findChildViewById(rootView, id);
      if (actionImage == null) {
        break missingId;
      }

      // rootView must be a LinearLayoutCompat; any other root type fails this cast.
      return new ViewToolbarActionImageBinding((LinearLayoutCompat) rootView, actionImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
