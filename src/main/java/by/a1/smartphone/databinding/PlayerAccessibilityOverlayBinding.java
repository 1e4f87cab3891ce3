/*
 * Wraps the player's accessibility overlay so callers reach its views through fields instead of
 * repeated lookups. The inflate methods build R.layout.player_accessibility_overlay and pass the
 * new root to bind. bind looks up every required child by id and stores each one in a final field.
 * It either returns a binding with every field set or throws, naming the first id it could not
 * find.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.player.legacy.widgets.DonutProgressNoText;
import by.a1.smartphone.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talnemex.widgets.BaseImageView;

/**
 * Instances exist only through bind, because the constructor is private, so each public field is
 * non-null once a caller holds a binding.
 */
public final class PlayerAccessibilityOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView: bind casts the root once and passes that one reference for
   * both constructor parameters.
   */
  @NonNull
  public final ConstraintLayout accessibilityOverlayRoot;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final BaseImageView platformRestrictionLogo;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final ImageView reminderButton;

  @NonNull
  public final TextView reminderText;

  @NonNull
  public final Space toolbarSpace;

  /**
   * Found by the id watchedProgress; the percentage label next to it is the separate TextView
   * watchedProgressText, found by its own id.
   */
  @NonNull
  public final DonutProgressNoText watchedProgress;

  @NonNull
  public final TextView watchedProgressText;

  /**
   * Only stores references; all lookups and null checks run in bind before this constructor is
   * reached.
   */
  private PlayerAccessibilityOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accessibilityOverlayRoot,
      @NonNull CircularProgressIndicator loadingIndicator, @NonNull TextView message,
      @NonNull MaterialButton negativeButton, @NonNull BaseImageView platformRestrictionLogo,
      @NonNull ImageView playButton, @NonNull MaterialButton positiveButton,
      @NonNull ImageView reminderButton, @NonNull TextView reminderText,
      @NonNull Space toolbarSpace, @NonNull DonutProgressNoText watchedProgress,
      @NonNull TextView watchedProgressText) {
    this.rootView = rootView;
    this.accessibilityOverlayRoot = accessibilityOverlayRoot;
    this.loadingIndicator = loadingIndicator;
    this.message = message;
    this.negativeButton = negativeButton;
    this.platformRestrictionLogo = platformRestrictionLogo;
    this.playButton = playButton;
    this.positiveButton = positiveButton;
    this.reminderButton = reminderButton;
    this.reminderText = reminderText;
    this.toolbarSpace = toolbarSpace;
    this.watchedProgress = watchedProgress;
    this.watchedProgressText = watchedProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAccessibilityOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerAccessibilityOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, even when a parent is given; the parent only supplies layout
    // params, and addView below does the attaching. With attachToParent true and a null parent,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.player_accessibility_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root, not the parent, so every lookup stays within this layout.
    return bind(root);
  }

  @NonNull
  public static PlayerAccessibilityOverlayBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with a
      // ClassCastException rather than the missing-view error.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      // Ids are checked in field order, and the block is left at the first miss. If both message
      // and playButton were absent, only message would be reported.
      id = R.id.loadingIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.platformRestrictionLogo;
      BaseImageView platformRestrictionLogo = ViewBindings.findChildViewById(rootView, id);
      if (platformRestrictionLogo == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.reminderButton;
      ImageView reminderButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderButton == null) {
        break missingId;
      }

      id = R.id.reminderText;
      TextView reminderText = ViewBindings.findChildViewById(rootView, id);
      if (reminderText == null) {
        break missingId;
      }

      id = R.id.toolbarSpace;
      Space toolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      id = R.id.watchedProgress;
      DonutProgressNoText watchedProgress = ViewBindings.findChildViewById(rootView, id);
      if (watchedProgress == null) {
        break missingId;
      }

      id = R.id.watchedProgressText;
      TextView watchedProgressText = ViewBindings.findChildViewById(rootView, id);
      if (watchedProgressText == null) {
        break missingId;
      }

      return new PlayerAccessibilityOverlayBinding((ConstraintLayout) rootView, rootView_,
          loadingIndicator, message, negativeButton, platformRestrictionLogo, playButton,
          positiveButton, reminderButton, reminderText, toolbarSpace, watchedProgress,
          watchedProgressText);
    }
    // getResourceName returns the full name in package:type/entry form, ending for example in
    // id/reminderText, so the error names the layout id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
