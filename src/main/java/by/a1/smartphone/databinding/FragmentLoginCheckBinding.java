/*
 * Binds the login-check screen, whose root is a LinearLayoutCompat, to its six child views: a
 * spacer, a label, an input layout with its text field, a next button and a toolbar. Both inflate
 * overloads inflate the layout and then call bind. bind resolves the children in a fixed order,
 * builds the object only when all are present, and otherwise throws with the resource name of the
 * first missing id.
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
import by.a1.smartphone.util.view.BottomMarginSpacer;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds nothing but references into one inflated view tree, fixed at construction.
 */
public final class FragmentLoginCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout loginCheckInputLayout;

  /**
   * The text field sits inside loginCheckInputLayout, and both are kept so callers can reach the
   * field's text and the layout's decorations separately.
   */
  @NonNull
  public final TextInputEditText loginCheckInputText;

  @NonNull
  public final MaterialTextView loginCheckLabel;

  @NonNull
  public final MaterialButton loginCheckNextButton;

  @NonNull
  public final MaterialToolbar loginCheckToolbar;

  /**
   * Only bind calls this, after each view has passed its null check, so every field is non-null.
   */
  private FragmentLoginCheckBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout loginCheckInputLayout,
      @NonNull TextInputEditText loginCheckInputText, @NonNull MaterialTextView loginCheckLabel,
      @NonNull MaterialButton loginCheckNextButton, @NonNull MaterialToolbar loginCheckToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.loginCheckInputLayout = loginCheckInputLayout;
    this.loginCheckInputText = loginCheckInputText;
    this.loginCheckLabel = loginCheckLabel;
    this.loginCheckNextButton = loginCheckNextButton;
    this.loginCheckToolbar = loginCheckToolbar;
  }

  /**
   * Returns the root typed as LinearLayoutCompat, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects, while a
    // given parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_login_check, parent, false);
    // Attaching is manual; when attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginCheckBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    // The lookups run in the order written. The first view that comes back null breaks out with
    // its id, and later views are not checked.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.loginCheckInputLayout;
      TextInputLayout loginCheckInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckInputLayout == null) {
        break missingId;
      }

      id = R.id.loginCheckInputText;
      TextInputEditText loginCheckInputText = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckInputText == null) {
        break missingId;
      }

      id = R.id.loginCheckLabel;
      MaterialTextView loginCheckLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckLabel == null) {
        break missingId;
      }

      id = R.id.loginCheckNextButton;
      MaterialButton loginCheckNextButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckNextButton == null) {
        break missingId;
      }

      id = R.id.loginCheckToolbar;
      MaterialToolbar loginCheckToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckToolbar == null) {
        break missingId;
      }

      // All six views were found. The cast requires the layout root to be a LinearLayoutCompat.
      return new FragmentLoginCheckBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          loginCheckInputLayout, loginCheckInputText, loginCheckLabel, loginCheckNextButton,
          loginCheckToolbar);
    }
    // The id is converted to its resource name so the exception says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
