/*
 * Binds a TV guide channel row with a LinearLayout root. Its children are a RecyclerView
 * eventsList, two ImageViews (favoriteLabel and favoriteLabelBackground), TextViews loading and
 * unavailable, a BaseImageView logo and a FrameLayout logoLayout. The inflate overloads build
 * item_tv_guide_channel and pass it to bind. bind checks the seven ids in alphabetical order and
 * builds the binding only if every child exists. A missing child stops the lookups and is named in
 * a NullPointerException.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.talnemex.widgets.BaseImageView;

public final class ItemTvGuideChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A RecyclerView found by id beneath the root, separate from the LinearLayout root itself.
   */
  @NonNull
  public final RecyclerView eventsList;

  @NonNull
  public final ImageView favoriteLabel;

  @NonNull
  public final ImageView favoriteLabelBackground;

  @NonNull
  public final TextView loading;

  @NonNull
  public final BaseImageView logo;

  @NonNull
  public final FrameLayout logoLayout;

  @NonNull
  public final TextView unavailable;

  private ItemTvGuideChannelBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView eventsList, @NonNull ImageView favoriteLabel,
      @NonNull ImageView favoriteLabelBackground, @NonNull TextView loading,
      @NonNull BaseImageView logo, @NonNull FrameLayout logoLayout, @NonNull TextView unavailable) {
    this.rootView = rootView;
    this.eventsList = eventsList;
    this.favoriteLabel = favoriteLabel;
    this.favoriteLabelBackground = favoriteLabelBackground;
    this.loading = loading;
    this.logo = logo;
    this.logoLayout = logoLayout;
    this.unavailable = unavailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvGuideChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvGuideChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params while the view is inflated unattached. The addView that
    // follows attaches it on request, which fails if parent is null.
    View root = inflater.inflate(R.layout.item_tv_guide_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvGuideChannelBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Checked in order: eventsList, favoriteLabel, favoriteLabelBackground, loading, logo,
      // logoLayout, unavailable. For example, if favoriteLabelBackground and unavailable are both
      // absent, id holds R.id.favoriteLabelBackground at the break. That name goes into the
      // message, and unavailable is never reached.
      id = R.id.eventsList;
      RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.favoriteLabel;
      ImageView favoriteLabel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLabel == null) {
        break missingId;
      }

      id = R.id.favoriteLabelBackground;
      ImageView favoriteLabelBackground = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLabelBackground == null) {
        break missingId;
      }

      id = R.id.loading;
      TextView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.logo;
      BaseImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logoLayout;
      // The assignment casts the found view to FrameLayout, so a different view type under
      // logoLayout throws ClassCastException.
      FrameLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.unavailable;
      TextView unavailable = ViewBindings.findChildViewById(rootView, id);
      if (unavailable == null) {
        break missingId;
      }

      // All seven children are known non-null here. The root cast requires the layout root to be a
      // LinearLayout.
      return new ItemTvGuideChannelBinding((LinearLayout) rootView, eventsList, favoriteLabel,
          favoriteLabelBackground, loading, logo, logoLayout, unavailable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
