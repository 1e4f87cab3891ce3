/*
 * Binds the five center playback buttons. inflate builds R.layout.player_center_playback_controls,
 * adds it to a parent only when asked, and hands the root to bind. bind resolves each ImageButton
 * by id and either returns a binding with all of them set or throws, naming the first missing id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

/**
 * Only bind creates instances, so every button field is non-null in any binding a caller holds.
 */
public final class PlayerCenterPlaybackControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backward;

  @NonNull
  public final ImageButton forward;

  @NonNull
  public final ImageButton next;

  /**
   * A single button bound to the id playPauseStop; this class only holds the reference and sets no
   * listener or icon on it.
   */
  @NonNull
  public final ImageButton playPauseStop;

  @NonNull
  public final ImageButton previous;

  private PlayerCenterPlaybackControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backward, @NonNull ImageButton forward, @NonNull ImageButton next,
      @NonNull ImageButton playPauseStop, @NonNull ImageButton previous) {
    this.rootView = rootView;
    this.backward = backward;
    this.forward = forward;
    this.next = next;
    this.playPauseStop = playPauseStop;
    this.previous = previous;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerCenterPlaybackControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerCenterPlaybackControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params, while false keeps inflation from attaching; addView
    // then attaches only on request. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.player_center_playback_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerCenterPlaybackControlsBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Checks run in the order backward, forward, next, playPauseStop, previous. If forward and
    // previous were both missing, the error would name forward.
    missingId: {
      id = R.id.backward;
      ImageButton backward = ViewBindings.findChildViewById(rootView, id);
      if (backward == null) {
        break missingId;
      }

      id = R.id.forward;
      ImageButton forward = ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.playPauseStop;
      ImageButton playPauseStop = ViewBindings.findChildViewById(rootView, id);
      if (playPauseStop == null) {
        break missingId;
      }

      id = R.id.previous;
      ImageButton previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root that is not a ConstraintLayout
      // therefore throws a ClassCastException only when every id was found; a missing id is
      // reported first.
      return new PlayerCenterPlaybackControlsBinding((ConstraintLayout) rootView, backward, forward,
          next, playPauseStop, previous);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
