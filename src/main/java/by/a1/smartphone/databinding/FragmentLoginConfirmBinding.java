/*
 * Binds the login-confirm screen, whose root is a LinearLayoutCompat, to twelve child views. One
 * group covers confirming by call: a button, a hint, a label and a number. Another covers
 * confirming by SMS: an input layout and text, next and resend buttons, and resend error and timer
 * texts. Both inflate overloads inflate the layout and end in bind, which looks every id up in a
 * fixed order and either builds the object or throws naming the first missing view. The object
 * holds only these fixed references.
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
 * Every public field is final and non-null, set once by the constructor from views that bind has
 * already found.
 */
public final class FragmentLoginConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialButton loginConfirmCallButton;

  /**
   * The call hint, label and number are three separate text views, so each can be set or hidden on
   * its own.
   */
  @NonNull
  public final MaterialTextView loginConfirmCallHint;

  @NonNull
  public final MaterialTextView loginConfirmCallLabel;

  @NonNull
  public final MaterialTextView loginConfirmCallNumber;

  /**
   * The SMS code field is kept together with its enclosing TextInputLayout, so text and layout
   * state are reached separately.
   */
  @NonNull
  public final TextInputLayout loginConfirmSmsLayout;

  @NonNull
  public final MaterialButton loginConfirmSmsNextButton;

  @NonNull
  public final MaterialButton loginConfirmSmsResendButton;

  /**
   * The resend error and resend timer are distinct views next to the resend button, so showing one
   * does not change the others.
   */
  @NonNull
  public final MaterialTextView loginConfirmSmsResendError;

  @NonNull
  public final MaterialTextView loginConfirmSmsResendTimer;

  @NonNull
  public final TextInputEditText loginConfirmSmsText;

  @NonNull
  public final MaterialToolbar loginConfirmToolbar;

  /**
   * Called only from bind. The twelve view arguments are assigned in the same order they are
   * declared.
   */
  private FragmentLoginConfirmBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialButton loginConfirmCallButton,
      @NonNull MaterialTextView loginConfirmCallHint, @NonNull MaterialTextView loginConfirmCallLabel,
      @NonNull MaterialTextView loginConfirmCallNumber,
      @NonNull TextInputLayout loginConfirmSmsLayout,
      @NonNull MaterialButton loginConfirmSmsNextButton,
      @NonNull MaterialButton loginConfirmSmsResendButton,
      @NonNull MaterialTextView loginConfirmSmsResendError,
      @NonNull MaterialTextView loginConfirmSmsResendTimer,
      @NonNull TextInputEditText loginConfirmSmsText, @NonNull MaterialToolbar loginConfirmToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.loginConfirmCallButton = loginConfirmCallButton;
    this.loginConfirmCallHint = loginConfirmCallHint;
    this.loginConfirmCallLabel = loginConfirmCallLabel;
    this.loginConfirmCallNumber = loginConfirmCallNumber;
    this.loginConfirmSmsLayout = loginConfirmSmsLayout;
    this.loginConfirmSmsNextButton = loginConfirmSmsNextButton;
    this.loginConfirmSmsResendButton = loginConfirmSmsResendButton;
    this.loginConfirmSmsResendError = loginConfirmSmsResendError;
    this.loginConfirmSmsResendTimer = loginConfirmSmsResendTimer;
    this.loginConfirmSmsText = loginConfirmSmsText;
    this.loginConfirmToolbar = loginConfirmToolbar;
  }

  /**
   * Narrows the return to LinearLayoutCompat, so callers can use the root without casting.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout's own root, which bind
    // needs, while a given parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_login_confirm, parent, false);
    // When attachToParent is true, a null parent would fail here, so callers that attach must pass
    // one.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginConfirmBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    // Each id is assigned before its lookup, so on a break id holds the first missing view in the
    // order written. For example, if both the resend timer and the toolbar were missing, the timer
    // would be reported, because its check comes first.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallButton;
      MaterialButton loginConfirmCallButton = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallButton == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallHint;
      MaterialTextView loginConfirmCallHint = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallHint == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallLabel;
      MaterialTextView loginConfirmCallLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallLabel == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallNumber;
      MaterialTextView loginConfirmCallNumber = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallNumber == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsLayout;
      TextInputLayout loginConfirmSmsLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsLayout == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsNextButton;
      MaterialButton loginConfirmSmsNextButton = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsNextButton == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsResendButton;
      MaterialButton loginConfirmSmsResendButton = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsResendButton == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsResendError;
      MaterialTextView loginConfirmSmsResendError = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsResendError == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsResendTimer;
      MaterialTextView loginConfirmSmsResendTimer = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsResendTimer == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsText;
      TextInputEditText loginConfirmSmsText = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsText == null) {
        break missingId;
      }

      id = R.id.loginConfirmToolbar;
      MaterialToolbar loginConfirmToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmToolbar == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded. The cast requires the layout root to be a
      // LinearLayoutCompat.
      return new FragmentLoginConfirmBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          loginConfirmCallButton, loginConfirmCallHint, loginConfirmCallLabel, loginConfirmCallNumber,
          loginConfirmSmsLayout, loginConfirmSmsNextButton, loginConfirmSmsResendButton,
          loginConfirmSmsResendError, loginConfirmSmsResendTimer, loginConfirmSmsText,
          loginConfirmToolbar);
    }
    // Only reached through a break. The numeric id is mapped to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
