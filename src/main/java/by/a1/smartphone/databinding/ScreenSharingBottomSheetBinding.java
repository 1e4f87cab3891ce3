/*
 * Wraps the screen sharing bottom sheet layout so callers get typed references to its close
 * button, device list, empty and loading messages, root layout and title container. The inflate
 * overloads build the view tree and pass it to bind. bind looks up each required child by id,
 * fails fast if any is absent, and hands the views to the private constructor. getRoot then
 * returns the top ConstraintLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ScreenSharingBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBottomSheet;

  @NonNull
  public final RecyclerView devices;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView loadingMessage;

  /**
   * Holds the same object as rootView, cast in bind, so this field and getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout titleContainer;

  private ScreenSharingBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBottomSheet, @NonNull RecyclerView devices,
      @NonNull TextView emptyMessage, @NonNull LinearLayout loading,
      @NonNull TextView loadingMessage, @NonNull ConstraintLayout root,
      @NonNull FrameLayout titleContainer) {
    this.rootView = rootView;
    this.closeBottomSheet = closeBottomSheet;
    this.devices = devices;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.loadingMessage = loadingMessage;
    this.root = root;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenSharingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root gets no parent-derived layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenSharingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be generated. Attachment is always false here
    // and is done below by addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.screen_sharing_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenSharingBottomSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id first, so a break leaves id naming the first missing view. For
    // example, if devices is absent, the exception names R.id.devices.
    missingId: {
      id = R.id.close_bottom_sheet;
      ImageView closeBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (closeBottomSheet == null) {
        break missingId;
      }

      id = R.id.devices;
      RecyclerView devices = ViewBindings.findChildViewById(rootView, id);
      if (devices == null) {
        break missingId;
      }

      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      // Casts the root itself rather than searching for it, since findChildViewById only checks
      // descendants. A root of another type throws ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title_container;
      FrameLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      return new ScreenSharingBottomSheetBinding((ConstraintLayout) rootView, closeBottomSheet,
          devices, emptyMessage, loading, loadingMessage, root, titleContainer);
    }
    // Turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
