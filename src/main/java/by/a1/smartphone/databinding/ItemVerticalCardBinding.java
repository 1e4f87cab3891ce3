/*
 * Holds typed references to the ten child views of a card layout whose root is a FrameLayout:
 * several text views, a card background, two image slots, a line image, a circular loading
 * indicator and a linear progress bar. The one-argument inflate delegates to the three-argument
 * one, which inflates the layout and hands the root to bind. bind alone does the lookups, so it is
 * also the way in for a root that was inflated elsewhere. After construction the fields never
 * change, and the holder sets no view state itself.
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
import by.a1.smartphone.util.view.MaterialCardViewCompat;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.widgets.BaseImageView;

public final class ItemVerticalCardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialTextView ageRestrictionTag;

    @NonNull
    public final MaterialCardViewCompat backgroundCardView;

    @NonNull
    public final BaseImageView contentImage;

    @NonNull
    public final MaterialTextView label;

    @NonNull
    public final CircularProgressIndicator loadingIndicator;

    @NonNull
    public final LinearProgressIndicator progress;

    @NonNull
    public final ImageView seriesLines;

    @NonNull
    public final BaseImageView studioLogo;

    @NonNull
    public final MaterialTextView subtitle;

    @NonNull
    public final MaterialTextView title;

    private ItemVerticalCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialTextView ageRestrictionTag, @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView contentImage, @NonNull MaterialTextView label, @NonNull CircularProgressIndicator loadingIndicator, @NonNull LinearProgressIndicator progress, @NonNull ImageView seriesLines, @NonNull BaseImageView studioLogo, @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
        this.rootView = rootView;
        this.ageRestrictionTag = ageRestrictionTag;
        this.backgroundCardView = backgroundCardView;
        this.contentImage = contentImage;
        this.label = label;
        this.loadingIndicator = loadingIndicator;
        this.progress = progress;
        this.seriesLines = seriesLines;
        this.studioLogo = studioLogo;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVerticalCardBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and a false flag give a root with no parent and no container layout
        // params, and the caller must attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVerticalCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach. When attachToParent is true, addView below adds
        // the view, and it needs a non-null parent despite the Nullable mark, or it throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_vertical_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVerticalCardBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first absent view, and id keeps that view's
        // id for the code after the block. For example, a layout that lacks studioLogo fails on
        // the eighth lookup, after seven succeed, and the message names studioLogo.
        missingId: {
            id = R.id.ageRestrictionTag;
            MaterialTextView ageRestrictionTag = ViewBindings.findChildViewById(rootView, id);
            if (ageRestrictionTag == null) {
                break missingId;
            }

            id = R.id.backgroundCardView;
            // findChildViewById is generic in its return type, so each result is assigned to the
            // declared field type without an explicit check. A view with the right id but a
            // different class throws ClassCastException here instead of the missing-view error.
            MaterialCardViewCompat backgroundCardView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundCardView == null) {
                break missingId;
            }

            id = R.id.contentImage;
            BaseImageView contentImage = ViewBindings.findChildViewById(rootView, id);
            if (contentImage == null) {
                break missingId;
            }

            id = R.id.label;
            MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.progress;
            LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.seriesLines;
            ImageView seriesLines = ViewBindings.findChildViewById(rootView, id);
            if (seriesLines == null) {
                break missingId;
            }

            id = R.id.studioLogo;
            BaseImageView studioLogo = ViewBindings.findChildViewById(rootView, id);
            if (studioLogo == null) {
                break missingId;
            }

            id = R.id.subtitle;
            MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root itself is cast to FrameLayout. A root of another class throws
            // ClassCastException only after all ten children have been found.
            return new ItemVerticalCardBinding((FrameLayout) rootView, ageRestrictionTag, backgroundCardView, contentImage, label, loadingIndicator, progress, seriesLines, studioLogo, subtitle, title);
        }
        // getResourceName turns the numeric id into its full resource name for the message. This
        // line is reached only through a break, so id always names the view that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
