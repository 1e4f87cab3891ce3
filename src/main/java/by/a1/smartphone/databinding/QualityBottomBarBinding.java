/*
 * Binds the quality_bottom_bar layout into one object with typed, non-null references to its
 * header, title, back and close icons, an auto button, a RecyclerView of options and a progress
 * bar. The inflate overloads build the view tree and hand it to bind. bind looks up the seven ids
 * in a fixed order and builds the object only if every one is found; otherwise it throws at the
 * first missing id. After that, callers work with the public fields directly, and no further
 * lookups are made.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class QualityBottomBarBinding implements ViewBinding {
  /**
   * Typed as plain View and never cast, so bind accepts a root of any ViewGroup type, unlike
   * bindings whose root field has a narrower type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button autoButton;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RecyclerView optionsList;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView title;

  private QualityBottomBarBinding(@NonNull View rootView, @NonNull Button autoButton,
      @NonNull ImageView backIcon, @NonNull ImageView closeIcon, @NonNull RelativeLayout header,
      @NonNull RecyclerView optionsList, @NonNull ProgressBar progress, @NonNull TextView title) {
    this.rootView = rootView;
    this.autoButton = autoButton;
    this.backIcon = backIcon;
    this.closeIcon = closeIcon;
    this.header = header;
    this.optionsList = optionsList;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QualityBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QualityBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToParent as true needs a non-null parent,
    // and bind runs after addView, so a missing child throws with the root already attached.
    View root = inflater.inflate(R.layout.quality_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QualityBottomBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups run from autoButton through title and stop at the first null. For example, if
      // backIcon and title are both absent, the error names backIcon and title is never checked. A
      // rootView that is not a ViewGroup makes this first lookup return null.
      id = R.id.autoButton;
      Button autoButton = ViewBindings.findChildViewById(rootView, id);
      if (autoButton == null) {
        break missingId;
      }

      id = R.id.backIcon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.optionsList;
      RecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new QualityBottomBarBinding(rootView, autoButton, backIcon, closeIcon, header,
          optionsList, progress, title);
    }
    // getResourceName gives text of the form package:type/entry, such as <package>:id/backIcon.
    // For an id the resources do not know, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
