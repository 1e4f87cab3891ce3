/*
 * Binds the bottom playback controls: the current-time and duration labels, the fullscreen and
 * timer buttons, a live indicator with its progress bar, and a timeshift seek bar inside a frame
 * container. inflate builds R.layout.player_bottom_playback_controls, attaches it to a parent only
 * on request, and passes the new root to bind. bind resolves all eight children by id in a fixed
 * order. It returns only when each id is found and otherwise throws, naming the first absent id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.player.legacy.widgets.TimelineProgressBar;
import by.a1.common.player.legacy.widgets.TimeshiftSeekBar;
import by.a1.smartphone.R;

/**
 * Constructed only by bind; the fields are assigned once and never changed.
 */
public final class PlayerBottomPlaybackControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageButton fullscreenIcon;

  /**
   * The live views and seekBar are always bound together; this class sets no visibility, so
   * choosing which one shows is up to the caller.
   */
  @NonNull
  public final TextView liveIndicator;

  @NonNull
  public final TimelineProgressBar liveProgress;

  /**
   * Found by id like the other children; bind does not check which views sit inside this
   * container.
   */
  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final TimeshiftSeekBar seekBar;

  @NonNull
  public final ImageButton timerIcon;

  /**
   * Argument order must match the call in bind: rootView first, then the children in the order
   * bind checks them.
   */
  private PlayerBottomPlaybackControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentTime, @NonNull TextView duration,
      @NonNull ImageButton fullscreenIcon, @NonNull TextView liveIndicator,
      @NonNull TimelineProgressBar liveProgress, @NonNull FrameLayout progressContainer,
      @NonNull TimeshiftSeekBar seekBar, @NonNull ImageButton timerIcon) {
    this.rootView = rootView;
    this.currentTime = currentTime;
    this.duration = duration;
    this.fullscreenIcon = fullscreenIcon;
    this.liveIndicator = liveIndicator;
    this.liveProgress = liveProgress;
    this.progressContainer = progressContainer;
    this.seekBar = seekBar;
    this.timerIcon = timerIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBottomPlaybackControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerBottomPlaybackControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching happens through addView. With
    // attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.player_bottom_playback_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBottomPlaybackControlsBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Lookups run in the order currentTime, duration, fullscreenIcon, liveIndicator, liveProgress,
    // progressContainer, seekBar, timerIcon. If duration and timerIcon were both absent, duration
    // would be reported.
    missingId: {
      id = R.id.currentTime;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.fullscreenIcon;
      ImageButton fullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenIcon == null) {
        break missingId;
      }

      id = R.id.liveIndicator;
      TextView liveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveIndicator == null) {
        break missingId;
      }

      id = R.id.liveProgress;
      TimelineProgressBar liveProgress = ViewBindings.findChildViewById(rootView, id);
      if (liveProgress == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.seekBar;
      TimeshiftSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.timerIcon;
      ImageButton timerIcon = ViewBindings.findChildViewById(rootView, id);
      if (timerIcon == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a root of the wrong type
      // surfaces as a ClassCastException, not as the missing-view error.
      return new PlayerBottomPlaybackControlsBinding((ConstraintLayout) rootView, currentTime,
          duration, fullscreenIcon, liveIndicator, liveProgress, progressContainer, seekBar,
          timerIcon);
    }
    // Resolves the failed numeric id to its resource name, so the exception names the layout id
    // instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
