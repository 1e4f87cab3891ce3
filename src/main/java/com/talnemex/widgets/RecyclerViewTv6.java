/*
 * Keeps a RecyclerView's layout manager state across save and restore by storing it in its own
 * SavedState beside the view's super state. On restore with no adapter, the layout state is held
 * until setLayoutManager is called. With an adapter below API 24, it is applied at once. Below API
 * 24 an empty state replaces the super state in both directions. From API 24 the real super state
 * passes through, and the parcel is read with a class loader.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import by.a1.commonUtils.parcel.ParcelUtil;

public class RecyclerViewTv6 extends RecyclerView {
    /**
     * Layout state restored while no adapter was set; the next setLayoutManager call applies it
     * and then clears it.
     */
    private Parcelable mPendingLayoutState;

    public RecyclerViewTv6(final Context context) {
        super(context);
    }

    public RecyclerViewTv6(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTv6(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // Below API 24 the super state is replaced with an empty state when saving and restoring.
    private static boolean isBadParcelableFixed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable savedState) {
        // The cast assumes the state came from onSaveInstanceState in this class; any other
        // Parcelable type throws ClassCastException.
        final SavedState ss = (SavedState)savedState;
        // Set the state to pending only if there is no adapter.
        if (getAdapter() == null) {
            // Held until setLayoutManager runs. If an adapter is already set, the saved layout
            // state is applied below API 24 straight to the current layout manager.
            mPendingLayoutState = ss.mLayoutState;
        } else if (!isBadParcelableFixed() && getLayoutManager() != null && ss.mLayoutState != null) {
            getLayoutManager().onRestoreInstanceState(ss.mLayoutState);
        }
        // From API 24 the real super state goes to RecyclerView; below it the empty state goes in,
        // matching what onSaveInstanceState wrote.
        Parcelable superState = isBadParcelableFixed() ? ss.getSuperState() : View.BaseSavedState.EMPTY_STATE;
        super.onRestoreInstanceState(superState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final LayoutManager layoutManager = getLayoutManager();
        // This is null when no layout manager is set, so SavedState may carry a null layout state;
        // the direct restore path checks for that before applying it.
        final Parcelable parcelable = layoutManager != null ? layoutManager.onSaveInstanceState() : null;
        final Parcelable superState = super.onSaveInstanceState();
        Parcelable state = isBadParcelableFixed() ? superState : View.BaseSavedState.EMPTY_STATE;
        return new SavedState(state, parcelable);
    }

    @Override
    public void setLayoutManager(final LayoutManager layout) {
        super.setLayoutManager(layout);
        if (mPendingLayoutState != null) {
            getLayoutManager().onRestoreInstanceState(mPendingLayoutState);
            // Cleared so that setting another layout manager later does not reapply the old state.
            mPendingLayoutState = null;
        }
    }

    public static final class SavedState extends BaseSavedState {
        /**
         * Picks the constructor by API level, since the class-loader form is marked as requiring
         * API 24.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel parcelIn) {
                if (isBadParcelableFixed()) {
                    return new SavedState(parcelIn, ParcelUtil.mBundleClassLoader);
                }
                return new SavedState(parcelIn);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
        private final Parcelable mLayoutState;

        public SavedState(final Parcelable superState, final Parcelable layoutState) {
            super(superState);
            this.mLayoutState = layoutState;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            // Written after the base fields, which is the order both parcel constructors read them
            // back.
            out.writeParcelable(mLayoutState, flags);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public SavedState(final Parcel in, ClassLoader loader) {
            super(in, loader);
            mLayoutState = in.readParcelable(ParcelUtil.mBundleClassLoader);
        }

        public SavedState(Parcel in) {
            super(in);
            mLayoutState = in.readParcelable(ParcelUtil.mBundleClassLoader);
        }
    }
}
