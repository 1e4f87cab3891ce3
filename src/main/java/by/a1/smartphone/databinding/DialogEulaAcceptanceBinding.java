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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

// View binding for R.layout.dialog_eula_acceptance, in the form of the generated bindings beside it.
public final class DialogEulaAcceptanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton eulaAcceptanceAccept;

  @NonNull
  public final MaterialTextView eulaAcceptanceLabel;

  private DialogEulaAcceptanceBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton eulaAcceptanceAccept, @NonNull MaterialTextView eulaAcceptanceLabel) {
    this.rootView = rootView;
    this.eulaAcceptanceAccept = eulaAcceptanceAccept;
    this.eulaAcceptanceLabel = eulaAcceptanceLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEulaAcceptanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEulaAcceptanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_eula_acceptance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEulaAcceptanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.eulaAcceptanceAccept;
      MaterialButton eulaAcceptanceAccept = ViewBindings.findChildViewById(rootView, id);
      if (eulaAcceptanceAccept == null) {
        break missingId;
      }

      id = R.id.eulaAcceptanceLabel;
      MaterialTextView eulaAcceptanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (eulaAcceptanceLabel == null) {
        break missingId;
      }

      return new DialogEulaAcceptanceBinding((LinearLayout) rootView, eulaAcceptanceAccept, eulaAcceptanceLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
