/*
 * Wraps the edit-profile screen's inflated layout, whose root is a FrameLayout, and exposes
 * fifteen of its child views as final fields typed to their widgets. Callers either inflate the
 * layout through one of the inflate overloads or pass an already inflated root to bind. Both paths
 * end in bind, which looks up each child id in a fixed order and hands the found views to the
 * private constructor. Once built, the object holds only fixed references, so it stays tied to the
 * one view tree it was bound from.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.widgets.AvatarView;
import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and handed out only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field is non-null because bind reaches the constructor only after every
   * lookup has returned a view.
   */
  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final ComposeView composeView;

  /**
   * The age restriction is spread over three separate views, a spinner, a TextInputLayout and its
   * TextInputEditText, and each is bound on its own.
   */
  @NonNull
  public final AppCompatSpinner editProfileAgeRestrictionChooser;

  @NonNull
  public final TextInputLayout editProfileAgeRestrictionLayout;

  @NonNull
  public final TextInputEditText editProfileAgeRestrictionText;

  @NonNull
  public final AvatarView editProfileCurrentAvatar;

  @NonNull
  public final MaterialButton editProfileDelete;

  @NonNull
  public final SwitchMaterial editProfileKidsProfile;

  @NonNull
  public final TextInputLayout editProfileNameLayout;

  @NonNull
  public final TextInputEditText editProfileNameText;

  @NonNull
  public final FloatingActionButton editProfileSelectAvatar;

  /**
   * Both a filled and an outlined submit button are bound as distinct views, so code that changes
   * one does not touch the other.
   */
  @NonNull
  public final MaterialButton editProfileSubmit;

  @NonNull
  public final MaterialButton editProfileSubmitOutlined;

  @NonNull
  public final MaterialToolbar editProfileToolbar;

  /**
   * Container for the submit buttons, bound separately from the buttons inside it.
   */
  @NonNull
  public final LinearLayoutCompat submitButtonsContainer;

  /**
   * Called only from bind, with views already checked for null. Arguments map one to one onto the
   * fields in declaration order.
   */
  private FragmentEditProfileBinding(@NonNull FrameLayout rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull ComposeView composeView,
      @NonNull AppCompatSpinner editProfileAgeRestrictionChooser,
      @NonNull TextInputLayout editProfileAgeRestrictionLayout,
      @NonNull TextInputEditText editProfileAgeRestrictionText,
      @NonNull AvatarView editProfileCurrentAvatar, @NonNull MaterialButton editProfileDelete,
      @NonNull SwitchMaterial editProfileKidsProfile,
      @NonNull TextInputLayout editProfileNameLayout,
      @NonNull TextInputEditText editProfileNameText,
      @NonNull FloatingActionButton editProfileSelectAvatar,
      @NonNull MaterialButton editProfileSubmit, @NonNull MaterialButton editProfileSubmitOutlined,
      @NonNull MaterialToolbar editProfileToolbar,
      @NonNull LinearLayoutCompat submitButtonsContainer) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.composeView = composeView;
    this.editProfileAgeRestrictionChooser = editProfileAgeRestrictionChooser;
    this.editProfileAgeRestrictionLayout = editProfileAgeRestrictionLayout;
    this.editProfileAgeRestrictionText = editProfileAgeRestrictionText;
    this.editProfileCurrentAvatar = editProfileCurrentAvatar;
    this.editProfileDelete = editProfileDelete;
    this.editProfileKidsProfile = editProfileKidsProfile;
    this.editProfileNameLayout = editProfileNameLayout;
    this.editProfileNameText = editProfileNameText;
    this.editProfileSelectAvatar = editProfileSelectAvatar;
    this.editProfileSubmit = editProfileSubmit;
    this.editProfileSubmitOutlined = editProfileSubmitOutlined;
    this.editProfileToolbar = editProfileToolbar;
    this.submitButtonsContainer = submitButtonsContainer;
  }

  /**
   * The covariant return narrows ViewBinding's View to FrameLayout, so callers can use container
   * methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, not the
    // parent, which bind needs. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // Attaching happens by hand after inflation, so the same root view is both added to the parent
    // and passed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    // The id is stored before each lookup, so after a break it names the first missing view in
    // this order. For example, if composeView and editProfileDelete were both absent, the message
    // names composeView, because its check comes first.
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

      id = R.id.editProfileAgeRestrictionChooser;
      AppCompatSpinner editProfileAgeRestrictionChooser = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAgeRestrictionChooser == null) {
        break missingId;
      }

      id = R.id.editProfileAgeRestrictionLayout;
      TextInputLayout editProfileAgeRestrictionLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAgeRestrictionLayout == null) {
        break missingId;
      }

      id = R.id.editProfileAgeRestrictionText;
      TextInputEditText editProfileAgeRestrictionText = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAgeRestrictionText == null) {
        break missingId;
      }

      id = R.id.editProfileCurrentAvatar;
      AvatarView editProfileCurrentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCurrentAvatar == null) {
        break missingId;
      }

      id = R.id.editProfileDelete;
      MaterialButton editProfileDelete = ViewBindings.findChildViewById(rootView, id);
      if (editProfileDelete == null) {
        break missingId;
      }

      id = R.id.editProfileKidsProfile;
      SwitchMaterial editProfileKidsProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfileKidsProfile == null) {
        break missingId;
      }

      id = R.id.editProfileNameLayout;
      TextInputLayout editProfileNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileNameLayout == null) {
        break missingId;
      }

      id = R.id.editProfileNameText;
      TextInputEditText editProfileNameText = ViewBindings.findChildViewById(rootView, id);
      if (editProfileNameText == null) {
        break missingId;
      }

      id = R.id.editProfileSelectAvatar;
      FloatingActionButton editProfileSelectAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSelectAvatar == null) {
        break missingId;
      }

      id = R.id.editProfileSubmit;
      MaterialButton editProfileSubmit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSubmit == null) {
        break missingId;
      }

      id = R.id.editProfileSubmitOutlined;
      MaterialButton editProfileSubmitOutlined = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSubmitOutlined == null) {
        break missingId;
      }

      id = R.id.editProfileToolbar;
      MaterialToolbar editProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileToolbar == null) {
        break missingId;
      }

      id = R.id.submitButtonsContainer;
      LinearLayoutCompat submitButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonsContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast assumes the layout root is a
      // FrameLayout and throws ClassCastException otherwise.
      return new FragmentEditProfileBinding((FrameLayout) rootView, bottomMarginSpacer, composeView,
          editProfileAgeRestrictionChooser, editProfileAgeRestrictionLayout,
          editProfileAgeRestrictionText, editProfileCurrentAvatar, editProfileDelete,
          editProfileKidsProfile, editProfileNameLayout, editProfileNameText, editProfileSelectAvatar,
          editProfileSubmit, editProfileSubmitOutlined, editProfileToolbar, submitButtonsContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name, so the message shows a name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with an exception instead of returning a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
