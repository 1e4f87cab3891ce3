/*
 * Binds the fragment_delete_account_description layout, whose root is a NestedScrollView, to six
 * NonNull view fields: a delete button, a container, a close image and three text views. inflate
 * creates the views and hands the root to bind. bind fills every field or throws, so an instance
 * never has a missing view. Callers reach the scroll root through getRoot and the children through
 * the public fields.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.button.MaterialButton;

public final class FragmentDeleteAccountDescriptionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnDeleteAccount;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ibClose;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and it passes the six children in the same order as the parameters;
   * three of them are TextViews, so swapping two of those would still compile but would attach the
   * wrong views.
   */
  private FragmentDeleteAccountDescriptionBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnDeleteAccount, @NonNull ConstraintLayout container,
      @NonNull ImageView ibClose, @NonNull TextView tvDescription, @NonNull TextView tvHeader,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.container = container;
    this.ibClose = ibClose;
    this.tvDescription = tvDescription;
    this.tvHeader = tvHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the view it returns is the layout root that bind
    // needs; attaching, if asked for, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_delete_account_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and stop at the first one that returns null. If
    // btnDeleteAccount and container are found but ibClose is not, id is left as R.id.ibClose and
    // the three text views are not searched.
    missingId: {
      id = R.id.btnDeleteAccount;
      MaterialButton btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageView ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This point is reached only when all six lookups succeeded; the cast throws
      // ClassCastException if the layout root is not a NestedScrollView.
      return new FragmentDeleteAccountDescriptionBinding((NestedScrollView) rootView,
          btnDeleteAccount, container, ibClose, tvDescription, tvHeader, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, not as a
    // null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
