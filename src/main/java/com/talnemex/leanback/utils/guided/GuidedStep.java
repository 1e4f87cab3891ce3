/*
 * Holds what one guided screen shows: a title, a message, an ordered list of actions, an optional
 * drawable and guidance layout, a root flag, and the listener that receives action clicks. The
 * nested Builder collects these values through chained calls that each return the same builder.
 * Its build method hands them to the private constructor, so Builder is the only way to create a
 * step. A built step exposes each field through a plain getter, and none of them is checked for
 * null.
 */
package com.talnemex.leanback.utils.guided;

import android.graphics.drawable.Drawable;

import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GuidedStep {
    private final String mTitle;
    private final String mMessage;
    /**
     * This is the builder's own list object, not a copy, so adding to that builder after build
     * also changes this step's actions, and callers of getActions can change it too.
     */
    private final List<GuidedAction> mActions;
    private final OnGuidedActionClickListener mClickListener;
    private final Drawable mDrawable;
    private final boolean mIsRoot;
    private int mCustomGuidanceLayout;

    private GuidedStep(String mTitle,
                       String mMessage,
                       List<GuidedAction> mActions,
                       OnGuidedActionClickListener mClickListener,
                       Drawable mDrawable,
                       boolean isRoot,
                       int customGuidanceLayout) {
        this.mTitle = mTitle;
        this.mMessage = mMessage;
        this.mActions = mActions;
        this.mClickListener = mClickListener;
        this.mDrawable = mDrawable;
        this.mIsRoot = isRoot;
        this.mCustomGuidanceLayout = customGuidanceLayout;
    }

    public boolean isRoot() {
        return mIsRoot;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public List<GuidedAction> getActions() {
        return mActions;
    }

    public OnGuidedActionClickListener getClickListener() {
        return mClickListener;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public int getCustomGuidanceLayout() {
        return mCustomGuidanceLayout;
    }

    public static class Builder {
        private String title = null;
        private String message = null;
        /**
         * Starts empty, so a step built without any add call has an empty action list rather than
         * null.
         */
        private List<GuidedAction> actions = new ArrayList<>();
        private OnGuidedActionClickListener clickListener = null;
        private Drawable drawable = null;
        /**
         * Stays 0 unless guidanceLayout is called.
         */
        private int customLayout = 0;
        /**
         * Only asRoot sets this, and nothing clears it once it is set.
         */
        private boolean isRoot = false;

        public Builder() {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder asRoot() {
            this.isRoot = true;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Appends without a null check, unlike addWhen, so a null action ends up in the list.
         */
        public Builder add(GuidedAction action) {
            actions.add(action);
            return this;
        }

        /**
         * The index follows List.add rules and must be between 0 and the current size: with two
         * actions already added, index 2 appends and index 3 throws IndexOutOfBoundsException.
         */
        public Builder addAt(GuidedAction action, int index) {
            actions.add(index, action);
            return this;
        }

        public Builder addAll(Collection<? extends GuidedAction> collection) {
            actions.addAll(collection);
            return this;
        }

        /**
         * Skips the action when the flag is false or the action is null, so callers can pass an
         * action that may not exist together with its condition.
         */
        public Builder addWhen(boolean when, GuidedAction action) {
            if (when && action != null) {
                actions.add(action);
            }
            return this;
        }

        public Builder addWhenAt(boolean when, GuidedAction action, int index) {
            if (when && action != null) {
                actions.add(index, action);
            }
            return this;
        }

        public Builder guidanceLayout(int layoutResId) {
            this.customLayout = layoutResId;
            return this;
        }

        public Builder listener(OnGuidedActionClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder drawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public GuidedStep build() {
            return new GuidedStep(title, message, actions, clickListener, drawable, isRoot, customLayout);
        }
    }
}
