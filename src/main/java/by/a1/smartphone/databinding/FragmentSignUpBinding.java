/*
 * Gives typed access to the ten required child views of the sign-up layout under a
 * LinearLayoutCompat root. inflate creates the tree from R.layout.fragment_sign_up and passes the
 * root to bind. bind resolves each id in turn, and only a full set reaches the private
 * constructor. Instances therefore never hold a null view, and an incomplete layout raises a
 * NullPointerException naming the first missing id instead.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentSignUpBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayoutCompat, so callers can use linear-layout
   * members without a cast.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout signUpLoginLayout;

  @NonNull
  public final TextInputEditText signUpLoginText;

  @NonNull
  public final MaterialButton signUpNextButton;

  /**
   * Bound apart from signUpNotificationHint, which is a separate MaterialTextView with its own id.
   */
  @NonNull
  public final MaterialCheckBox signUpNotificationCheck;

  @NonNull
  public final MaterialTextView signUpNotificationHint;

  @NonNull
  public final TextInputLayout signUpPasswordLayout;

  @NonNull
  public final TextInputEditText signUpPasswordText;

  @NonNull
  public final MaterialTextView signUpSubmitError;

  @NonNull
  public final MaterialToolbar signUpToolbar;

  /**
   * Parameter order must match the call in bind; two TextInputLayout, two TextInputEditText and
   * two MaterialTextView arguments share types, so a swap would still compile.
   */
  private FragmentSignUpBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout signUpLoginLayout, @NonNull TextInputEditText signUpLoginText,
      @NonNull MaterialButton signUpNextButton,
      @NonNull MaterialCheckBox signUpNotificationCheck,
      @NonNull MaterialTextView signUpNotificationHint,
      @NonNull TextInputLayout signUpPasswordLayout,
      @NonNull TextInputEditText signUpPasswordText,
      @NonNull MaterialTextView signUpSubmitError, @NonNull MaterialToolbar signUpToolbar) {
    // Stored as passed; no checks are repeated because bind already rejected any null.
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.signUpLoginLayout = signUpLoginLayout;
    this.signUpLoginText = signUpLoginText;
    this.signUpNextButton = signUpNextButton;
    this.signUpNotificationCheck = signUpNotificationCheck;
    this.signUpNotificationHint = signUpNotificationHint;
    this.signUpPasswordLayout = signUpPasswordLayout;
    this.signUpPasswordText = signUpPasswordText;
    this.signUpSubmitError = signUpSubmitError;
    this.signUpToolbar = signUpToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller must add getRoot to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects, even when
    // parent is given.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true; a null parent throws a
      // NullPointerException here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every null result breaks out to the error path after the block; the only normal exit is the
    // return at its end.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      // Checks stop at the first miss: with signUpLoginLayout absent, signUpLoginText and later
      // views are never searched.
      id = R.id.signUpLoginLayout;
      TextInputLayout signUpLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpLoginLayout == null) {
        break missingId;
      }

      id = R.id.signUpLoginText;
      TextInputEditText signUpLoginText = ViewBindings.findChildViewById(rootView, id);
      if (signUpLoginText == null) {
        break missingId;
      }

      id = R.id.signUpNextButton;
      MaterialButton signUpNextButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpNextButton == null) {
        break missingId;
      }

      id = R.id.signUpNotificationCheck;
      MaterialCheckBox signUpNotificationCheck = ViewBindings.findChildViewById(rootView, id);
      if (signUpNotificationCheck == null) {
        break missingId;
      }

      id = R.id.signUpNotificationHint;
      MaterialTextView signUpNotificationHint = ViewBindings.findChildViewById(rootView, id);
      if (signUpNotificationHint == null) {
        break missingId;
      }

      id = R.id.signUpPasswordLayout;
      TextInputLayout signUpPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpPasswordLayout == null) {
        break missingId;
      }

      id = R.id.signUpPasswordText;
      TextInputEditText signUpPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (signUpPasswordText == null) {
        break missingId;
      }

      id = R.id.signUpSubmitError;
      MaterialTextView signUpSubmitError = ViewBindings.findChildViewById(rootView, id);
      if (signUpSubmitError == null) {
        break missingId;
      }

      id = R.id.signUpToolbar;
      MaterialToolbar signUpToolbar = ViewBindings.findChildViewById(rootView, id);
      if (signUpToolbar == null) {
        break missingId;
      }

      // Requires a LinearLayoutCompat root; another root type throws ClassCastException at this
      // cast.
      return new FragmentSignUpBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          signUpLoginLayout, signUpLoginText, signUpNextButton, signUpNotificationCheck,
          signUpNotificationHint, signUpPasswordLayout, signUpPasswordText, signUpSubmitError,
          signUpToolbar);
    }
    // getResourceName expands the failed id to a full name, e.g. <package>:id/signUpSubmitError,
    // which the message below appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
