package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.common.webview.ExtendedWebView;
import by.a1.smartphone.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/** Views of fragment_new_card. */
public final class FragmentNewCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView chargeDetails;

  @NonNull
  public final LinearLayout completeLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final MaterialTextView loadingMessage;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final MaterialTextView offlineLabel;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ItemPlanHeaderBinding planHeader;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView trialDetails;

  @NonNull
  public final ExtendedWebView webView;

  private FragmentNewCardBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView chargeDetails, @NonNull LinearLayout completeLayout, @NonNull LinearLayout errorLayout, @NonNull LinearLayout loadingLayout, @NonNull MaterialTextView loadingMessage, @NonNull LinearLayout mainLayout, @NonNull MaterialTextView offlineLabel, @NonNull FrameLayout overlay, @NonNull ItemPlanHeaderBinding planHeader, @NonNull MaterialButton retryButton, @NonNull MaterialToolbar toolbar, @NonNull MaterialTextView trialDetails, @NonNull ExtendedWebView webView) {
    this.rootView = rootView;
    this.chargeDetails = chargeDetails;
    this.completeLayout = completeLayout;
    this.errorLayout = errorLayout;
    this.loadingLayout = loadingLayout;
    this.loadingMessage = loadingMessage;
    this.mainLayout = mainLayout;
    this.offlineLabel = offlineLabel;
    this.overlay = overlay;
    this.planHeader = planHeader;
    this.retryButton = retryButton;
    this.toolbar = toolbar;
    this.trialDetails = trialDetails;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chargeDetails;
      MaterialTextView chargeDetails = ViewBindings.findChildViewById(rootView, id);
      if (chargeDetails == null) {
        break missingId;
      }

      id = R.id.completeLayout;
      LinearLayout completeLayout = ViewBindings.findChildViewById(rootView, id);
      if (completeLayout == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingMessage;
      MaterialTextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.offlineLabel;
      MaterialTextView offlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLabel == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.planHeader;
      View planHeader = ViewBindings.findChildViewById(rootView, id);
      if (planHeader == null) {
        break missingId;
      }
      ItemPlanHeaderBinding binding_planHeader = ItemPlanHeaderBinding.bind(planHeader);

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trialDetails;
      MaterialTextView trialDetails = ViewBindings.findChildViewById(rootView, id);
      if (trialDetails == null) {
        break missingId;
      }

      id = R.id.webView;
      ExtendedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentNewCardBinding((LinearLayout) rootView, chargeDetails, completeLayout, errorLayout, loadingLayout, loadingMessage, mainLayout, offlineLabel, overlay, binding_planHeader, retryButton, toolbar, trialDetails, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
