/*
 * Binds the account help layout, rooted at a NestedScrollView, to typed fields for six required
 * descendants. inflate creates the tree and passes its root to bind. bind finds each child by ID
 * and only then builds the object, so a returned binding never holds a null field.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;

import com.google.android.material.textview.MaterialTextView;

/**
 * A view binding class for the layout {@code fragment_account_help.xml}.
 */
public final class FragmentAccountHelpBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind means the layout's top view must be a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialTextView accountHelpAbout;

  @NonNull
  public final MaterialTextView accountHelpFaq;

  @NonNull
  public final MaterialTextView accountHelpFeedback;

  @NonNull
  public final MaterialTextView accountHelpSettings;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialTextView devMenu;

  private FragmentAccountHelpBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialTextView accountHelpAbout, @NonNull MaterialTextView accountHelpFaq,
      @NonNull MaterialTextView accountHelpFeedback, @NonNull MaterialTextView accountHelpSettings,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialTextView devMenu) {
    this.rootView = rootView;
    this.accountHelpAbout = accountHelpAbout;
    this.accountHelpFaq = accountHelpFaq;
    this.accountHelpFeedback = accountHelpFeedback;
    this.accountHelpSettings = accountHelpSettings;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.devMenu = devMenu;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the call returns the layout's own root, while parent, if given,
    // still shapes the layout parameters. The addView below does any attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_account_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountHelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // A null from any lookup breaks out of this block with id naming that view, which skips the
    // return. A view of the wrong class instead throws ClassCastException at its assignment.
    missingId: {
      id = R.id.accountHelpAbout;
      MaterialTextView accountHelpAbout = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpAbout == null) {
        break missingId;
      }

      id = R.id.accountHelpFaq;
      MaterialTextView accountHelpFaq = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpFaq == null) {
        break missingId;
      }

      id = R.id.accountHelpFeedback;
      MaterialTextView accountHelpFeedback = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpFeedback == null) {
        break missingId;
      }

      id = R.id.accountHelpSettings;
      MaterialTextView accountHelpSettings = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpSettings == null) {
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

      // Arguments follow the constructor's parameter order. Four of them share one type, so a
      // swapped pair would compile and bind the wrong views.
      return new FragmentAccountHelpBinding((NestedScrollView) rootView, accountHelpAbout,
          accountHelpFaq, accountHelpFeedback, accountHelpSettings, bottomMarginSpacer, devMenu);
    }
    // For example, a layout without the devMenu child ends here with id equal to R.id.devMenu,
    // which the message reports by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
