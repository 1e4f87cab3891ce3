/*
 * Gives typed access to the seventeen required child views of the sign-in layout, whose root is a
 * LinearLayoutCompat. inflate creates the tree from R.layout.fragment_sign_in and hands the root
 * to bind. bind finds each view by id in a fixed order and builds the binding only once all are
 * present. The login and password inputs are each bound twice, once as the TextInputLayout and
 * once as the TextInputEditText, so callers reach each directly. Any absent view makes bind throw
 * a NullPointerException naming that view's resource id.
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

public final class FragmentSignInBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it with its LinearLayoutCompat type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialButton signInFacebook;

  @NonNull
  public final MaterialTextView signInForgotPassword;

  /**
   * Paired with signInLoginText: this is the TextInputLayout, that field the TextInputEditText,
   * each bound on its own id.
   */
  @NonNull
  public final TextInputLayout signInLoginLayout;

  @NonNull
  public final TextInputEditText signInLoginText;

  @NonNull
  public final MaterialButton signInMsisdn;

  @NonNull
  public final MaterialButton signInOk;

  @NonNull
  public final MaterialTextView signInOnlySocial;

  @NonNull
  public final MaterialTextView signInOperatorText;

  @NonNull
  public final MaterialTextView signInOrCaption;

  @NonNull
  public final TextInputLayout signInPasswordLayout;

  @NonNull
  public final TextInputEditText signInPasswordText;

  @NonNull
  public final MaterialButton signInRegister;

  @NonNull
  public final MaterialButton signInSubmit;

  @NonNull
  public final MaterialTextView signInSubmitError;

  @NonNull
  public final MaterialToolbar signInToolbar;

  @NonNull
  public final MaterialButton signInVk;

  /**
   * Arguments are positional and several share a type, such as the six MaterialButton ones, so the
   * call in bind must list them in this exact order or views land in the wrong fields without a
   * compile error.
   */
  private FragmentSignInBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialButton signInFacebook,
      @NonNull MaterialTextView signInForgotPassword, @NonNull TextInputLayout signInLoginLayout,
      @NonNull TextInputEditText signInLoginText, @NonNull MaterialButton signInMsisdn,
      @NonNull MaterialButton signInOk, @NonNull MaterialTextView signInOnlySocial,
      @NonNull MaterialTextView signInOperatorText, @NonNull MaterialTextView signInOrCaption,
      @NonNull TextInputLayout signInPasswordLayout,
      @NonNull TextInputEditText signInPasswordText, @NonNull MaterialButton signInRegister,
      @NonNull MaterialButton signInSubmit, @NonNull MaterialTextView signInSubmitError,
      @NonNull MaterialToolbar signInToolbar, @NonNull MaterialButton signInVk) {
    // Plain assignments; each field keeps the exact view passed, with no further check because
    // bind has already rejected any null.
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.signInFacebook = signInFacebook;
    this.signInForgotPassword = signInForgotPassword;
    this.signInLoginLayout = signInLoginLayout;
    this.signInLoginText = signInLoginText;
    this.signInMsisdn = signInMsisdn;
    this.signInOk = signInOk;
    this.signInOnlySocial = signInOnlySocial;
    this.signInOperatorText = signInOperatorText;
    this.signInOrCaption = signInOrCaption;
    this.signInPasswordLayout = signInPasswordLayout;
    this.signInPasswordText = signInPasswordText;
    this.signInRegister = signInRegister;
    this.signInSubmit = signInSubmit;
    this.signInSubmitError = signInSubmitError;
    this.signInToolbar = signInToolbar;
    this.signInVk = signInVk;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root, not parent, which is what
    // bind needs to search from.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException, so
      // callers must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    // bind runs after any addView, so the binding wraps the same root now held by parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Breaking out of this label skips the constructor call and falls through to the error path;
    // the block only ends normally by returning.
    missingId: {
      // Ids are checked in alphabetical order of name and the first miss stops the scan; if
      // signInOk and signInVk were both absent, only signInOk would be reported.
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.signInFacebook;
      MaterialButton signInFacebook = ViewBindings.findChildViewById(rootView, id);
      if (signInFacebook == null) {
        break missingId;
      }

      id = R.id.signInForgotPassword;
      MaterialTextView signInForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (signInForgotPassword == null) {
        break missingId;
      }

      id = R.id.signInLoginLayout;
      TextInputLayout signInLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInLoginLayout == null) {
        break missingId;
      }

      id = R.id.signInLoginText;
      TextInputEditText signInLoginText = ViewBindings.findChildViewById(rootView, id);
      if (signInLoginText == null) {
        break missingId;
      }

      id = R.id.signInMsisdn;
      MaterialButton signInMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (signInMsisdn == null) {
        break missingId;
      }

      id = R.id.signInOk;
      MaterialButton signInOk = ViewBindings.findChildViewById(rootView, id);
      if (signInOk == null) {
        break missingId;
      }

      id = R.id.signInOnlySocial;
      MaterialTextView signInOnlySocial = ViewBindings.findChildViewById(rootView, id);
      if (signInOnlySocial == null) {
        break missingId;
      }

      id = R.id.signInOperatorText;
      MaterialTextView signInOperatorText = ViewBindings.findChildViewById(rootView, id);
      if (signInOperatorText == null) {
        break missingId;
      }

      id = R.id.signInOrCaption;
      MaterialTextView signInOrCaption = ViewBindings.findChildViewById(rootView, id);
      if (signInOrCaption == null) {
        break missingId;
      }

      id = R.id.signInPasswordLayout;
      TextInputLayout signInPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInPasswordLayout == null) {
        break missingId;
      }

      id = R.id.signInPasswordText;
      TextInputEditText signInPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (signInPasswordText == null) {
        break missingId;
      }

      id = R.id.signInRegister;
      MaterialButton signInRegister = ViewBindings.findChildViewById(rootView, id);
      if (signInRegister == null) {
        break missingId;
      }

      id = R.id.signInSubmit;
      MaterialButton signInSubmit = ViewBindings.findChildViewById(rootView, id);
      if (signInSubmit == null) {
        break missingId;
      }

      id = R.id.signInSubmitError;
      MaterialTextView signInSubmitError = ViewBindings.findChildViewById(rootView, id);
      if (signInSubmitError == null) {
        break missingId;
      }

      id = R.id.signInToolbar;
      MaterialToolbar signInToolbar = ViewBindings.findChildViewById(rootView, id);
      if (signInToolbar == null) {
        break missingId;
      }

      id = R.id.signInVk;
      MaterialButton signInVk = ViewBindings.findChildViewById(rootView, id);
      if (signInVk == null) {
        break missingId;
      }

      // Casting to LinearLayoutCompat requires the layout root to have that type; otherwise a
      // ClassCastException replaces the binding.
      return new FragmentSignInBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          signInFacebook, signInForgotPassword, signInLoginLayout, signInLoginText, signInMsisdn,
          signInOk, signInOnlySocial, signInOperatorText, signInOrCaption, signInPasswordLayout,
          signInPasswordText, signInRegister, signInSubmit, signInSubmitError, signInToolbar,
          signInVk);
    }
    // id still holds the lookup that failed, so getResourceName turns it into a readable name such
    // as <package>:id/signInOk for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null makes an incomplete layout fail at bind time instead of
    // at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
