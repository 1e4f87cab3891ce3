/*
 * Gives typed access to the views of the view_pin_header layout: four PinDigitView digit cells,
 * title, error and forgot-PIN texts, and a circular loading indicator. inflate places the layout's
 * views straight into the given parent and then binds that parent, so the parent itself becomes
 * the root returned by getRoot. bind finds each of the eight required children by id in a fixed
 * order and builds the binding only when all are found; otherwise it throws NullPointerException
 * naming the missing id.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;
import by.a1.common.security.pin.view.PinDigitView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class ViewPinHeaderBinding implements ViewBinding {
  /**
   * Root passed to bind; after inflate this is the parent, not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final PinDigitView pinDigitFour;

  @NonNull
  public final PinDigitView pinDigitOne;

  @NonNull
  public final PinDigitView pinDigitThree;

  @NonNull
  public final PinDigitView pinDigitTwo;

  @NonNull
  public final MaterialTextView pinError;

  @NonNull
  public final MaterialTextView pinForgotPin;

  @NonNull
  public final CircularProgressIndicator pinLoading;

  @NonNull
  public final MaterialTextView pinTitle;

  private ViewPinHeaderBinding(@NonNull View rootView, @NonNull PinDigitView pinDigitFour,
      @NonNull PinDigitView pinDigitOne, @NonNull PinDigitView pinDigitThree,
      @NonNull PinDigitView pinDigitTwo, @NonNull MaterialTextView pinError,
      @NonNull MaterialTextView pinForgotPin, @NonNull CircularProgressIndicator pinLoading,
      @NonNull MaterialTextView pinTitle) {
    this.rootView = rootView;
    this.pinDigitFour = pinDigitFour;
    this.pinDigitOne = pinDigitOne;
    this.pinDigitThree = pinDigitThree;
    this.pinDigitTwo = pinDigitTwo;
    this.pinError = pinError;
    this.pinForgotPin = pinForgotPin;
    this.pinLoading = pinLoading;
    this.pinTitle = pinTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPinHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent cannot be optional here because the inflated views end up inside it and it
    // becomes the binding root; a null parent fails at once with a NullPointerException naming the
    // parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this two-argument inflate attaches the inflated views to it, which is
    // why they can then be found from the parent.
    inflater.inflate(R.layout.view_pin_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPinHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.pinDigitFour;
      PinDigitView pinDigitFour = ViewBindings.findChildViewById(rootView, id);
      if (pinDigitFour == null) {
        break missingId;
      }

      id = R.id.pinDigitOne;
      PinDigitView pinDigitOne = ViewBindings.findChildViewById(rootView, id);
      if (pinDigitOne == null) {
        break missingId;
      }

      id = R.id.pinDigitThree;
      PinDigitView pinDigitThree = ViewBindings.findChildViewById(rootView, id);
      if (pinDigitThree == null) {
        break missingId;
      }

      id = R.id.pinDigitTwo;
      PinDigitView pinDigitTwo = ViewBindings.findChildViewById(rootView, id);
      if (pinDigitTwo == null) {
        break missingId;
      }

      id = R.id.pinError;
      MaterialTextView pinError = ViewBindings.findChildViewById(rootView, id);
      if (pinError == null) {
        break missingId;
      }

      id = R.id.pinForgotPin;
      MaterialTextView pinForgotPin = ViewBindings.findChildViewById(rootView, id);
      if (pinForgotPin == null) {
        break missingId;
      }

      id = R.id.pinLoading;
      CircularProgressIndicator pinLoading = ViewBindings.findChildViewById(rootView, id);
      if (pinLoading == null) {
        break missingId;
      }

      id = R.id.pinTitle;
      MaterialTextView pinTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinTitle == null) {
        break missingId;
      }

      return new ViewPinHeaderBinding(rootView, pinDigitFour, pinDigitOne, pinDigitThree,
          pinDigitTwo, pinError, pinForgotPin, pinLoading, pinTitle);
    }
    // Example: if every view but pinError exists, id still holds R.id.pinError here, and
    // getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
