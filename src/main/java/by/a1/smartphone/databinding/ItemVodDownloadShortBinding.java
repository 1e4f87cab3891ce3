/*
 * Binds a download indicator layout with a FrameLayout root. It holds image views for the
 * available, completed and error states, a ConstraintLayout with a DonutProgress, another image
 * view and a text view. A holder comes from this class's own inflate path, or from
 * ItemVodActionsRowBinding.bind for the included copy, where a missing view here also ends that
 * outer binding. Two fields hold the root: rootView_ behind getRoot and the public rootView. The
 * holder sets no view state itself.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.smartphone.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

public final class ItemVodDownloadShortBinding implements ViewBinding {
    /**
     * This field backs getRoot, and the public rootView field refers to the same object.
     */
    @NonNull
    private final FrameLayout rootView_;

    @NonNull
    public final ImageView downloadAvailable;

    @NonNull
    public final ImageView downloadCompleted;

    @NonNull
    public final ImageView downloadError;

    @NonNull
    public final ConstraintLayout downloadInProgress;

    @NonNull
    public final DonutProgress progress;

    @NonNull
    public final ImageView progressIcon;

    /**
     * This is the root itself, not a child; bind passes the same view as both rootView_ and this
     * field.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView text;

    private ItemVodDownloadShortBinding(@NonNull FrameLayout rootView_,
            @NonNull ImageView downloadAvailable, @NonNull ImageView downloadCompleted,
            @NonNull ImageView downloadError, @NonNull ConstraintLayout downloadInProgress,
            @NonNull DonutProgress progress, @NonNull ImageView progressIcon,
            @NonNull FrameLayout rootView, @NonNull TextView text) {
        this.rootView_ = rootView_;
        this.downloadAvailable = downloadAvailable;
        this.downloadCompleted = downloadCompleted;
        this.downloadError = downloadError;
        this.downloadInProgress = downloadInProgress;
        this.progress = progress;
        this.progressIcon = progressIcon;
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // This returns rootView_, which is the same view as the public rootView.
        return rootView_;
    }

    @NonNull
    public static ItemVodDownloadShortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVodDownloadShortBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, and addView below does the attaching, so a true flag needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.item_vod_download_short, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVodDownloadShortBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, and id keeps the last id tried. If progressIcon is absent,
        // five lookups succeed and the message names progressIcon.
        missingId: {
            id = R.id.downloadAvailable;
            ImageView downloadAvailable = ViewBindings.findChildViewById(rootView, id);
            if (downloadAvailable == null) {
                break missingId;
            }

            id = R.id.downloadCompleted;
            ImageView downloadCompleted = ViewBindings.findChildViewById(rootView, id);
            if (downloadCompleted == null) {
                break missingId;
            }

            id = R.id.downloadError;
            ImageView downloadError = ViewBindings.findChildViewById(rootView, id);
            if (downloadError == null) {
                break missingId;
            }

            id = R.id.downloadInProgress;
            ConstraintLayout downloadInProgress = ViewBindings.findChildViewById(rootView, id);
            if (downloadInProgress == null) {
                break missingId;
            }

            id = R.id.progress;
            DonutProgress progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progressIcon;
            ImageView progressIcon = ViewBindings.findChildViewById(rootView, id);
            if (progressIcon == null) {
                break missingId;
            }

            // The root is cast between two lookups. If it is not a FrameLayout, a
            // ClassCastException is thrown here, before text is checked, even when text is also
            // absent.
            FrameLayout rootView2 = (FrameLayout) rootView;

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The same root goes in twice, once cast inline and once as rootView2, and fills both
            // root fields.
            return new ItemVodDownloadShortBinding((FrameLayout) rootView, downloadAvailable,
                    downloadCompleted, downloadError, downloadInProgress, progress, progressIcon,
                    rootView2, text);
        }
        // This is reached only through a break, so the resource name comes from the id of the
        // absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
