/*
 * Binds the item_retention_popup layout, a LinearLayoutCompat root holding one message text view.
 * inflate creates the tree and delegates to bind, which finds the message view by id and throws if
 * it is absent.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.textview.MaterialTextView;

public final class ItemRetentionPopupBinding implements ViewBinding {
  /**
   * Declared as LinearLayoutCompat, which getRoot returns; bind casts to this type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView retentionPopupMessage;

  private ItemRetentionPopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView retentionPopupMessage) {
    this.rootView = rootView;
    this.retentionPopupMessage = retentionPopupMessage;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRetentionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRetentionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root is returned; addView attaches it when asked and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_retention_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRetentionPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Single lookup, so a failure always reports R.id.retentionPopupMessage.
      id = R.id.retentionPopupMessage;
      MaterialTextView retentionPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (retentionPopupMessage == null) {
        break missingId;
      }

      return new ItemRetentionPopupBinding((LinearLayoutCompat) rootView, retentionPopupMessage);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
