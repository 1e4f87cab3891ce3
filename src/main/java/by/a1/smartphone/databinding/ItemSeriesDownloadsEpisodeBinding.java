/*
 * Binds the item_series_downloads_episode layout, a ConstraintLayout row. It holds an icon, name
 * and number texts, a BaseImageView preview and a DonutProgress ring from the circleprogress
 * library. Instances come only from bind, which inflate calls after building the layout. bind
 * needs all five views present before the private constructor runs, so no field is null once an
 * object exists.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.talnemex.widgets.BaseImageView;

public final class ItemSeriesDownloadsEpisodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final DonutProgress progress;

  private ItemSeriesDownloadsEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull TextView name, @NonNull TextView number,
      @NonNull BaseImageView preview, @NonNull DonutProgress progress) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.number = number;
    this.preview = preview;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeriesDownloadsEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the row is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeriesDownloadsEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params while root stays this
    // layout's top view. addView then attaches it, and a null parent with attachToParent true
    // fails at that call.
    View root = inflater.inflate(R.layout.item_series_downloads_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeriesDownloadsEpisodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view for the error message.
    int id;
    // The five lookups run in the order icon, name, number, preview, progress, and the first null
    // stops the rest. If number and progress are both missing, only number is reported.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.preview;
      // The result is assigned to a BaseImageView variable, so an id that belongs to a view of
      // another class throws ClassCastException here instead of the missing-view error.
      BaseImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.progress;
      DonutProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ItemSeriesDownloadsEpisodeBinding((ConstraintLayout) rootView, icon, name, number,
          preview, progress);
    }
    // Reached only when one of the five lookups returned null; id still holds that view's resource
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
