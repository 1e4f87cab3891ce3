/*
 * Binds a TV guide event item whose root is a ConstraintLayout. Its children are TextViews name
 * and time, a BaseImageView preview, a MaterialCardViewCompat previewCard and a Material
 * LinearProgressIndicator progress. The inflate overloads build item_tv_guide_event and hand it to
 * bind. bind resolves the five children by id in alphabetical order and constructs the binding
 * only when all are found, otherwise throwing a NullPointerException with the first missing
 * resource name.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.MaterialCardViewCompat;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talnemex.widgets.BaseImageView;

public final class ItemTvGuideEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final MaterialCardViewCompat previewCard;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView time;

  private ItemTvGuideEventBinding(@NonNull ConstraintLayout rootView, @NonNull TextView name,
      @NonNull BaseImageView preview, @NonNull MaterialCardViewCompat previewCard,
      @NonNull LinearProgressIndicator progress, @NonNull TextView time) {
    this.rootView = rootView;
    this.name = name;
    this.preview = preview;
    this.previewCard = previewCard;
    this.progress = progress;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvGuideEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvGuideEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root that parent's layout params.
    // addView attaches it afterwards, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_tv_guide_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvGuideEventBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Order is name, preview, previewCard, progress, time. For example, with previewCard
      // missing, id is R.id.previewCard at the break, so progress and time are never looked up and
      // previewCard is the name reported.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.preview;
      BaseImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewCard;
      MaterialCardViewCompat previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.progress;
      // The generic result is cast to LinearProgressIndicator on assignment. Another view type
      // under progress throws ClassCastException.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Here the root is cast to ConstraintLayout, not LinearLayout, so the layout's root element
      // must be a ConstraintLayout.
      return new ItemTvGuideEventBinding((ConstraintLayout) rootView, name, preview, previewCard,
          progress, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
