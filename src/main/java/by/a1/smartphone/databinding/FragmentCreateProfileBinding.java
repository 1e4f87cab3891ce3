/*
 * Holds typed references to the views of the fragment_create_profile layout, so callers reach them
 * without their own findViewById calls. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up the spacer, the input layout, the edit text, the submit button and
 * the toolbar by id, and calls the private constructor only once all five are found. The views are
 * looked up once, and the binding keeps those same objects for as long as it is held.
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

public final class FragmentCreateProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout createProfileInputLayout;

  @NonNull
  public final TextInputEditText createProfileInputText;

  @NonNull
  public final MaterialButton createProfileSubmit;

  @NonNull
  public final MaterialToolbar createProfileToolbar;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only views it has
   * found; that is what lets every field be marked NonNull.
   */
  private FragmentCreateProfileBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout createProfileInputLayout,
      @NonNull TextInputEditText createProfileInputText, @NonNull MaterialButton createProfileSubmit,
      @NonNull MaterialToolbar createProfileToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.createProfileInputLayout = createProfileInputLayout;
    this.createProfileInputText = createProfileInputText;
    this.createProfileSubmit = createProfileSubmit;
    this.createProfileToolbar = createProfileToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because LayoutInflater returns the parent, not the inflated root, when
    // it attaches. Adding the view by hand keeps root pointing at the layout's own root, while a
    // non-null parent still supplies its layout params. If attachToParent is true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.fragment_create_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so when a break leaves this block, id holds the
    // first view not found. For example, if the spacer and input layout are found but
    // createProfileInputText is not, id is R.id.createProfileInputText, the submit button and
    // toolbar are never searched, and the message names that view.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.createProfileInputLayout;
      TextInputLayout createProfileInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (createProfileInputLayout == null) {
        break missingId;
      }

      id = R.id.createProfileInputText;
      TextInputEditText createProfileInputText = ViewBindings.findChildViewById(rootView, id);
      if (createProfileInputText == null) {
        break missingId;
      }

      id = R.id.createProfileSubmit;
      MaterialButton createProfileSubmit = ViewBindings.findChildViewById(rootView, id);
      if (createProfileSubmit == null) {
        break missingId;
      }

      id = R.id.createProfileToolbar;
      MaterialToolbar createProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (createProfileToolbar == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayoutCompat; a root of any other type
      // throws ClassCastException here instead.
      return new FragmentCreateProfileBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          createProfileInputLayout, createProfileInputText, createProfileSubmit,
          createProfileToolbar);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
