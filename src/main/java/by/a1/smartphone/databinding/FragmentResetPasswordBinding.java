package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.smartphone.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding class for the layout {@code fragment_reset_password.xml}.
 */
public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar resetPasswordToolbar;

  @NonNull
  public final TextInputLayout resetPasswordInputLayout;

  @NonNull
  public final TextInputEditText resetPasswordInputText;

  @NonNull
  public final MaterialButton resetPasswordNextButton;

  private FragmentResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar resetPasswordToolbar, @NonNull TextInputLayout resetPasswordInputLayout, @NonNull TextInputEditText resetPasswordInputText, @NonNull MaterialButton resetPasswordNextButton) {
    this.rootView = rootView;
    this.resetPasswordToolbar = resetPasswordToolbar;
    this.resetPasswordInputLayout = resetPasswordInputLayout;
    this.resetPasswordInputText = resetPasswordInputText;
    this.resetPasswordNextButton = resetPasswordNextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.resetPasswordToolbar;
      MaterialToolbar resetPasswordToolbar = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordToolbar == null) {
        break missingId;
      }
      id = R.id.resetPasswordInputLayout;
      TextInputLayout resetPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordInputLayout == null) {
        break missingId;
      }
      id = R.id.resetPasswordInputText;
      TextInputEditText resetPasswordInputText = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordInputText == null) {
        break missingId;
      }
      id = R.id.resetPasswordNextButton;
      MaterialButton resetPasswordNextButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordNextButton == null) {
        break missingId;
      }
      return new FragmentResetPasswordBinding((LinearLayout) rootView, resetPasswordToolbar, resetPasswordInputLayout, resetPasswordInputText, resetPasswordNextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
