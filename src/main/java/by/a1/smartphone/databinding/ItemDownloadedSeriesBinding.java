/*
 * Inflates the item_downloaded_series layout, or wraps one already inflated, and exposes its root
 * FrameLayout plus nine child views as final typed fields. Both inflate overloads end in bind.
 * bind looks up each child by id and passes them all to the private constructor, so an instance
 * exists only when every child was found. Nothing is cached or shared between instances; each call
 * to inflate or bind produces a new binding over the views it was given.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.DonutProgressNoText;

import com.talnemex.widgets.BaseImageView;

public final class ItemDownloadedSeriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteMark;

  @NonNull
  public final DonutProgressNoText downloadProgress;

  @NonNull
  public final TextView expireInfo;

  @NonNull
  public final ImageView expireWarning;

  @NonNull
  public final TextView info;

  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private so that instances come only from bind, which has already checked that none of the
   * arguments is null.
   */
  private ItemDownloadedSeriesBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteMark,
      @NonNull DonutProgressNoText downloadProgress, @NonNull TextView expireInfo,
      @NonNull ImageView expireWarning, @NonNull TextView info, @NonNull ConstraintLayout itemRoot,
      @NonNull BaseImageView preview, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.deleteMark = deleteMark;
    this.downloadProgress = downloadProgress;
    this.expireInfo = expireInfo;
    this.expireWarning = expireWarning;
    this.info = info;
    this.itemRoot = itemRoot;
    this.preview = preview;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadedSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadedSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the inflater can build layout parameters
    // from it without adding the view. addView attaches the view only when asked, and bind runs on
    // the root either way.
    View root = inflater.inflate(R.layout.item_downloaded_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadedSeriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so breaking out of this labeled block leaves id
    // holding the first child that was not found. Lookups run in this fixed order, and any that
    // come after the missing one are skipped.
    missingId: {
      id = R.id.deleteMark;
      ImageView deleteMark = ViewBindings.findChildViewById(rootView, id);
      if (deleteMark == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      DonutProgressNoText downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.expireInfo;
      TextView expireInfo = ViewBindings.findChildViewById(rootView, id);
      if (expireInfo == null) {
        break missingId;
      }

      id = R.id.expireWarning;
      ImageView expireWarning = ViewBindings.findChildViewById(rootView, id);
      if (expireWarning == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.itemRoot;
      ConstraintLayout itemRoot = ViewBindings.findChildViewById(rootView, id);
      if (itemRoot == null) {
        break missingId;
      }

      id = R.id.preview;
      BaseImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast expects the layout root to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new ItemDownloadedSeriesBinding((FrameLayout) rootView, deleteMark, downloadProgress,
          expireInfo, expireWarning, info, itemRoot, preview, subtitle, title);
    }
    // Turns the numeric id into its resource name so the message names the missing view; for
    // example, a missing title is reported by the name of R.id.title in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
