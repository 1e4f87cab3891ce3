/*
 * Binds the item_suggestion layout, a FrameLayout row holding a MaterialTextView suggestion and an
 * ImageView icon. inflate creates the row and passes its root to bind. bind looks up the text
 * before the icon and builds the binding only when both are found. If either is missing, it throws
 * a NullPointerException naming the first missing id.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.textview.MaterialTextView;

public final class ItemSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView suggestion;

  @NonNull
  public final ImageView suggestionIcon;

  private ItemSuggestionBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView suggestion, @NonNull ImageView suggestionIcon) {
    this.rootView = rootView;
    this.suggestion = suggestion;
    this.suggestionIcon = suggestionIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the row's own view rather than the parent. The manual addView
    // that follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view for the error message.
    int id;
    // If the suggestion text is present but the icon is not, id ends at R.id.suggestionIcon and
    // the message names the icon.
    missingId: {
      id = R.id.suggestion;
      MaterialTextView suggestion = ViewBindings.findChildViewById(rootView, id);
      if (suggestion == null) {
        break missingId;
      }

      id = R.id.suggestionIcon;
      ImageView suggestionIcon = ViewBindings.findChildViewById(rootView, id);
      if (suggestionIcon == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; both children are already known to be non-null here.
      return new ItemSuggestionBinding((FrameLayout) rootView, suggestion, suggestionIcon);
    }
    // Reached only through a break, with id holding the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
