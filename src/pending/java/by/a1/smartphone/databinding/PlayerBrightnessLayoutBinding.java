/*
 * Binds the brightness indicator layout: a container holding a percent label, a progress bar and
 * decrease and increase icons. inflate builds R.layout.player_brightness_layout, attaches it to a
 * parent only when asked, and hands the root to bind. bind finds each child by id and either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.talnemex.widgets.BaseImageView;

/**
 * Only bind creates instances, so each public field is non-null in any binding a caller holds.
 */
public final class PlayerBrightnessLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the root-aliasing fields in other bindings, this container is looked up by its own id,
   * so it is a child view distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout brightnessContainer;

  /**
   * Holds the label view only; this class writes no text or progress value into it.
   */
  @NonNull
  public final TextView brightnessPercent;

  @NonNull
  public final ProgressBar brightnessProgress;

  @NonNull
  public final BaseImageView decreaseBrightnessIcon;

  @NonNull
  public final BaseImageView increaseBrightnessIcon;

  private PlayerBrightnessLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout brightnessContainer, @NonNull TextView brightnessPercent,
      @NonNull ProgressBar brightnessProgress, @NonNull BaseImageView decreaseBrightnessIcon,
      @NonNull BaseImageView increaseBrightnessIcon) {
    this.rootView = rootView;
    this.brightnessContainer = brightnessContainer;
    this.brightnessPercent = brightnessPercent;
    this.brightnessProgress = brightnessProgress;
    this.decreaseBrightnessIcon = decreaseBrightnessIcon;
    this.increaseBrightnessIcon = increaseBrightnessIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBrightnessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerBrightnessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when a parent is given; the parent only shapes the layout params.
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.player_brightness_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBrightnessLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Checks run brightnessContainer, brightnessPercent, brightnessProgress,
    // decreaseBrightnessIcon, increaseBrightnessIcon. If the container itself were missing, the
    // error would name it, even if its children were missing too.
    missingId: {
      id = R.id.brightnessContainer;
      ConstraintLayout brightnessContainer = ViewBindings.findChildViewById(rootView, id);
      if (brightnessContainer == null) {
        break missingId;
      }

      id = R.id.brightnessPercent;
      TextView brightnessPercent = ViewBindings.findChildViewById(rootView, id);
      if (brightnessPercent == null) {
        break missingId;
      }

      id = R.id.brightnessProgress;
      ProgressBar brightnessProgress = ViewBindings.findChildViewById(rootView, id);
      if (brightnessProgress == null) {
        break missingId;
      }

      id = R.id.decreaseBrightnessIcon;
      BaseImageView decreaseBrightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (decreaseBrightnessIcon == null) {
        break missingId;
      }

      id = R.id.increaseBrightnessIcon;
      BaseImageView increaseBrightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (increaseBrightnessIcon == null) {
        break missingId;
      }

      // The root is cast here, after every lookup passes, so a wrong root type throws a
      // ClassCastException only once all five ids were found.
      return new PlayerBrightnessLayoutBinding((ConstraintLayout) rootView, brightnessContainer,
          brightnessPercent, brightnessProgress, decreaseBrightnessIcon, increaseBrightnessIcon);
    }
    // getResourceName turns the failed id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
