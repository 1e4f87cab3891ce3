/*
 * Binds the storage info layout to its views: inflate builds the layout and passes the root to
 * bind, which finds seven child views by id, including a LinearProgressIndicator, and keeps them
 * with the root in final fields. Callers update the labels and progress through these fields
 * without further lookups. If any child is absent, bind throws a NullPointerException carrying
 * that view's resource name.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ItemDownloadsSettingsStorageInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView storageName;

  @NonNull
  public final TextView totalSpaceDivider;

  @NonNull
  public final TextView totalSpaceLabel;

  @NonNull
  public final TextView usedSpaceLabel;

  @NonNull
  public final LinearProgressIndicator usedSpaceProgress;

  @NonNull
  public final TextView yourDownloadsHeader;

  @NonNull
  public final TextView yourDownloadsLabel;

  /**
   * Called only from bind once all seven lookups have succeeded, so every field is non-null.
   */
  private ItemDownloadsSettingsStorageInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView storageName, @NonNull TextView totalSpaceDivider,
      @NonNull TextView totalSpaceLabel, @NonNull TextView usedSpaceLabel,
      @NonNull LinearProgressIndicator usedSpaceProgress, @NonNull TextView yourDownloadsHeader,
      @NonNull TextView yourDownloadsLabel) {
    this.rootView = rootView;
    this.storageName = storageName;
    this.totalSpaceDivider = totalSpaceDivider;
    this.totalSpaceLabel = totalSpaceLabel;
    this.usedSpaceLabel = usedSpaceLabel;
    this.usedSpaceProgress = usedSpaceProgress;
    this.yourDownloadsHeader = yourDownloadsHeader;
    this.yourDownloadsLabel = yourDownloadsLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadsSettingsStorageInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no container-specific layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadsSettingsStorageInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params; with false the inflater does not attach,
    // and attachToParent decides that below.
    View root = inflater.inflate(R.layout.item_downloads_settings_storage_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadsSettingsStorageInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id is set before each search, so breaking out leaves it pointing at the first missing
    // view in this fixed order.
    missingId: {
      id = R.id.storageName;
      TextView storageName = ViewBindings.findChildViewById(rootView, id);
      if (storageName == null) {
        break missingId;
      }

      id = R.id.totalSpaceDivider;
      TextView totalSpaceDivider = ViewBindings.findChildViewById(rootView, id);
      if (totalSpaceDivider == null) {
        break missingId;
      }

      id = R.id.totalSpaceLabel;
      TextView totalSpaceLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalSpaceLabel == null) {
        break missingId;
      }

      id = R.id.usedSpaceLabel;
      TextView usedSpaceLabel = ViewBindings.findChildViewById(rootView, id);
      if (usedSpaceLabel == null) {
        break missingId;
      }

      id = R.id.usedSpaceProgress;
      LinearProgressIndicator usedSpaceProgress = ViewBindings.findChildViewById(rootView, id);
      if (usedSpaceProgress == null) {
        break missingId;
      }

      id = R.id.yourDownloadsHeader;
      TextView yourDownloadsHeader = ViewBindings.findChildViewById(rootView, id);
      if (yourDownloadsHeader == null) {
        break missingId;
      }

      id = R.id.yourDownloadsLabel;
      TextView yourDownloadsLabel = ViewBindings.findChildViewById(rootView, id);
      if (yourDownloadsLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a different root type throws
      // ClassCastException instead.
      return new ItemDownloadsSettingsStorageInfoBinding((ConstraintLayout) rootView, storageName,
          totalSpaceDivider, totalSpaceLabel, usedSpaceLabel, usedSpaceProgress, yourDownloadsHeader,
          yourDownloadsLabel);
    }
    // Only a break reaches here; the numeric id is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
