package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.smartphone.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

// View binding for R.layout.item_horizontal_card, in the form of the generated bindings beside it.
public final class ItemHorizontalCardBinding implements ViewBinding {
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
  public final MaterialTextView firstLetter;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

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

  @NonNull
  public final ImageView titleLineIcon;

  private ItemHorizontalCardBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView ageRestrictionTag, @NonNull BaseImageView cardIcon, @NonNull BaseImageView contentImage, @NonNull MaterialTextView contentTag, @NonNull MaterialTextView firstLetter, @NonNull MaterialTextView label, @NonNull CircularProgressIndicator loadingIndicator, @NonNull LinearProgressIndicator progress, @NonNull ImageView seriesLines, @NonNull BaseImageView studioLogo, @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title, @NonNull ImageView titleLineIcon) {
    this.rootView = rootView;
    this.ageRestrictionTag = ageRestrictionTag;
    this.cardIcon = cardIcon;
    this.contentImage = contentImage;
    this.contentTag = contentTag;
    this.firstLetter = firstLetter;
    this.label = label;
    this.loadingIndicator = loadingIndicator;
    this.progress = progress;
    this.seriesLines = seriesLines;
    this.studioLogo = studioLogo;
    this.subtitle = subtitle;
    this.title = title;
    this.titleLineIcon = titleLineIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_horizontal_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalCardBinding bind(@NonNull View rootView) {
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

      id = R.id.firstLetter;
      MaterialTextView firstLetter = ViewBindings.findChildViewById(rootView, id);
      if (firstLetter == null) {
        break missingId;
      }

      id = R.id.label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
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

      id = R.id.titleLineIcon;
      ImageView titleLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleLineIcon == null) {
        break missingId;
      }

      return new ItemHorizontalCardBinding((LinearLayout) rootView, ageRestrictionTag, cardIcon, contentImage, contentTag, firstLetter, label, loadingIndicator, progress, seriesLines, studioLogo, subtitle, title, titleLineIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
