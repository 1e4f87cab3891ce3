/*
 * Binds the volume indicator layout: decrease and increase icons, a percent label and a progress
 * bar, plus a container for the progress. inflate builds R.layout.player_volume_layout, attaches
 * it to a parent only on request, and passes the root to bind. bind resolves each child by id and
 * returns a binding only when all five are found; otherwise it throws, naming the first missing
 * id.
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
 * Only bind creates instances, so every field is set and non-null in a binding a caller holds.
 */
public final class PlayerVolumeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView decreaseVolumeIcon;

  @NonNull
  public final BaseImageView increaseVolumeIcon;

  @NonNull
  public final TextView volumePercent;

  @NonNull
  public final ProgressBar volumeProgress;

  /**
   * Looked up by id rather than taken from the root, so it is a separate child of rootView.
   */
  @NonNull
  public final ConstraintLayout volumeProgressContainer;

  /**
   * Only stores the references that bind has already null-checked.
   */
  private PlayerVolumeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseImageView decreaseVolumeIcon, @NonNull BaseImageView increaseVolumeIcon,
      @NonNull TextView volumePercent, @NonNull ProgressBar volumeProgress,
      @NonNull ConstraintLayout volumeProgressContainer) {
    this.rootView = rootView;
    this.decreaseVolumeIcon = decreaseVolumeIcon;
    this.increaseVolumeIcon = increaseVolumeIcon;
    this.volumePercent = volumePercent;
    this.volumeProgress = volumeProgress;
    this.volumeProgressContainer = volumeProgressContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerVolumeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerVolumeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; addView below does the attaching.
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.player_volume_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerVolumeLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Lookups run decreaseVolumeIcon, increaseVolumeIcon, volumePercent, volumeProgress,
    // volumeProgressContainer. If volumePercent and volumeProgressContainer were both absent, the
    // error would name volumePercent.
    missingId: {
      id = R.id.decreaseVolumeIcon;
      BaseImageView decreaseVolumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (decreaseVolumeIcon == null) {
        break missingId;
      }

      id = R.id.increaseVolumeIcon;
      BaseImageView increaseVolumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (increaseVolumeIcon == null) {
        break missingId;
      }

      id = R.id.volumePercent;
      TextView volumePercent = ViewBindings.findChildViewById(rootView, id);
      if (volumePercent == null) {
        break missingId;
      }

      id = R.id.volumeProgress;
      ProgressBar volumeProgress = ViewBindings.findChildViewById(rootView, id);
      if (volumeProgress == null) {
        break missingId;
      }

      // Checked last, so a missing container is reported only when the four other ids were found.
      id = R.id.volumeProgressContainer;
      ConstraintLayout volumeProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeProgressContainer == null) {
        break missingId;
      }

      // The root is cast after all lookups succeed, so a root that is not a ConstraintLayout
      // throws a ClassCastException rather than the missing-view error.
      return new PlayerVolumeLayoutBinding((ConstraintLayout) rootView, decreaseVolumeIcon,
          increaseVolumeIcon, volumePercent, volumeProgress, volumeProgressContainer);
    }
    // Resolves the failed id to its resource name for the message of the NullPointerException
    // thrown next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
