/*
 * Binds the dialog_open_content layout, whose root must be a ConstraintLayout, to eight typed
 * views: two action text views, a poster container, description, message and title text views, and
 * two BaseImageView posters. The inflate overloads build the tree and pass it to bind. bind
 * resolves the eight children one by one in a fixed order, and the first missing id ends the chain
 * and is named in the thrown exception.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

@SuppressWarnings("all")
public final class DialogOpenContentBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialTextView actionApprove;

    @NonNull
    public final MaterialTextView actionCancel;

    /**
     * A nested ConstraintLayout found among the children; it is distinct from rootView, which is
     * cast separately in bind.
     */
    @NonNull
    public final ConstraintLayout containerPoster;

    @NonNull
    public final MaterialTextView description;

    @NonNull
    public final MaterialTextView message;

    @NonNull
    public final BaseImageView poster;

    @NonNull
    public final BaseImageView posterChannel;

    @NonNull
    public final MaterialTextView title;

    /**
     * Private; bind calls it only after all eight lookups succeed, so none of the public fields is
     * ever null.
     */
    private DialogOpenContentBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialTextView actionApprove,
            @NonNull MaterialTextView actionCancel,
            @NonNull ConstraintLayout containerPoster,
            @NonNull MaterialTextView description,
            @NonNull MaterialTextView message,
            @NonNull BaseImageView poster,
            @NonNull BaseImageView posterChannel,
            @NonNull MaterialTextView title
    ) {
        this.rootView = rootView;
        this.actionApprove = actionApprove;
        this.actionCancel = actionCancel;
        this.containerPoster = containerPoster;
        this.description = description;
        this.message = message;
        this.poster = poster;
        this.posterChannel = posterChannel;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOpenContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOpenContentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The parent is used only for layout parameters. With attachToParent true it must be
        // non-null, since addView is called on it directly.
        View root = inflater.inflate(R.layout.dialog_open_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding wraps the new root, whether or not it was added to the parent.
        return bind(root);
    }

    @NonNull
    public static DialogOpenContentBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Ids are looked up in this order: action_approve, action_cancel, containerPoster,
            // description, message, poster, posterChannel, title. Tracing one case: if
            // action_approve and action_cancel are found but containerPoster is not, id stays at
            // containerPoster and the exception names it.
            id = R.id.action_approve;
            MaterialTextView actionApprove = ViewBindings.findChildViewById(rootView, id);
            if (actionApprove != null) {
                id = R.id.action_cancel;
                MaterialTextView actionCancel = ViewBindings.findChildViewById(rootView, id);
                if (actionCancel != null) {
                    id = R.id.containerPoster;
                    // The result is cast to ConstraintLayout, so a view with this id but another
                    // class throws ClassCastException instead of being reported as missing.
                    ConstraintLayout containerPoster = ViewBindings.findChildViewById(rootView, id);
                    if (containerPoster != null) {
                        id = R.id.description;
                        MaterialTextView description = ViewBindings.findChildViewById(rootView, id);
                        if (description != null) {
                            id = R.id.message;
                            MaterialTextView message = ViewBindings.findChildViewById(rootView, id);
                            if (message != null) {
                                id = R.id.poster;
                                // The two posters use the BaseImageView type, so the views under
                                // these ids must be that class or a subclass.
                                BaseImageView poster = ViewBindings.findChildViewById(rootView, id);
                                if (poster != null) {
                                    id = R.id.posterChannel;
                                    BaseImageView posterChannel = ViewBindings.findChildViewById(rootView, id);
                                    if (posterChannel != null) {
                                        id = R.id.title;
                                        MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
                                        if (title != null) {
                                            // The root is cast to ConstraintLayout here, so a tree
                                            // whose root has another class fails with
                                            // ClassCastException.
                                            return new DialogOpenContentBinding(
                                                    (ConstraintLayout) rootView,
                                                    actionApprove,
                                                    actionCancel,
                                                    containerPoster,
                                                    description,
                                                    message,
                                                    poster,
                                                    posterChannel,
                                                    title
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. getResourceName expands the id held in id into its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
