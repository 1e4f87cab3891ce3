/*
 * Binds the item_profile layout: a ConstraintLayout root holding an AvatarView, an edit button and
 * two text views. Either inflate overload inflates the layout and calls bind. bind resolves the
 * four children by id in a fixed order and builds the object, or throws naming the first absent
 * id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.widgets.AvatarView;
import by.a1.smartphone.R;

import com.google.android.material.textview.MaterialTextView;

public final class ItemProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView profileAvatar;

  @NonNull
  public final AppCompatImageButton profileEdit;

  @NonNull
  public final MaterialTextView profileLabel;

  @NonNull
  public final MaterialTextView profileMainLabel;

  @NonNull
  public final ConstraintLayout profileRoot;

  /**
   * Receives the root twice, once as rootView for getRoot and once as profileRoot, so both fields
   * refer to the same view.
   */
  private ItemProfileBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView profileAvatar,
      @NonNull AppCompatImageButton profileEdit, @NonNull MaterialTextView profileLabel,
      @NonNull MaterialTextView profileMainLabel, @NonNull ConstraintLayout profileRoot) {
    this.rootView = rootView;
    this.profileAvatar = profileAvatar;
    this.profileEdit = profileEdit;
    this.profileLabel = profileLabel;
    this.profileMainLabel = profileMainLabel;
    this.profileRoot = profileRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true and a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the failure branch after the labeled block reports exactly
    // the lookup that returned null.
    int id;
    missingId: {
      id = R.id.profileAvatar;
      AvatarView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profileEdit;
      AppCompatImageButton profileEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileEdit == null) {
        break missingId;
      }

      id = R.id.profileLabel;
      MaterialTextView profileLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileLabel == null) {
        break missingId;
      }

      id = R.id.profileMainLabel;
      MaterialTextView profileMainLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileMainLabel == null) {
        break missingId;
      }

      // The root itself serves as profileRoot and is not searched for; a root that is not a
      // ConstraintLayout fails at this cast.
      ConstraintLayout profileRoot = (ConstraintLayout) rootView;

      return new ItemProfileBinding((ConstraintLayout) rootView, profileAvatar, profileEdit,
          profileLabel, profileMainLabel, profileRoot);
    }
    // Example: if profileLabel is absent, the avatar and edit lookups succeed, id is
    // R.id.profileLabel at the break, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
