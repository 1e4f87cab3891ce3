/*
 * Gives typed access to the views of the view_pin_password layout, whose root is a
 * LinearLayoutCompat: a continue button, a text input layout with its edit text, and a circular
 * loading indicator. inflate creates the layout, optionally adds it to a parent, and binds it.
 * bind looks up the required children by id and throws NullPointerException naming the first
 * missing one, while pinPasswordLayout is taken from the root itself.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ViewPinPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton pinPasswordContinue;

  @NonNull
  public final TextInputLayout pinPasswordInputLayout;

  @NonNull
  public final TextInputEditText pinPasswordInputText;

  @NonNull
  public final LinearLayoutCompat pinPasswordLayout;

  @NonNull
  public final CircularProgressIndicator pinPasswordLoading;

  private ViewPinPasswordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton pinPasswordContinue,
      @NonNull TextInputLayout pinPasswordInputLayout,
      @NonNull TextInputEditText pinPasswordInputText,
      @NonNull LinearLayoutCompat pinPasswordLayout,
      @NonNull CircularProgressIndicator pinPasswordLoading) {
    this.rootView = rootView;
    this.pinPasswordContinue = pinPasswordContinue;
    this.pinPasswordInputLayout = pinPasswordInputLayout;
    this.pinPasswordInputText = pinPasswordInputText;
    this.pinPasswordLayout = pinPasswordLayout;
    this.pinPasswordLoading = pinPasswordLoading;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPinPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the returned root is detached and receives no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPinPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets a non-null parent supply layout params without
    // adding the view; the add, if requested, is done on the next lines. A true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_pin_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPinPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.pinPasswordContinue;
      MaterialButton pinPasswordContinue = ViewBindings.findChildViewById(rootView, id);
      if (pinPasswordContinue == null) {
        break missingId;
      }

      id = R.id.pinPasswordInputLayout;
      TextInputLayout pinPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.pinPasswordInputText;
      TextInputEditText pinPasswordInputText = ViewBindings.findChildViewById(rootView, id);
      if (pinPasswordInputText == null) {
        break missingId;
      }

      // pinPasswordLayout is the root view itself rather than a child lookup, so it can never be
      // the missing id; the cast throws ClassCastException if the root is not a
      // LinearLayoutCompat.
      LinearLayoutCompat pinPasswordLayout = (LinearLayoutCompat) rootView;

      id = R.id.pinPasswordLoading;
      CircularProgressIndicator pinPasswordLoading = ViewBindings.findChildViewById(rootView, id);
      if (pinPasswordLoading == null) {
        break missingId;
      }

      // The root is passed twice, once as getRoot's value and once as pinPasswordLayout, and both
      // refer to the same object.
      return new ViewPinPasswordBinding((LinearLayoutCompat) rootView, pinPasswordContinue,
          pinPasswordInputLayout, pinPasswordInputText, pinPasswordLayout, pinPasswordLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
