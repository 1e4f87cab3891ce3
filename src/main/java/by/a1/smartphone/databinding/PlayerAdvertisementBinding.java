/*
 * Binds the player's advertisement views. inflate adds R.layout.player_advertisement straight into
 * the given parent, and bind then finds the loading indicator and the web view under that parent.
 * The parent itself becomes the binding's root, so no separate root view is created.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.webview.ExtendedWebView;
import by.a1.smartphone.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class PlayerAdvertisementBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CircularProgressIndicator adLoadingIndicator;

  @NonNull
  public final ExtendedWebView adWebView;

  /**
   * The root is typed as View because it is whatever container the layout was added to.
   */
  private PlayerAdvertisementBinding(@NonNull View rootView,
      @NonNull CircularProgressIndicator adLoadingIndicator, @NonNull ExtendedWebView adWebView) {
    this.rootView = rootView;
    this.adLoadingIndicator = adLoadingIndicator;
    this.adWebView = adWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parent-less overload and no attach flag: inflating with a non-null root attaches
   * the inflated views at once.
   */
  @NonNull
  public static PlayerAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.player_advertisement, parent);
    // bind receives the parent rather than the inflater's return value, so getRoot returns the
    // parent.
    return bind(parent);
  }

  @NonNull
  public static PlayerAdvertisementBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.adLoadingIndicator;
      CircularProgressIndicator adLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.adWebView;
      ExtendedWebView adWebView = ViewBindings.findChildViewById(rootView, id);
      if (adWebView == null) {
        break missingId;
      }

      return new PlayerAdvertisementBinding(rootView, adLoadingIndicator, adWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
