/*
 * Gives typed access to the nine required child views of the security screen layout, whose root is
 * a LinearLayoutCompat. inflate builds the tree from R.layout.fragment_security and passes its
 * root to bind. bind looks up each view by id and calls the private constructor only after every
 * lookup succeeds, so every public field of an instance is non-null. A missing view ends binding
 * with a NullPointerException that names its resource id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentSecurityBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which returns it as a LinearLayoutCompat rather
   * than a plain View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Like each public field below, set once in the constructor from a view bind has already found,
   * so readers need no null checks.
   */
  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final SwitchMaterial securityBiometric;

  @NonNull
  public final MaterialTextView securityChangePin;

  @NonNull
  public final SwitchMaterial securityParentalControl;

  @NonNull
  public final MaterialTextView securityParentalControlLabel;

  @NonNull
  public final SwitchMaterial securityPin;

  @NonNull
  public final MaterialTextView securityPinLabel;

  @NonNull
  public final MaterialToolbar securityToolbar;

  /**
   * Private, so bind is the only path to an instance and no binding can exist with a missing view.
   */
  private FragmentSecurityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull ComposeView composeView,
      @NonNull SwitchMaterial securityBiometric, @NonNull MaterialTextView securityChangePin,
      @NonNull SwitchMaterial securityParentalControl,
      @NonNull MaterialTextView securityParentalControlLabel,
      @NonNull SwitchMaterial securityPin, @NonNull MaterialTextView securityPinLabel,
      @NonNull MaterialToolbar securityToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.composeView = composeView;
    this.securityBiometric = securityBiometric;
    this.securityChangePin = securityChangePin;
    this.securityParentalControl = securityParentalControl;
    this.securityParentalControlLabel = securityParentalControlLabel;
    this.securityPin = securityPin;
    this.securityPinLabel = securityPinLabel;
    this.securityToolbar = securityToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself, while a non-null parent
    // still supplies matching layout params.
    View root = inflater.inflate(R.layout.fragment_security, parent, false);
    // Attachment happens here instead, so attachToParent true needs a non-null parent or addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecurityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the error path below; reaching the return
    // inside means all nine views were found.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.securityBiometric;
      SwitchMaterial securityBiometric = ViewBindings.findChildViewById(rootView, id);
      if (securityBiometric == null) {
        break missingId;
      }

      id = R.id.securityChangePin;
      MaterialTextView securityChangePin = ViewBindings.findChildViewById(rootView, id);
      if (securityChangePin == null) {
        break missingId;
      }

      id = R.id.securityParentalControl;
      SwitchMaterial securityParentalControl = ViewBindings.findChildViewById(rootView, id);
      if (securityParentalControl == null) {
        break missingId;
      }

      id = R.id.securityParentalControlLabel;
      MaterialTextView securityParentalControlLabel = ViewBindings.findChildViewById(rootView, id);
      if (securityParentalControlLabel == null) {
        break missingId;
      }

      id = R.id.securityPin;
      SwitchMaterial securityPin = ViewBindings.findChildViewById(rootView, id);
      if (securityPin == null) {
        break missingId;
      }

      id = R.id.securityPinLabel;
      MaterialTextView securityPinLabel = ViewBindings.findChildViewById(rootView, id);
      if (securityPinLabel == null) {
        break missingId;
      }

      id = R.id.securityToolbar;
      MaterialToolbar securityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (securityToolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new FragmentSecurityBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          composeView, securityBiometric, securityChangePin, securityParentalControl,
          securityParentalControlLabel, securityPin, securityPinLabel, securityToolbar);
    }
    // Reached only via break, with id left at the failed lookup: if securityPin is absent, id is
    // R.id.securityPin and the message ends with its full name, such as <package>:id/securityPin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
