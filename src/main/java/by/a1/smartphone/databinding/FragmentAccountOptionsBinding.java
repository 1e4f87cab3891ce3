/*
 * Binds the account options layout, whose top view is a FrameLayout, to typed fields for thirteen
 * required descendants: ten MaterialTextView entries, one MaterialButton, a spacer and a
 * LinearLayoutCompat. Either inflate overload leads into bind. bind searches the tree once per ID
 * in a fixed order and hands all the results to the private constructor. bind may also be called
 * directly on a tree inflated elsewhere. Any absent child stops construction with an exception
 * that names it, so no partial binding is returned.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * A view binding class for the layout {@code fragment_account_options.xml}.
 */
public final class FragmentAccountOptionsBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout. The cast in bind requires the layout's top view to be of
   * that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView accountOptionsChangePassword;

  @NonNull
  public final MaterialTextView accountOptionsDownloads;

  @NonNull
  public final MaterialTextView accountOptionsEditAccount;

  /**
   * The one MaterialButton among the options. The layout must give this ID a MaterialButton or a
   * subclass, because bind's assignment casts the found view to that type.
   */
  @NonNull
  public final MaterialButton accountOptionsExit;

  @NonNull
  public final MaterialTextView accountOptionsFindRemoteController;

  @NonNull
  public final MaterialTextView accountOptionsMyDevices;

  @NonNull
  public final MaterialTextView accountOptionsMyPaymentCards;

  @NonNull
  public final MaterialTextView accountOptionsPromocode;

  @NonNull
  public final MaterialTextView accountOptionsSecurity;

  @NonNull
  public final MaterialTextView accountOptionsSubscriptions;

  @NonNull
  public final MaterialTextView accountOptionsViewSummary;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  /**
   * Found by ID among the root's descendants like the other children, so it cannot be the
   * FrameLayout root itself.
   */
  @NonNull
  public final LinearLayoutCompat menuLayout;

  /**
   * Called only from bind once every view is known to exist, so these assignments can rely on
   * their inputs being non-null.
   */
  private FragmentAccountOptionsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView accountOptionsChangePassword,
      @NonNull MaterialTextView accountOptionsDownloads,
      @NonNull MaterialTextView accountOptionsEditAccount, @NonNull MaterialButton accountOptionsExit,
      @NonNull MaterialTextView accountOptionsFindRemoteController,
      @NonNull MaterialTextView accountOptionsMyDevices,
      @NonNull MaterialTextView accountOptionsMyPaymentCards,
      @NonNull MaterialTextView accountOptionsPromocode,
      @NonNull MaterialTextView accountOptionsSecurity,
      @NonNull MaterialTextView accountOptionsSubscriptions,
      @NonNull MaterialTextView accountOptionsViewSummary,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull LinearLayoutCompat menuLayout) {
    this.rootView = rootView;
    this.accountOptionsChangePassword = accountOptionsChangePassword;
    this.accountOptionsDownloads = accountOptionsDownloads;
    this.accountOptionsEditAccount = accountOptionsEditAccount;
    this.accountOptionsExit = accountOptionsExit;
    this.accountOptionsFindRemoteController = accountOptionsFindRemoteController;
    this.accountOptionsMyDevices = accountOptionsMyDevices;
    this.accountOptionsMyPaymentCards = accountOptionsMyPaymentCards;
    this.accountOptionsPromocode = accountOptionsPromocode;
    this.accountOptionsSecurity = accountOptionsSecurity;
    this.accountOptionsSubscriptions = accountOptionsSubscriptions;
    this.accountOptionsViewSummary = accountOptionsViewSummary;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attach: the root comes back detached, and its layout
    // attributes wait for whatever container the caller adds it to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation so that the inflater returns the layout root bind
    // expects; with true it would return parent instead. parent is still passed so that its layout
    // parameters apply.
    View root = inflater.inflate(R.layout.fragment_account_options, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null, so callers
      // that ask to attach must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountOptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Lookups run in the listed order and stop at the first null, so when several views are
    // missing only the earliest one is reported. For example, with both accountOptionsExit and
    // menuLayout absent, the message names accountOptionsExit.
    missingId: {
      id = R.id.accountOptionsChangePassword;
      MaterialTextView accountOptionsChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsChangePassword == null) {
        break missingId;
      }

      id = R.id.accountOptionsDownloads;
      MaterialTextView accountOptionsDownloads = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsDownloads == null) {
        break missingId;
      }

      id = R.id.accountOptionsEditAccount;
      MaterialTextView accountOptionsEditAccount = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsEditAccount == null) {
        break missingId;
      }

      id = R.id.accountOptionsExit;
      MaterialButton accountOptionsExit = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsExit == null) {
        break missingId;
      }

      id = R.id.accountOptionsFindRemoteController;
      MaterialTextView accountOptionsFindRemoteController = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsFindRemoteController == null) {
        break missingId;
      }

      id = R.id.accountOptionsMyDevices;
      MaterialTextView accountOptionsMyDevices = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsMyDevices == null) {
        break missingId;
      }

      id = R.id.accountOptionsMyPaymentCards;
      MaterialTextView accountOptionsMyPaymentCards = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsMyPaymentCards == null) {
        break missingId;
      }

      id = R.id.accountOptionsPromocode;
      MaterialTextView accountOptionsPromocode = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsPromocode == null) {
        break missingId;
      }

      id = R.id.accountOptionsSecurity;
      MaterialTextView accountOptionsSecurity = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsSecurity == null) {
        break missingId;
      }

      id = R.id.accountOptionsSubscriptions;
      MaterialTextView accountOptionsSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsSubscriptions == null) {
        break missingId;
      }

      id = R.id.accountOptionsViewSummary;
      MaterialTextView accountOptionsViewSummary = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsViewSummary == null) {
        break missingId;
      }

      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayoutCompat menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The cast throws ClassCastException if
      // rootView is any other kind of view.
      return new FragmentAccountOptionsBinding((FrameLayout) rootView,
          accountOptionsChangePassword, accountOptionsDownloads, accountOptionsEditAccount,
          accountOptionsExit, accountOptionsFindRemoteController, accountOptionsMyDevices,
          accountOptionsMyPaymentCards, accountOptionsPromocode, accountOptionsSecurity,
          accountOptionsSubscriptions, accountOptionsViewSummary, bottomMarginSpacer, menuLayout);
    }
    // id still holds the ID whose lookup broke out of the block, and getResourceName expands it to
    // the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
