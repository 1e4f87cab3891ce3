/*
 * Binds the account profiles layout, whose top view is a SwipeRefreshLayout, to typed fields. Five
 * children are found by ID, and the root itself is exposed a second time as
 * accountProfilesSwipeRefresh. inflate produces the tree and calls bind, which either returns a
 * complete binding or throws an exception naming the first absent child.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * A view binding class for the layout {@code fragment_account_profiles.xml}.
 */
public final class FragmentAccountProfilesBinding implements ViewBinding {
  /**
   * The same object as accountProfilesSwipeRefresh. getRoot returns it for attaching, while the
   * public field gives callers the SwipeRefreshLayout directly.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton accountProfilesCreateNew;

  @NonNull
  public final MaterialTextView accountProfilesFatalError;

  @NonNull
  public final CircularProgressIndicator accountProfilesLoading;

  @NonNull
  public final RecyclerView accountProfilesRecycler;

  @NonNull
  public final MaterialButton accountProfilesRetry;

  /**
   * Not looked up by ID. bind takes it from the root, so this field and getRoot() always return
   * the same instance.
   */
  @NonNull
  public final SwipeRefreshLayout accountProfilesSwipeRefresh;

  private FragmentAccountProfilesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton accountProfilesCreateNew,
      @NonNull MaterialTextView accountProfilesFatalError,
      @NonNull CircularProgressIndicator accountProfilesLoading,
      @NonNull RecyclerView accountProfilesRecycler, @NonNull MaterialButton accountProfilesRetry,
      @NonNull SwipeRefreshLayout accountProfilesSwipeRefresh) {
    this.rootView = rootView;
    this.accountProfilesCreateNew = accountProfilesCreateNew;
    this.accountProfilesFatalError = accountProfilesFatalError;
    this.accountProfilesLoading = accountProfilesLoading;
    this.accountProfilesRecycler = accountProfilesRecycler;
    this.accountProfilesRetry = accountProfilesRetry;
    this.accountProfilesSwipeRefresh = accountProfilesSwipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the SwipeRefreshLayout root that bind casts. The
    // addView below attaches only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountProfilesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.accountProfilesCreateNew;
      MaterialButton accountProfilesCreateNew = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesCreateNew == null) {
        break missingId;
      }

      id = R.id.accountProfilesFatalError;
      MaterialTextView accountProfilesFatalError = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesFatalError == null) {
        break missingId;
      }

      id = R.id.accountProfilesLoading;
      // A view with this ID whose class is not CircularProgressIndicator fails here with
      // ClassCastException rather than with the missing-view message.
      CircularProgressIndicator accountProfilesLoading = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesLoading == null) {
        break missingId;
      }

      id = R.id.accountProfilesRecycler;
      RecyclerView accountProfilesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesRecycler == null) {
        break missingId;
      }

      id = R.id.accountProfilesRetry;
      MaterialButton accountProfilesRetry = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesRetry == null) {
        break missingId;
      }

      // The refresh layout is the root itself, and the child lookups only search below the root,
      // so it is taken by cast instead. A root of any other class throws ClassCastException here,
      // before the constructor is called.
      SwipeRefreshLayout accountProfilesSwipeRefresh = (SwipeRefreshLayout) rootView;

      return new FragmentAccountProfilesBinding((SwipeRefreshLayout) rootView,
          accountProfilesCreateNew, accountProfilesFatalError, accountProfilesLoading,
          accountProfilesRecycler, accountProfilesRetry, accountProfilesSwipeRefresh);
    }
    // Only the five ID lookups can reach this point. For example, if accountProfilesRetry is
    // missing, id is R.id.accountProfilesRetry and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
