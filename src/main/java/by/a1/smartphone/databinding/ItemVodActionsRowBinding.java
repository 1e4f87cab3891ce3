/*
 * Gives typed access to a row whose ConstraintLayout root holds six image views, a FrameLayout
 * container and an embedded download widget. The inflate overloads produce a root and pass it to
 * bind, which resolves each child in turn. For the widget, bind delegates to
 * ItemVodDownloadShortBinding.bind, so the nested views come back as their own holder instead of
 * as a plain view. A missing required view stops binding with a NullPointerException that names
 * its id, whether the view is in this layout or in the nested one.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

public final class ItemVodActionsRowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the same object as rootView, because bind casts the root instead of searching for
     * it.
     */
    @NonNull
    public final ConstraintLayout actionsRow;

    @NonNull
    public final ImageView addBookmark;

    @NonNull
    public final FrameLayout bookmarkContainer;

    /**
     * This field holds a nested holder, not a view; its getRoot returns the included container
     * that bind found by id.
     */
    @NonNull
    public final ItemVodDownloadShortBinding downloadsContainer;

    @NonNull
    public final ImageView removeBookmark;

    @NonNull
    public final ImageView screenSharing;

    @NonNull
    public final ImageView voteDown;

    @NonNull
    public final ImageView voteUp;

    private ItemVodActionsRowBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout actionsRow, @NonNull ImageView addBookmark,
            @NonNull FrameLayout bookmarkContainer,
            @NonNull ItemVodDownloadShortBinding downloadsContainer,
            @NonNull ImageView removeBookmark, @NonNull ImageView screenSharing,
            @NonNull ImageView voteDown, @NonNull ImageView voteUp) {
        this.rootView = rootView;
        this.actionsRow = actionsRow;
        this.addBookmark = addBookmark;
        this.bookmarkContainer = bookmarkContainer;
        this.downloadsContainer = downloadsContainer;
        this.removeBookmark = removeBookmark;
        this.screenSharing = screenSharing;
        this.voteDown = voteDown;
        this.voteUp = voteUp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVodActionsRowBinding inflate(@NonNull LayoutInflater inflater) {
        // This behaves like the three-argument form with no parent, so the returned root is
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVodActionsRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and then calling addView means a true flag with a
        // null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_vod_actions_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVodActionsRowBinding bind(@NonNull View rootView) {
        // The root doubles as actionsRow and is cast, not looked up, because findChildViewById
        // searches only below the root. A root that is not a ConstraintLayout fails here with
        // ClassCastException before any child lookup.
        ConstraintLayout actionsRow = (ConstraintLayout) rootView;

        int id;
        missingId: {
            id = R.id.addBookmark;
            ImageView addBookmark = ViewBindings.findChildViewById(rootView, id);
            if (addBookmark == null) {
                break missingId;
            }

            id = R.id.bookmarkContainer;
            FrameLayout bookmarkContainer = ViewBindings.findChildViewById(rootView, id);
            if (bookmarkContainer == null) {
                break missingId;
            }

            id = R.id.downloadsContainer;
            // The include is fetched as a plain View, and its typed children are resolved by the
            // nested bind. A null result still ends binding with this id.
            View downloadsContainer = ViewBindings.findChildViewById(rootView, id);
            if (downloadsContainer == null) {
                break missingId;
            }
            // The nested bind runs its own lookups and throws its own NullPointerException, naming
            // the inner id, when one is absent. That failure therefore comes before removeBookmark
            // and the later views are checked.
            ItemVodDownloadShortBinding binding_downloadsContainer = ItemVodDownloadShortBinding.bind(downloadsContainer);

            id = R.id.removeBookmark;
            ImageView removeBookmark = ViewBindings.findChildViewById(rootView, id);
            if (removeBookmark == null) {
                break missingId;
            }

            // The resource id is screen_sharing while the field is screenSharing, so an error
            // message shows the resource form.
            id = R.id.screen_sharing;
            ImageView screenSharing = ViewBindings.findChildViewById(rootView, id);
            if (screenSharing == null) {
                break missingId;
            }

            id = R.id.voteDown;
            ImageView voteDown = ViewBindings.findChildViewById(rootView, id);
            if (voteDown == null) {
                break missingId;
            }

            id = R.id.voteUp;
            ImageView voteUp = ViewBindings.findChildViewById(rootView, id);
            if (voteUp == null) {
                break missingId;
            }

            return new ItemVodActionsRowBinding((ConstraintLayout) rootView, actionsRow, addBookmark,
                    bookmarkContainer, binding_downloadsContainer, removeBookmark, screenSharing,
                    voteDown, voteUp);
        }
        // This is reached only through a break, so id names the first absent view of this layout;
        // failures inside the nested bind never get here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
