/*
 * Inflates or wraps the change-password layout and binds its two text input fields, a loading
 * indicator, a submit button and a toolbar to typed fields. Each field pairs a TextInputLayout
 * with its own TextInputEditText, and the two are looked up and required separately. Both inflate
 * overloads end in bind, which walks seven ids in order and either returns a complete binding or
 * throws for the first absent one. The root must be a LinearLayoutCompat.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Container for the first input; the editable text is the separate changePasswordFirstText
   * field.
   */
  @NonNull
  public final TextInputLayout changePasswordFirstLayout;

  @NonNull
  public final TextInputEditText changePasswordFirstText;

  /**
   * Bound like any other child; its visibility is left entirely to the caller.
   */
  @NonNull
  public final CircularProgressIndicator changePasswordLoading;

  /**
   * Container for the second input, paired with changePasswordSecondText.
   */
  @NonNull
  public final TextInputLayout changePasswordSecondLayout;

  @NonNull
  public final TextInputEditText changePasswordSecondText;

  @NonNull
  public final MaterialButton changePasswordSubmit;

  @NonNull
  public final MaterialToolbar changePasswordToolbar;

  /**
   * Private, so instances come only from bind after all seven children are resolved.
   */
  private FragmentChangePasswordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextInputLayout changePasswordFirstLayout,
      @NonNull TextInputEditText changePasswordFirstText,
      @NonNull CircularProgressIndicator changePasswordLoading,
      @NonNull TextInputLayout changePasswordSecondLayout,
      @NonNull TextInputEditText changePasswordSecondText,
      @NonNull MaterialButton changePasswordSubmit,
      @NonNull MaterialToolbar changePasswordToolbar) {
    this.rootView = rootView;
    this.changePasswordFirstLayout = changePasswordFirstLayout;
    this.changePasswordFirstText = changePasswordFirstText;
    this.changePasswordLoading = changePasswordLoading;
    this.changePasswordSecondLayout = changePasswordSecondLayout;
    this.changePasswordSecondText = changePasswordSecondText;
    this.changePasswordSubmit = changePasswordSubmit;
    this.changePasswordToolbar = changePasswordToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without a container's layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; it is handled below by addView, which
    // requires a non-null parent when it is true.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be named in the error.
    int id;
    // Each of the seven lookups sets id first; with the first three views present and
    // changePasswordSecondLayout absent, the break leaves id at that layout, and the second text,
    // submit and toolbar are never searched.
    missingId: {
      id = R.id.changePasswordFirstLayout;
      TextInputLayout changePasswordFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordFirstLayout == null) {
        break missingId;
      }

      id = R.id.changePasswordFirstText;
      TextInputEditText changePasswordFirstText = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordFirstText == null) {
        break missingId;
      }

      id = R.id.changePasswordLoading;
      // Found by the same child search as the text fields; a layout without this indicator makes
      // bind throw even if every other view exists.
      CircularProgressIndicator changePasswordLoading = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordLoading == null) {
        break missingId;
      }

      id = R.id.changePasswordSecondLayout;
      TextInputLayout changePasswordSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordSecondLayout == null) {
        break missingId;
      }

      id = R.id.changePasswordSecondText;
      TextInputEditText changePasswordSecondText = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordSecondText == null) {
        break missingId;
      }

      id = R.id.changePasswordSubmit;
      MaterialButton changePasswordSubmit = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordSubmit == null) {
        break missingId;
      }

      id = R.id.changePasswordToolbar;
      MaterialToolbar changePasswordToolbar = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordToolbar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a non-LinearLayoutCompat root throws
      // ClassCastException instead of the missing-view error.
      return new FragmentChangePasswordBinding((LinearLayoutCompat) rootView,
          changePasswordFirstLayout, changePasswordFirstText, changePasswordLoading,
          changePasswordSecondLayout, changePasswordSecondText, changePasswordSubmit,
          changePasswordToolbar);
    }
    // The message names only the first missing id in lookup order, not every absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
