package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.common.player.legacy.widgets.PlayerView;
import by.a1.smartphone.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

// View binding for R.layout.item_horizontal_playable_card, in the form of the generated bindings beside it.
public final class ItemHorizontalPlayableCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView ageRestrictionTag;

  @NonNull
  public final BaseImageView cardIcon;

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
  public final BaseImageView studioLogo;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemHorizontalPlayableCardBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView ageRestrictionTag, @NonNull BaseImageView cardIcon, @NonNull BaseImageView contentImage, @NonNull MaterialTextView contentTag, @NonNull MaterialTextView label, @NonNull PlayerView playerView, @NonNull LinearProgressIndicator progress, @NonNull BaseImageView studioLogo, @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.ageRestrictionTag = ageRestrictionTag;
    this.cardIcon = cardIcon;
    this.contentImage = contentImage;
    this.contentTag = contentTag;
    this.label = label;
    this.playerView = playerView;
    this.progress = progress;
    this.studioLogo = studioLogo;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalPlayableCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalPlayableCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_horizontal_playable_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalPlayableCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ageRestrictionTag;
      MaterialTextView ageRestrictionTag = ViewBindings.findChildViewById(rootView, id);
      if (ageRestrictionTag == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      BaseImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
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
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      return new ItemHorizontalPlayableCardBinding((LinearLayout) rootView, ageRestrictionTag, cardIcon, contentImage, contentTag, label, playerView, progress, studioLogo, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
