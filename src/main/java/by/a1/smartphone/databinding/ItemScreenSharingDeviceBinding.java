/*
 * Binds the item_screen_sharing_device layout: a RelativeLayout root with a Lottie connecting
 * animation, an image, a title container and three text views. inflate creates the tree and hands
 * it to bind. bind looks up the six children by id in a fixed order and builds the object, or
 * throws naming the first absent id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemScreenSharingDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are camelCase while the layout ids are snake_case, for example
   * connecting_animation, profile_name and title_container; bind maps each id to its field.
   */
  @NonNull
  public final LottieAnimationView connectingAnimation;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout titleContainer;

  private ItemScreenSharingDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView connectingAnimation, @NonNull ImageView image,
      @NonNull TextView name, @NonNull TextView profileName, @NonNull TextView status,
      @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.connectingAnimation = connectingAnimation;
    this.image = image;
    this.name = name;
    this.profileName = profileName;
    this.status = status;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScreenSharingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScreenSharingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root and uses the parent only for
    // layout params. addView attaches it when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_screen_sharing_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScreenSharingDeviceBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so the throw after the labeled block can report the
    // one that returned null.
    int id;
    missingId: {
      id = R.id.connecting_animation;
      LottieAnimationView connectingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (connectingAnimation == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast fails with ClassCastException if the
      // root is not a RelativeLayout.
      return new ItemScreenSharingDeviceBinding((RelativeLayout) rootView, connectingAnimation,
          image, name, profileName, status, titleContainer);
    }
    // Example: with connecting_animation and image present but no name view, id is R.id.name at
    // the break and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
