/*
 * Binds the item_download_item layout, a FrameLayout root that contains an inner ConstraintLayout
 * exposed as itemRoot along with eight other child views. Both inflate overloads create the view,
 * optionally add it to a parent and delegate to bind. bind looks up all nine children by id in a
 * fixed order and throws as soon as one is absent, naming that child's resource. A returned
 * binding therefore always has every field set, and callers use the fields instead of repeated
 * lookups.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.util.view.DonutProgressNoText;

import com.talnemex.widgets.BaseImageView;

public final class ItemDownloadItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView deleteMark;

  public final DonutProgressNoText downloadProgress;

  public final ImageView error;

  public final ImageView icon;

  public final TextView info;

  /**
   * An inner container distinct from rootView; getRoot returns the outer FrameLayout, not this
   * view.
   */
  public final ConstraintLayout itemRoot;

  public final BaseImageView preview;

  public final TextView subtitle;

  public final TextView title;

  private ItemDownloadItemBinding(FrameLayout rootView, ImageView deleteMark,
      DonutProgressNoText downloadProgress, ImageView error, ImageView icon, TextView info,
      ConstraintLayout itemRoot, BaseImageView preview, TextView subtitle, TextView title) {
    this.rootView = rootView;
    this.deleteMark = deleteMark;
    this.downloadProgress = downloadProgress;
    this.error = error;
    this.icon = icon;
    this.info = info;
    this.itemRoot = itemRoot;
    this.preview = preview;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemDownloadItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemDownloadItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so the FrameLayout is always the returned root; with attachToParent true a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemDownloadItemBinding bind(View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id naming the missing
    // child for the error path below.
    missingId: {
      id = R.id.deleteMark;
      ImageView deleteMark = ViewBindings.findChildViewById(rootView, id);
      if (deleteMark == null) {
        break missingId;
      }

      // downloadProgress is an app-specific progress view; its type must match the layout or the
      // assignment fails.
      id = R.id.downloadProgress;
      DonutProgressNoText downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.error;
      ImageView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // itemRoot is looked up like any other child, so the layout must give the inner
      // ConstraintLayout this id.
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

      // Reached only when all nine lookups succeeded; the root cast requires a FrameLayout.
      return new ItemDownloadItemBinding((FrameLayout) rootView, deleteMark, downloadProgress,
          error, icon, info, itemRoot, preview, subtitle, title);
    }
    // Example: if deleteMark through info are found but itemRoot is not, id equals R.id.itemRoot
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
