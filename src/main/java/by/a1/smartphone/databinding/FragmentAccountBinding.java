/*
 * Binds the account screen's layout to typed fields. inflate turns the layout resource into a view
 * tree and passes its root to bind. bind finds fourteen required descendants by ID and hands them,
 * with the root, to the private constructor. bind can also be called directly on a tree that was
 * inflated elsewhere. The result holds only final references, so it reflects the tree as it was at
 * bind time, and getRoot returns the LinearLayoutCompat at the top.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * A view binding class for the layout {@code fragment_account.xml}.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed as LinearLayoutCompat because bind casts
   * the root view to that class.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Every public field below is final and non-null once construction succeeds, because bind throws
   * before calling the constructor if any lookup returns null.
   */
  @NonNull
  public final TabLayout accountTabs;

  @NonNull
  public final MaterialToolbar accountToolbar;

  @NonNull
  public final MaterialTextView accountUnauthorizedAbout;

  @NonNull
  public final MaterialTextView accountUnauthorizedFaq;

  @NonNull
  public final MaterialTextView accountUnauthorizedFeedback;

  @NonNull
  public final MaterialTextView accountUnauthorizedHint;

  @NonNull
  public final MaterialTextView accountUnauthorizedPromocode;

  @NonNull
  public final MaterialTextView accountUnauthorizedSettings;

  @NonNull
  public final MaterialButton accountUnauthorizedSignIn;

  @NonNull
  public final ViewPager2 accountViewPager;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialTextView devMenu;

  /**
   * Declared as a plain View, so any view class with this ID satisfies the lookup; the other
   * fields require their stated widget classes.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ScrollView scrollGroupUnauth;

  /**
   * Only bind calls this, after every lookup has succeeded; it stores the references without
   * checking them, so the non-null guarantee rests on bind.
   */
  private FragmentAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TabLayout accountTabs, @NonNull MaterialToolbar accountToolbar,
      @NonNull MaterialTextView accountUnauthorizedAbout,
      @NonNull MaterialTextView accountUnauthorizedFaq,
      @NonNull MaterialTextView accountUnauthorizedFeedback,
      @NonNull MaterialTextView accountUnauthorizedHint,
      @NonNull MaterialTextView accountUnauthorizedPromocode,
      @NonNull MaterialTextView accountUnauthorizedSettings,
      @NonNull MaterialButton accountUnauthorizedSignIn, @NonNull ViewPager2 accountViewPager,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialTextView devMenu,
      @NonNull View divider, @NonNull ScrollView scrollGroupUnauth) {
    this.rootView = rootView;
    this.accountTabs = accountTabs;
    this.accountToolbar = accountToolbar;
    this.accountUnauthorizedAbout = accountUnauthorizedAbout;
    this.accountUnauthorizedFaq = accountUnauthorizedFaq;
    this.accountUnauthorizedFeedback = accountUnauthorizedFeedback;
    this.accountUnauthorizedHint = accountUnauthorizedHint;
    this.accountUnauthorizedPromocode = accountUnauthorizedPromocode;
    this.accountUnauthorizedSettings = accountUnauthorizedSettings;
    this.accountUnauthorizedSignIn = accountUnauthorizedSignIn;
    this.accountViewPager = accountViewPager;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.devMenu = devMenu;
    this.divider = divider;
    this.scrollGroupUnauth = scrollGroupUnauth;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because it is dereferenced to add the
   * view. With a null parent and false, this behaves like the one-argument form.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attach set it would return parent
    // instead of the layout's own root, which bind needs. Passing parent still lets the inflater
    // build layout parameters that suit it.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a required child is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be the layout's top view, a LinearLayoutCompat, or the final cast throws
   * ClassCastException. A child found with a class other than its field's type fails with
   * ClassCastException at its assignment, not with the missing-view message.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The labelled block gives failures a single exit. Each null check breaks out with id still
    // set to the ID that failed, while full success returns from inside and never reaches the code
    // after it.
    missingId: {
      id = R.id.accountTabs;
      TabLayout accountTabs = ViewBindings.findChildViewById(rootView, id);
      if (accountTabs == null) {
        break missingId;
      }

      id = R.id.accountToolbar;
      MaterialToolbar accountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (accountToolbar == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedAbout;
      MaterialTextView accountUnauthorizedAbout = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedAbout == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedFaq;
      MaterialTextView accountUnauthorizedFaq = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedFaq == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedFeedback;
      MaterialTextView accountUnauthorizedFeedback = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedFeedback == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedHint;
      MaterialTextView accountUnauthorizedHint = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedHint == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedPromocode;
      MaterialTextView accountUnauthorizedPromocode = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedPromocode == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedSettings;
      MaterialTextView accountUnauthorizedSettings = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedSettings == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedSignIn;
      MaterialButton accountUnauthorizedSignIn = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedSignIn == null) {
        break missingId;
      }

      id = R.id.accountViewPager;
      ViewPager2 accountViewPager = ViewBindings.findChildViewById(rootView, id);
      if (accountViewPager == null) {
        break missingId;
      }

      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.devMenu;
      MaterialTextView devMenu = ViewBindings.findChildViewById(rootView, id);
      if (devMenu == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.scrollGroupUnauth;
      ScrollView scrollGroupUnauth = ViewBindings.findChildViewById(rootView, id);
      if (scrollGroupUnauth == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views. Argument order must match the
      // constructor's parameters, since several share the MaterialTextView type and a swap would
      // still compile.
      return new FragmentAccountBinding((LinearLayoutCompat) rootView, accountTabs, accountToolbar,
          accountUnauthorizedAbout, accountUnauthorizedFaq, accountUnauthorizedFeedback,
          accountUnauthorizedHint, accountUnauthorizedPromocode, accountUnauthorizedSettings,
          accountUnauthorizedSignIn, accountViewPager, bottomMarginSpacer, devMenu, divider,
          scrollGroupUnauth);
    }
    // Expands the failing ID into its full resource name. For example, if devMenu is absent, id
    // holds R.id.devMenu and the message ends with a name of the form package:id/devMenu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
