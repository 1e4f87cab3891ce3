/*
 * Binds the player's related-content panel. inflate builds R.layout.player_related_content, and
 * bind finds the Compose channel list, the container, the RecyclerView and its title under the
 * root. The root CoordinatorLayout is exposed twice, through getRoot and as
 * relatedContentCoordinator. Every child except the root is required, and the first one missing
 * stops binding with a NullPointerException.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class PlayerRelatedContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A ComposeView, so its content is set with setContent, unlike relatedList, which is a
   * RecyclerView that takes an adapter.
   */
  @NonNull
  public final ComposeView channelList;

  @NonNull
  public final LinearLayout relatedContentContainer;

  /**
   * Same object as rootView: bind casts the root instead of looking this view up by id.
   */
  @NonNull
  public final CoordinatorLayout relatedContentCoordinator;

  @NonNull
  public final RecyclerView relatedList;

  @NonNull
  public final TextView relatedTitle;

  private PlayerRelatedContentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ComposeView channelList, @NonNull LinearLayout relatedContentContainer,
      @NonNull CoordinatorLayout relatedContentCoordinator, @NonNull RecyclerView relatedList,
      @NonNull TextView relatedTitle) {
    this.rootView = rootView;
    this.channelList = channelList;
    this.relatedContentContainer = relatedContentContainer;
    this.relatedContentCoordinator = relatedContentCoordinator;
    this.relatedList = relatedList;
    this.relatedTitle = relatedTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerRelatedContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerRelatedContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; when attachToParent is true, the addView below attaches the
    // root, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.player_related_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerRelatedContentBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.channelList;
      ComposeView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.relatedContentContainer;
      LinearLayout relatedContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentContainer == null) {
        break missingId;
      }

      // Taken from the root with no lookup and no null check, so it can never trigger the
      // missing-view error. A root of another type throws a ClassCastException here, after
      // channelList and relatedContentContainer were already found.
      CoordinatorLayout relatedContentCoordinator = (CoordinatorLayout) rootView;

      id = R.id.relatedList;
      RecyclerView relatedList = ViewBindings.findChildViewById(rootView, id);
      if (relatedList == null) {
        break missingId;
      }

      // The last check. If only relatedTitle is missing, the error names its id after all earlier
      // lookups succeeded.
      id = R.id.relatedTitle;
      TextView relatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (relatedTitle == null) {
        break missingId;
      }

      return new PlayerRelatedContentBinding((CoordinatorLayout) rootView, channelList,
          relatedContentContainer, relatedContentCoordinator, relatedList, relatedTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
