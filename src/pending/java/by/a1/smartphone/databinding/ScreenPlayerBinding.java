/*
 * Binds the screen_player layout, whose root must be a ConstraintLayout, into one object. That
 * object has typed, non-null fields for the player surface, preview images, overlays, rewind and
 * gesture views, text labels, toolbar and six included sub-layouts. The inflate overloads create
 * the view tree and pass it to bind. bind looks up each id in alphabetical order and wraps every
 * included sub-layout in its own binding class as soon as it finds it. It stops at the first
 * missing id with a NullPointerException that names that id. Callers then read the fields
 * directly; the object only holds references and never looks views up again.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.features.player.CircleClipTapView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talnemex.widgets.AutoResizeTextView;
import com.talnemex.widgets.BaseImageView;

public final class ScreenPlayerBinding implements ViewBinding {
  /**
   * Holds the same instance as the root field below, since both are filled from the same rootView
   * cast in bind. getRoot returns this one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields typed as a *Binding class hold the binding of an included layout rather than a view.
   * The included view itself is available through that binding's getRoot().
   */
  @NonNull
  public final PlayerAccessibilityOverlayBinding accessibilityOverlayRoot;

  @NonNull
  public final FrameLayout advertisementContainer;

  @NonNull
  public final FrameLayout backwardRewindContainer;

  @NonNull
  public final TextView backwardRewindText;

  @NonNull
  public final LinearLayout blockingOverlay;

  @NonNull
  public final Button blockingOverlayButton;

  @NonNull
  public final TextView blockingOverlayMessage;

  @NonNull
  public final PlayerBottomPlaybackControlsBinding bottomPlaybackControls;

  @NonNull
  public final PlayerBrightnessLayoutBinding brightnessContainer;

  @NonNull
  public final ImageView brightnessFinger;

  @NonNull
  public final AutoResizeTextView bufferingLabel;

  @NonNull
  public final PlayerCenterPlaybackControlsBinding centerPlaybackControls;

  @NonNull
  public final ImageView chromecastIcon;

  @NonNull
  public final CircleClipTapView circleClipTapView;

  @NonNull
  public final TextView contentDescription;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final Space controllsBottomOffset;

  @NonNull
  public final ConstraintLayout controlsContainer;

  @NonNull
  public final View controlsShadow;

  @NonNull
  public final ConstraintLayout doubleTapRewindContainer;

  @NonNull
  public final FrameLayout forwardRewindContainer;

  @NonNull
  public final TextView forwardRewindText;

  @NonNull
  public final Button getItButton;

  @NonNull
  public final FrameLayout iviContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final CircularProgressIndicator playerLoading;

  @NonNull
  public final MaterialToolbar playerToolbar;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final BaseImageView previewAudio;

  @NonNull
  public final PlayerRelatedContentBinding relatedContentCoordinator;

  /**
   * Not looked up by id. bind assigns it by casting rootView, because the child lookup only
   * searches below the root and would never return the root itself.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final SurfaceView surface;

  @NonNull
  public final ConstraintLayout surfaceContainer;

  @NonNull
  public final AutoResizeTextView timedText;

  @NonNull
  public final View touchHandlingOverlay;

  @NonNull
  public final ConstraintLayout tutorialContainer;

  @NonNull
  public final PlayerVolumeLayoutBinding volumeContainer;

  @NonNull
  public final ImageView volumeFinger;

  private ScreenPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerAccessibilityOverlayBinding accessibilityOverlayRoot,
      @NonNull FrameLayout advertisementContainer,
      @NonNull FrameLayout backwardRewindContainer, @NonNull TextView backwardRewindText,
      @NonNull LinearLayout blockingOverlay, @NonNull Button blockingOverlayButton,
      @NonNull TextView blockingOverlayMessage,
      @NonNull PlayerBottomPlaybackControlsBinding bottomPlaybackControls,
      @NonNull PlayerBrightnessLayoutBinding brightnessContainer,
      @NonNull ImageView brightnessFinger, @NonNull AutoResizeTextView bufferingLabel,
      @NonNull PlayerCenterPlaybackControlsBinding centerPlaybackControls,
      @NonNull ImageView chromecastIcon, @NonNull CircleClipTapView circleClipTapView,
      @NonNull TextView contentDescription, @NonNull TextView contentTitle,
      @NonNull Space controllsBottomOffset, @NonNull ConstraintLayout controlsContainer,
      @NonNull View controlsShadow, @NonNull ConstraintLayout doubleTapRewindContainer,
      @NonNull FrameLayout forwardRewindContainer, @NonNull TextView forwardRewindText,
      @NonNull Button getItButton, @NonNull FrameLayout iviContainer,
      @NonNull FrameLayout overlayContainer, @NonNull CircularProgressIndicator playerLoading,
      @NonNull MaterialToolbar playerToolbar, @NonNull BaseImageView preview,
      @NonNull BaseImageView previewAudio,
      @NonNull PlayerRelatedContentBinding relatedContentCoordinator,
      @NonNull ConstraintLayout root, @NonNull SurfaceView surface,
      @NonNull ConstraintLayout surfaceContainer, @NonNull AutoResizeTextView timedText,
      @NonNull View touchHandlingOverlay, @NonNull ConstraintLayout tutorialContainer,
      @NonNull PlayerVolumeLayoutBinding volumeContainer, @NonNull ImageView volumeFinger) {
    this.rootView = rootView;
    this.accessibilityOverlayRoot = accessibilityOverlayRoot;
    this.advertisementContainer = advertisementContainer;
    this.backwardRewindContainer = backwardRewindContainer;
    this.backwardRewindText = backwardRewindText;
    this.blockingOverlay = blockingOverlay;
    this.blockingOverlayButton = blockingOverlayButton;
    this.blockingOverlayMessage = blockingOverlayMessage;
    this.bottomPlaybackControls = bottomPlaybackControls;
    this.brightnessContainer = brightnessContainer;
    this.brightnessFinger = brightnessFinger;
    this.bufferingLabel = bufferingLabel;
    this.centerPlaybackControls = centerPlaybackControls;
    this.chromecastIcon = chromecastIcon;
    this.circleClipTapView = circleClipTapView;
    this.contentDescription = contentDescription;
    this.contentTitle = contentTitle;
    this.controllsBottomOffset = controllsBottomOffset;
    this.controlsContainer = controlsContainer;
    this.controlsShadow = controlsShadow;
    this.doubleTapRewindContainer = doubleTapRewindContainer;
    this.forwardRewindContainer = forwardRewindContainer;
    this.forwardRewindText = forwardRewindText;
    this.getItButton = getItButton;
    this.iviContainer = iviContainer;
    this.overlayContainer = overlayContainer;
    this.playerLoading = playerLoading;
    this.playerToolbar = playerToolbar;
    this.preview = preview;
    this.previewAudio = previewAudio;
    this.relatedContentCoordinator = relatedContentCoordinator;
    this.root = root;
    this.surface = surface;
    this.surfaceContainer = surfaceContainer;
    this.timedText = timedText;
    this.touchHandlingOverlay = touchHandlingOverlay;
    this.tutorialContainer = tutorialContainer;
    this.volumeContainer = volumeContainer;
    this.volumeFinger = volumeFinger;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets default layout params and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done by addView afterwards. So
    // attachToParent as true requires a non-null parent, and a failing bind still leaves the root
    // attached to that parent.
    View root = inflater.inflate(R.layout.screen_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenPlayerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // The label shares the name missingId with the String declared after the block. Java keeps
    // labels and variables in separate namespaces, so they do not clash.
    missingId: {
      // id always holds the id just tried, so the error names the first missing view in this
      // alphabetical order. For example, if getItButton and timedText are both absent, the message
      // names getItButton and timedText is never checked. If rootView is not a ViewGroup, this
      // first lookup already returns null, and the error names accessibilityOverlayRoot.
      id = R.id.accessibilityOverlayRoot;
      // Typed as View, because the found view is only handed on to the included layout's own
      // binding class.
      View accessibilityOverlayRoot = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityOverlayRoot == null) {
        break missingId;
      }
      // Builds the nested binding straight away. Any exception from its bind leaves this method at
      // once, before the remaining ids are checked, and does not pass through the missing-id
      // message below.
      PlayerAccessibilityOverlayBinding binding_accessibilityOverlayRoot = PlayerAccessibilityOverlayBinding.bind(accessibilityOverlayRoot);

      id = R.id.advertisementContainer;
      FrameLayout advertisementContainer = ViewBindings.findChildViewById(rootView, id);
      if (advertisementContainer == null) {
        break missingId;
      }

      id = R.id.backwardRewindContainer;
      FrameLayout backwardRewindContainer = ViewBindings.findChildViewById(rootView, id);
      if (backwardRewindContainer == null) {
        break missingId;
      }

      id = R.id.backwardRewindText;
      TextView backwardRewindText = ViewBindings.findChildViewById(rootView, id);
      if (backwardRewindText == null) {
        break missingId;
      }

      id = R.id.blockingOverlay;
      LinearLayout blockingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (blockingOverlay == null) {
        break missingId;
      }

      id = R.id.blockingOverlayButton;
      Button blockingOverlayButton = ViewBindings.findChildViewById(rootView, id);
      if (blockingOverlayButton == null) {
        break missingId;
      }

      id = R.id.blockingOverlayMessage;
      TextView blockingOverlayMessage = ViewBindings.findChildViewById(rootView, id);
      if (blockingOverlayMessage == null) {
        break missingId;
      }

      id = R.id.bottomPlaybackControls;
      View bottomPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlaybackControls == null) {
        break missingId;
      }
      // An included layout is bound as soon as it is found, so this bind succeeds only if
      // PlayerBottomPlaybackControlsBinding.bind succeeds as well.
      PlayerBottomPlaybackControlsBinding binding_bottomPlaybackControls = PlayerBottomPlaybackControlsBinding.bind(bottomPlaybackControls);

      id = R.id.brightnessContainer;
      View brightnessContainer = ViewBindings.findChildViewById(rootView, id);
      if (brightnessContainer == null) {
        break missingId;
      }
      // Same pattern as above: a failure inside PlayerBrightnessLayoutBinding.bind surfaces as
      // that method's exception, not as a missing id of this layout.
      PlayerBrightnessLayoutBinding binding_brightnessContainer = PlayerBrightnessLayoutBinding.bind(brightnessContainer);

      id = R.id.brightnessFinger;
      ImageView brightnessFinger = ViewBindings.findChildViewById(rootView, id);
      if (brightnessFinger == null) {
        break missingId;
      }

      id = R.id.bufferingLabel;
      // findChildViewById is generic, and the target type comes from this assignment. If a view of
      // another class carries this id, a ClassCastException is thrown here rather than the
      // missing-id error.
      AutoResizeTextView bufferingLabel = ViewBindings.findChildViewById(rootView, id);
      if (bufferingLabel == null) {
        break missingId;
      }

      id = R.id.centerPlaybackControls;
      View centerPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (centerPlaybackControls == null) {
        break missingId;
      }
      PlayerCenterPlaybackControlsBinding binding_centerPlaybackControls = PlayerCenterPlaybackControlsBinding.bind(centerPlaybackControls);

      id = R.id.chromecastIcon;
      ImageView chromecastIcon = ViewBindings.findChildViewById(rootView, id);
      if (chromecastIcon == null) {
        break missingId;
      }

      id = R.id.circleClipTapView;
      CircleClipTapView circleClipTapView = ViewBindings.findChildViewById(rootView, id);
      if (circleClipTapView == null) {
        break missingId;
      }

      id = R.id.contentDescription;
      TextView contentDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentDescription == null) {
        break missingId;
      }

      id = R.id.contentTitle;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.controllsBottomOffset;
      Space controllsBottomOffset = ViewBindings.findChildViewById(rootView, id);
      if (controllsBottomOffset == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      // Each lookup calls findViewById on the root's children, which searches the whole subtree at
      // any depth. So a view is found whether it sits directly under the root or inside another
      // container such as this one, and the first match wins if an id occurs more than once.
      ConstraintLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.controlsShadow;
      View controlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (controlsShadow == null) {
        break missingId;
      }

      id = R.id.doubleTapRewindContainer;
      ConstraintLayout doubleTapRewindContainer = ViewBindings.findChildViewById(rootView, id);
      if (doubleTapRewindContainer == null) {
        break missingId;
      }

      id = R.id.forwardRewindContainer;
      FrameLayout forwardRewindContainer = ViewBindings.findChildViewById(rootView, id);
      if (forwardRewindContainer == null) {
        break missingId;
      }

      id = R.id.forwardRewindText;
      TextView forwardRewindText = ViewBindings.findChildViewById(rootView, id);
      if (forwardRewindText == null) {
        break missingId;
      }

      id = R.id.getItButton;
      Button getItButton = ViewBindings.findChildViewById(rootView, id);
      if (getItButton == null) {
        break missingId;
      }

      id = R.id.iviContainer;
      FrameLayout iviContainer = ViewBindings.findChildViewById(rootView, id);
      if (iviContainer == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.playerLoading;
      CircularProgressIndicator playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.playerToolbar;
      MaterialToolbar playerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbar == null) {
        break missingId;
      }

      id = R.id.preview;
      BaseImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewAudio;
      BaseImageView previewAudio = ViewBindings.findChildViewById(rootView, id);
      if (previewAudio == null) {
        break missingId;
      }

      id = R.id.relatedContentCoordinator;
      View relatedContentCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentCoordinator == null) {
        break missingId;
      }
      // Bound before the root cast below. A failure in PlayerRelatedContentBinding.bind therefore
      // stops this method before root is ever cast.
      PlayerRelatedContentBinding binding_relatedContentCoordinator = PlayerRelatedContentBinding.bind(relatedContentCoordinator);

      // Comes in its alphabetical place among the lookups. A ViewGroup root of another type passes
      // every earlier lookup and fails here with ClassCastException, not with the missing-id
      // message.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.surface;
      SurfaceView surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.surfaceContainer;
      ConstraintLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.timedText;
      AutoResizeTextView timedText = ViewBindings.findChildViewById(rootView, id);
      if (timedText == null) {
        break missingId;
      }

      id = R.id.touchHandlingOverlay;
      View touchHandlingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (touchHandlingOverlay == null) {
        break missingId;
      }

      id = R.id.tutorialContainer;
      ConstraintLayout tutorialContainer = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainer == null) {
        break missingId;
      }

      id = R.id.volumeContainer;
      View volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }
      // The last included layout. Like the others, it is wrapped before volumeFinger is checked,
      // so a missing volumeFinger still discards the nested bindings already built.
      PlayerVolumeLayoutBinding binding_volumeContainer = PlayerVolumeLayoutBinding.bind(volumeContainer);

      id = R.id.volumeFinger;
      ImageView volumeFinger = ViewBindings.findChildViewById(rootView, id);
      if (volumeFinger == null) {
        break missingId;
      }

      // Passes rootView cast again and root from above, so both fields refer to one
      // ConstraintLayout. Many neighbouring parameters share a type, for example the FrameLayout
      // and TextView runs, so this argument order must match the constructor exactly; the compiler
      // would not catch a swap.
      return new ScreenPlayerBinding((ConstraintLayout) rootView, binding_accessibilityOverlayRoot,
          advertisementContainer, backwardRewindContainer, backwardRewindText, blockingOverlay,
          blockingOverlayButton, blockingOverlayMessage, binding_bottomPlaybackControls,
          binding_brightnessContainer, brightnessFinger, bufferingLabel,
          binding_centerPlaybackControls, chromecastIcon, circleClipTapView, contentDescription,
          contentTitle, controllsBottomOffset, controlsContainer, controlsShadow,
          doubleTapRewindContainer, forwardRewindContainer, forwardRewindText, getItButton,
          iviContainer, overlayContainer, playerLoading, playerToolbar, preview, previewAudio,
          binding_relatedContentCoordinator, root, surface, surfaceContainer, timedText,
          touchHandlingOverlay, tutorialContainer, binding_volumeContainer, volumeFinger);
    }
    // Reached only through a break, with id still set to the failed lookup. getResourceName turns
    // it into text such as <package>:id/volumeFinger, and throws Resources.NotFoundException for
    // an id the resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
