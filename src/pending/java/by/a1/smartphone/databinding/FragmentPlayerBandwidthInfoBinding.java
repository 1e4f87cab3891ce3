/*
 * Binds the player bandwidth info layout to its views: inflate builds it and bind finds the chart
 * view, the hide button and the status line by id. The root RelativeLayout is stored twice, as the
 * private root and as the public playerInfoContainer. A missing child makes bind throw a
 * NullPointerException naming its resource.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;
import by.a1.smartphone.features.player.holders.PlayerBandwidthInfoViewHolder;

public final class FragmentPlayerBandwidthInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Its type is nested in PlayerBandwidthInfoViewHolder, so the layout must declare that exact
   * class for the lookup result to have this type.
   */
  @NonNull
  public final PlayerBandwidthInfoViewHolder.BandwidthChartsView chartsView;

  @NonNull
  public final Button hideMenu;

  @NonNull
  public final RelativeLayout playerInfoContainer;

  @NonNull
  public final TextView statusLine;

  private FragmentPlayerBandwidthInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayerBandwidthInfoViewHolder.BandwidthChartsView chartsView,
      @NonNull Button hideMenu, @NonNull RelativeLayout playerInfoContainer,
      @NonNull TextView statusLine) {
    this.rootView = rootView;
    this.chartsView = chartsView;
    this.hideMenu = hideMenu;
    this.playerInfoContainer = playerInfoContainer;
    this.statusLine = statusLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBandwidthInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBandwidthInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; whether the view is attached depends on
    // attachToParent.
    View root = inflater.inflate(R.layout.fragment_player_bandwidth_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBandwidthInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id is updated before each lookup, so a break reports the first missing view in this
    // order.
    missingId: {
      id = R.id.chartsView;
      PlayerBandwidthInfoViewHolder.BandwidthChartsView chartsView = ViewBindings.findChildViewById(rootView, id);
      if (chartsView == null) {
        break missingId;
      }

      id = R.id.hideMenu;
      Button hideMenu = ViewBindings.findChildViewById(rootView, id);
      if (hideMenu == null) {
        break missingId;
      }

      // Taken by casting the root rather than by id lookup, because the container is the root view
      // itself; no missing-view check applies to it.
      RelativeLayout playerInfoContainer = (RelativeLayout) rootView;

      id = R.id.statusLine;
      TextView statusLine = ViewBindings.findChildViewById(rootView, id);
      if (statusLine == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise the cast at the container step has already
      // thrown ClassCastException.
      return new FragmentPlayerBandwidthInfoBinding((RelativeLayout) rootView, chartsView,
          hideMenu, playerInfoContainer, statusLine);
    }
    // Reached only via a break; the id becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
