/*
 * Binds the item_competition_event_in_calendar_content layout into an existing parent rather than
 * creating its own root. inflate adds the layout's views under parent and then binds parent
 * itself, so getRoot returns that parent. bind resolves logo, progress, text, time and typeIcon in
 * that order, throwing with the name of the first one not found.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemCompetitionEventInCalendarContentBinding implements ViewBinding {
  private final View rootView;

  public final BaseImageView logo;

  public final LinearProgressIndicator progress;

  public final MaterialTextView text;

  public final MaterialTextView time;

  public final ImageView typeIcon;

  private ItemCompetitionEventInCalendarContentBinding(View rootView, BaseImageView logo,
      LinearProgressIndicator progress, MaterialTextView text, MaterialTextView time,
      ImageView typeIcon) {
    this.rootView = rootView;
    this.logo = logo;
    this.progress = progress;
    this.text = text;
    this.time = time;
    this.typeIcon = typeIcon;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings there is no overload without a parent and no attach flag, because
   * the views must always land inside parent.
   */
  public static ItemCompetitionEventInCalendarContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // parent is checked up front since both the inflation and the binding below depend on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated views to parent.
    inflater.inflate(R.layout.item_competition_event_in_calendar_content, parent);
    // The parent, not a view returned by inflate, is bound, so child lookups run over everything
    // that parent now contains.
    return bind(parent);
  }

  public static ItemCompetitionEventInCalendarContentBinding bind(View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // A missing child breaks out of this block with id still set to that child's id.
    missingId: {
      id = R.id.logo;
      BaseImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.time;
      MaterialTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.typeIcon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any parent type is accepted.
      return new ItemCompetitionEventInCalendarContentBinding(rootView, logo, progress, text, time,
          typeIcon);
    }
    // Example: if logo and progress are found but text is not, id is R.id.text and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
