/*
 * Binds the item_downloads_header layout, exposing its root FrameLayout and three children,
 * deleteMark, headerRoot and title, as final fields. inflate creates the view tree, optionally
 * adds it to a parent, and hands it to bind. bind finds each child by id and builds the instance
 * through the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemDownloadsHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteMark;

  @NonNull
  public final LinearLayout headerRoot;

  @NonNull
  public final TextView title;

  private ItemDownloadsHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteMark,
      @NonNull LinearLayout headerRoot, @NonNull TextView title) {
    this.rootView = rootView;
    this.deleteMark = deleteMark;
    this.headerRoot = headerRoot;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; the view is added separately so attaching
    // stays under the caller's flag.
    View root = inflater.inflate(R.layout.item_downloads_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that, after a break, it names the first of the three views
    // that is absent; later lookups are not tried.
    missingId: {
      id = R.id.deleteMark;
      ImageView deleteMark = ViewBindings.findChildViewById(rootView, id);
      if (deleteMark == null) {
        break missingId;
      }

      id = R.id.headerRoot;
      LinearLayout headerRoot = ViewBindings.findChildViewById(rootView, id);
      if (headerRoot == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ItemDownloadsHeaderBinding((FrameLayout) rootView, deleteMark, headerRoot, title);
    }
    // The missing view is reported by resource name rather than by raw number, as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
