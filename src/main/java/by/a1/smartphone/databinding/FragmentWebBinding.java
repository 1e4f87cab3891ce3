/*
 * Links the fragment_web layout to typed fields for a page state view, a progress indicator, a
 * toolbar and a web view. inflate builds the view tree and passes its root to bind. bind looks up
 * each of the four children by id and stores them together with the root. Callers can either
 * inflate a new tree or bind one that already exists. Either way, a layout that lacks any of the
 * four ids raises a NullPointerException naming that id, so a finished binding never holds a null
 * view.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final LinearProgressIndicator progressView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so the static bind is the only path that creates an instance and runs the
   * missing-view checks.
   */
  private FragmentWebBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull PageStateView pageStateView, @NonNull LinearProgressIndicator progressView,
      @NonNull MaterialToolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.pageStateView = pageStateView;
    this.progressView = progressView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent, the inflater has no container to take layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params suited to it. Attachment
    // happens through addView below, so bind always receives the new root and never the parent.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // The lookups run in field order, and the first absent view ends the block. If both toolbar
    // and webView are missing, the message names only toolbar.
    missingId: {
      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.progressView;
      LinearProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound tree's root is not a LinearLayoutCompat,
      // even when all four children were found.
      return new FragmentWebBinding((LinearLayoutCompat) rootView, pageStateView, progressView,
          toolbar, webView);
    }
    // Reached only through a break, when id still holds the lookup that failed. getResourceName
    // turns that int into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
