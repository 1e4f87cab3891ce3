/*
 * Binds the footer layout to its views: inflate builds the layout from resources and hands the
 * root to bind, which looks up eight child views by id and stores them, with the root, in final
 * fields. Callers then read views from the returned object instead of searching the tree again. A
 * missing child stops binding with a NullPointerException naming its resource, so the layout and
 * this class must keep the same ids and view types.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ItemDownloadsSettingsFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout downloadQualityContainer;

  @NonNull
  public final TextView downloadQualityLabel;

  @NonNull
  public final LinearLayout downloadSelectedStorageContainer;

  @NonNull
  public final TextView downloadSelectedStorageLabel;

  @NonNull
  public final TextView wifiOnlyHeader;

  @NonNull
  public final TextView wifiOnlyLabelDisabled;

  @NonNull
  public final TextView wifiOnlyLabelEnabled;

  @NonNull
  public final SwitchMaterial wifiOnlySwitch;

  /**
   * Only bind calls this, after every lookup has returned a view, so none of the fields is ever
   * null.
   */
  private ItemDownloadsSettingsFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout downloadQualityContainer, @NonNull TextView downloadQualityLabel,
      @NonNull LinearLayout downloadSelectedStorageContainer,
      @NonNull TextView downloadSelectedStorageLabel, @NonNull TextView wifiOnlyHeader,
      @NonNull TextView wifiOnlyLabelDisabled, @NonNull TextView wifiOnlyLabelEnabled,
      @NonNull SwitchMaterial wifiOnlySwitch) {
    this.rootView = rootView;
    this.downloadQualityContainer = downloadQualityContainer;
    this.downloadQualityLabel = downloadQualityLabel;
    this.downloadSelectedStorageContainer = downloadSelectedStorageContainer;
    this.downloadSelectedStorageLabel = downloadSelectedStorageLabel;
    this.wifiOnlyHeader = wifiOnlyHeader;
    this.wifiOnlyLabelDisabled = wifiOnlyLabelDisabled;
    this.wifiOnlyLabelEnabled = wifiOnlyLabelEnabled;
    this.wifiOnlySwitch = wifiOnlySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadsSettingsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadsSettingsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that suit parent without
    // adding the view; attaching happens separately just below.
    View root = inflater.inflate(R.layout.item_downloads_settings_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing view fails the same way in both
    // cases.
    return bind(root);
  }

  @NonNull
  public static ItemDownloadsSettingsFooterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so on break the id names exactly the view that was
    // not found; views are checked in this order, so only the first missing one is reported.
    missingId: {
      id = R.id.downloadQualityContainer;
      LinearLayout downloadQualityContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadQualityContainer == null) {
        break missingId;
      }

      id = R.id.downloadQualityLabel;
      TextView downloadQualityLabel = ViewBindings.findChildViewById(rootView, id);
      if (downloadQualityLabel == null) {
        break missingId;
      }

      id = R.id.downloadSelectedStorageContainer;
      LinearLayout downloadSelectedStorageContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadSelectedStorageContainer == null) {
        break missingId;
      }

      id = R.id.downloadSelectedStorageLabel;
      TextView downloadSelectedStorageLabel = ViewBindings.findChildViewById(rootView, id);
      if (downloadSelectedStorageLabel == null) {
        break missingId;
      }

      id = R.id.wifiOnlyHeader;
      TextView wifiOnlyHeader = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyHeader == null) {
        break missingId;
      }

      id = R.id.wifiOnlyLabelDisabled;
      TextView wifiOnlyLabelDisabled = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyLabelDisabled == null) {
        break missingId;
      }

      id = R.id.wifiOnlyLabelEnabled;
      TextView wifiOnlyLabelEnabled = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyLabelEnabled == null) {
        break missingId;
      }

      id = R.id.wifiOnlySwitch;
      SwitchMaterial wifiOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlySwitch == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ItemDownloadsSettingsFooterBinding((LinearLayout) rootView,
          downloadQualityContainer, downloadQualityLabel, downloadSelectedStorageContainer,
          downloadSelectedStorageLabel, wifiOnlyHeader, wifiOnlyLabelDisabled, wifiOnlyLabelEnabled,
          wifiOnlySwitch);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name so
    // the message shows which entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
