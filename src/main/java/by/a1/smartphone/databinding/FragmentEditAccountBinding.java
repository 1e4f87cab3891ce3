/*
 * Binds the fragment_edit_account layout, a LinearLayoutCompat root with seventeen required
 * children, to typed NonNull fields. The children are a spacer, three buttons, two text input
 * layouts with their edit texts, four switches, a checkbox, three text views and a toolbar.
 * inflate builds the tree and passes its root to bind. bind searches for each child by id in field
 * order and calls the private constructor only when all seventeen are found. Fields sharing a type
 * are kept apart only by the id each one is looked up with.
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentEditAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same spacer view type as in the create profile binding, here looked up first in bind.
   */
  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialButton btnDeleteAccount;

  @NonNull
  public final TextInputLayout editAccountEmailLayout;

  @NonNull
  public final TextInputEditText editAccountEmailText;

  /**
   * One of four SwitchMaterial fields, with editAccountGoogle, editAccountOk and editAccountVk;
   * which switch lands where depends only on its id in bind and its place in the constructor
   * arguments.
   */
  @NonNull
  public final SwitchMaterial editAccountFacebook;

  /**
   * One of three MaterialTextView fields, with editAccountSocialHint and editAccountSocialLabel,
   * so these too are told apart only by id and argument position.
   */
  @NonNull
  public final MaterialTextView editAccountFatalError;

  @NonNull
  public final SwitchMaterial editAccountGoogle;

  /**
   * The only checkbox in the layout, typed as MaterialCheckBox so the lookup does not accept a
   * plain CheckBox.
   */
  @NonNull
  public final MaterialCheckBox editAccountNotificationCheck;

  @NonNull
  public final SwitchMaterial editAccountOk;

  /**
   * The phone layout and edit text are a separate pair from the email ones; both pairs share
   * types, so the email and phone views could be swapped without a compile error.
   */
  @NonNull
  public final TextInputLayout editAccountPhoneLayout;

  @NonNull
  public final TextInputEditText editAccountPhoneText;

  /**
   * One of three MaterialButton fields, with btnDeleteAccount and editAccountSubmit.
   */
  @NonNull
  public final MaterialButton editAccountRetry;

  @NonNull
  public final MaterialTextView editAccountSocialHint;

  @NonNull
  public final MaterialTextView editAccountSocialLabel;

  @NonNull
  public final MaterialButton editAccountSubmit;

  @NonNull
  public final MaterialToolbar editAccountToolbar;

  @NonNull
  public final SwitchMaterial editAccountVk;

  /**
   * Seventeen view parameters follow the root in field order. Several share a type, so the
   * compiler cannot catch two views passed in the wrong places; the order here must stay the same
   * as the call in bind.
   */
  private FragmentEditAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialButton btnDeleteAccount,
      @NonNull TextInputLayout editAccountEmailLayout,
      @NonNull TextInputEditText editAccountEmailText, @NonNull SwitchMaterial editAccountFacebook,
      @NonNull MaterialTextView editAccountFatalError, @NonNull SwitchMaterial editAccountGoogle,
      @NonNull MaterialCheckBox editAccountNotificationCheck,
      @NonNull SwitchMaterial editAccountOk,
      @NonNull TextInputLayout editAccountPhoneLayout,
      @NonNull TextInputEditText editAccountPhoneText, @NonNull MaterialButton editAccountRetry,
      @NonNull MaterialTextView editAccountSocialHint,
      @NonNull MaterialTextView editAccountSocialLabel, @NonNull MaterialButton editAccountSubmit,
      @NonNull MaterialToolbar editAccountToolbar, @NonNull SwitchMaterial editAccountVk) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.btnDeleteAccount = btnDeleteAccount;
    this.editAccountEmailLayout = editAccountEmailLayout;
    this.editAccountEmailText = editAccountEmailText;
    this.editAccountFacebook = editAccountFacebook;
    this.editAccountFatalError = editAccountFatalError;
    this.editAccountGoogle = editAccountGoogle;
    this.editAccountNotificationCheck = editAccountNotificationCheck;
    this.editAccountOk = editAccountOk;
    this.editAccountPhoneLayout = editAccountPhoneLayout;
    this.editAccountPhoneText = editAccountPhoneText;
    this.editAccountRetry = editAccountRetry;
    this.editAccountSocialHint = editAccountSocialHint;
    this.editAccountSocialLabel = editAccountSocialLabel;
    this.editAccountSubmit = editAccountSubmit;
    this.editAccountToolbar = editAccountToolbar;
    this.editAccountVk = editAccountVk;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root; attachToParent then
    // adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before the search, so the first null leaves the block with that view's id.
    // For example, if the spacer, delete button, email layout and email text are found but
    // editAccountFacebook is not, id is R.id.editAccountFacebook, and the twelve later lookups are
    // skipped. Lookups that passed before the failure are simply dropped.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.btnDeleteAccount;
      MaterialButton btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.editAccountEmailLayout;
      TextInputLayout editAccountEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountEmailLayout == null) {
        break missingId;
      }

      id = R.id.editAccountEmailText;
      TextInputEditText editAccountEmailText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountEmailText == null) {
        break missingId;
      }

      id = R.id.editAccountFacebook;
      SwitchMaterial editAccountFacebook = ViewBindings.findChildViewById(rootView, id);
      if (editAccountFacebook == null) {
        break missingId;
      }

      id = R.id.editAccountFatalError;
      MaterialTextView editAccountFatalError = ViewBindings.findChildViewById(rootView, id);
      if (editAccountFatalError == null) {
        break missingId;
      }

      id = R.id.editAccountGoogle;
      SwitchMaterial editAccountGoogle = ViewBindings.findChildViewById(rootView, id);
      if (editAccountGoogle == null) {
        break missingId;
      }

      id = R.id.editAccountNotificationCheck;
      // The checkbox is looked up between the Google and Ok switches because the steps follow the
      // fields' alphabetical order, not their order on screen.
      MaterialCheckBox editAccountNotificationCheck = ViewBindings.findChildViewById(rootView, id);
      if (editAccountNotificationCheck == null) {
        break missingId;
      }

      id = R.id.editAccountOk;
      SwitchMaterial editAccountOk = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOk == null) {
        break missingId;
      }

      id = R.id.editAccountPhoneLayout;
      TextInputLayout editAccountPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountPhoneLayout == null) {
        break missingId;
      }

      id = R.id.editAccountPhoneText;
      TextInputEditText editAccountPhoneText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountPhoneText == null) {
        break missingId;
      }

      id = R.id.editAccountRetry;
      MaterialButton editAccountRetry = ViewBindings.findChildViewById(rootView, id);
      if (editAccountRetry == null) {
        break missingId;
      }

      id = R.id.editAccountSocialHint;
      MaterialTextView editAccountSocialHint = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSocialHint == null) {
        break missingId;
      }

      id = R.id.editAccountSocialLabel;
      MaterialTextView editAccountSocialLabel = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSocialLabel == null) {
        break missingId;
      }

      id = R.id.editAccountSubmit;
      MaterialButton editAccountSubmit = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSubmit == null) {
        break missingId;
      }

      id = R.id.editAccountToolbar;
      MaterialToolbar editAccountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editAccountToolbar == null) {
        break missingId;
      }

      id = R.id.editAccountVk;
      SwitchMaterial editAccountVk = ViewBindings.findChildViewById(rootView, id);
      if (editAccountVk == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views. The arguments follow the
      // constructor's parameter order, and the cast throws ClassCastException if the root is not a
      // LinearLayoutCompat.
      return new FragmentEditAccountBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          btnDeleteAccount, editAccountEmailLayout, editAccountEmailText, editAccountFacebook,
          editAccountFatalError, editAccountGoogle, editAccountNotificationCheck, editAccountOk,
          editAccountPhoneLayout, editAccountPhoneText, editAccountRetry, editAccountSocialHint,
          editAccountSocialLabel, editAccountSubmit, editAccountToolbar, editAccountVk);
    }
    // Only the first missing view is named, even if several are absent; once it is fixed, the next
    // run may report another.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
