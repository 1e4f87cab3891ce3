package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.smartphone.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Views of fragment_promo_code. */
public final class FragmentPromoCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar accountToolbar;

  @NonNull
  public final TextInputLayout promoCodeInputLayout;

  @NonNull
  public final TextInputEditText promoCodeInputText;

  @NonNull
  public final ProgressBar promoCodeLoading;

  @NonNull
  public final MaterialButton promoCodeSubmit;

  private FragmentPromoCodeBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar accountToolbar, @NonNull TextInputLayout promoCodeInputLayout, @NonNull TextInputEditText promoCodeInputText, @NonNull ProgressBar promoCodeLoading, @NonNull MaterialButton promoCodeSubmit) {
    this.rootView = rootView;
    this.accountToolbar = accountToolbar;
    this.promoCodeInputLayout = promoCodeInputLayout;
    this.promoCodeInputText = promoCodeInputText;
    this.promoCodeLoading = promoCodeLoading;
    this.promoCodeSubmit = promoCodeSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromoCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromoCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_promo_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromoCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accountToolbar;
      MaterialToolbar accountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (accountToolbar == null) {
        break missingId;
      }

      id = R.id.promoCodeInputLayout;
      TextInputLayout promoCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeInputLayout == null) {
        break missingId;
      }

      id = R.id.promoCodeInputText;
      TextInputEditText promoCodeInputText = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeInputText == null) {
        break missingId;
      }

      id = R.id.promoCodeLoading;
      ProgressBar promoCodeLoading = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeLoading == null) {
        break missingId;
      }

      id = R.id.promoCodeSubmit;
      MaterialButton promoCodeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeSubmit == null) {
        break missingId;
      }

      return new FragmentPromoCodeBinding((LinearLayout) rootView, accountToolbar, promoCodeInputLayout, promoCodeInputText, promoCodeLoading, promoCodeSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
