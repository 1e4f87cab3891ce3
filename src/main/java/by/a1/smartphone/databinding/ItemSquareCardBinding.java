/*
 * Binds the item_square_card layout, whose root is a FrameLayout. The root holds a
 * MaterialCardViewCompat background card, two BaseImageViews (a content image and a studio logo),
 * five MaterialTextViews, a PlayerView, a linear progress indicator and a series-lines image.
 * inflate builds the tree and passes its root to bind. bind resolves all eleven children by id in
 * a fixed order and builds the binding only if each one exists. The constructor is private and
 * bind is its only caller, so the fields of an instance all point into one inflated tree and none
 * is null.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.player.legacy.widgets.PlayerView;
import by.a1.smartphone.R;
import by.a1.smartphone.util.view.MaterialCardViewCompat;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemSquareCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView ageRestrictionTag;

  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final BaseImageView contentImage;

  @NonNull
  public final MaterialTextView contentTag;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final ImageView seriesLines;

  @NonNull
  public final BaseImageView studioLogo;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemSquareCardBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView ageRestrictionTag,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView contentImage,
      @NonNull MaterialTextView contentTag, @NonNull MaterialTextView label,
      @NonNull PlayerView playerView, @NonNull LinearProgressIndicator progress,
      @NonNull ImageView seriesLines, @NonNull BaseImageView studioLogo,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.ageRestrictionTag = ageRestrictionTag;
    this.backgroundCardView = backgroundCardView;
    this.contentImage = contentImage;
    this.contentTag = contentTag;
    this.label = label;
    this.playerView = playerView;
    this.progress = progress;
    this.seriesLines = seriesLines;
    this.studioLogo = studioLogo;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSquareCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from any container, so its layout_
    // attributes are not turned into params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSquareCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that inflate returns the card's own root rather than
    // the parent. When attachToParent is true, the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_square_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSquareCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view for the error message.
    int id;
    // The lookups run from ageRestrictionTag through title in field order. For example, if label
    // and title are both absent, the break after label leaves id at R.id.label and title is never
    // searched.
    missingId: {
      id = R.id.ageRestrictionTag;
      MaterialTextView ageRestrictionTag = ViewBindings.findChildViewById(rootView, id);
      if (ageRestrictionTag == null) {
        break missingId;
      }

      id = R.id.backgroundCardView;
      MaterialCardViewCompat backgroundCardView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCardView == null) {
        break missingId;
      }

      id = R.id.contentImage;
      BaseImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.contentTag;
      MaterialTextView contentTag = ViewBindings.findChildViewById(rootView, id);
      if (contentTag == null) {
        break missingId;
      }

      id = R.id.label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.playerView;
      // Each typed local casts the found view. If a layout change swaps a view's class, for
      // example playerView to a plain View, that lookup throws ClassCastException rather than the
      // missing-view error.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seriesLines;
      ImageView seriesLines = ViewBindings.findChildViewById(rootView, id);
      if (seriesLines == null) {
        break missingId;
      }

      id = R.id.studioLogo;
      BaseImageView studioLogo = ViewBindings.findChildViewById(rootView, id);
      if (studioLogo == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast is the only check on the root itself; all eleven children are already
      // known to be non-null at this point.
      return new ItemSquareCardBinding((FrameLayout) rootView, ageRestrictionTag,
          backgroundCardView, contentImage, contentTag, label, playerView, progress, seriesLines,
          studioLogo, subtitle, title);
    }
    // getResourceName turns the id left by the break into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
