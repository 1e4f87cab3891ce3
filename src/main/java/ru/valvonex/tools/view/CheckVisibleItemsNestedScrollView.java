/*
 * Reports when watched child views scroll into view inside a nested scroll container. Callers
 * register views with listenViews and a listener. When a drag ends, or when a fling comes to rest,
 * each view is tested against the container's on-screen rectangle captured at layout. A per-view
 * history makes the listener fire only when a view turns visible.
 */
package ru.valvonex.tools.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ViewUtils;

public class CheckVisibleItemsNestedScrollView extends NestedScrollView {

    private final Rect mScrollRect = new Rect();
    private View[] mViewsToListen = null;
    /**
     * Parallel to mViewsToListen: entry i is true while view i was visible at the last check.
     */
    private boolean[] mViewsVisibilityHistory = null;
    private OnViewVisibleListener mListener = null;
    /**
     * Set by fling and cleared only once the polling loop sees the scroll position stop.
     */
    private boolean mIsFlinged = false;
    private int mTopOffset = 0;
    private int mBottomOffset = 0;

    public interface OnViewVisibleListener {
        void onViewVisible(View v);
    }

    public CheckVisibleItemsNestedScrollView(Context context) {
        super(context);
    }

    public CheckVisibleItemsNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckVisibleItemsNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void listenViews(View... viewsToListen) {
        mViewsToListen = viewsToListen;
        mViewsVisibilityHistory = new boolean[ArrayUtils.sizeOf(viewsToListen)];
    }

    public void setBottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
    }


    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
    }

    public void setListener(OnViewVisibleListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getGlobalVisibleRect(mScrollRect);
    }

    @Override
    public void stopNestedScroll(int type) {
        super.stopNestedScroll(type);
        // A fling keeps moving after the nested scroll stops, so checking now would test moving
        // positions. Instead the polling loop restarts, removing any pending run first so only one
        // chain exists.
        if (mIsFlinged) {
            removeCallbacks(mScrollChecker);
            post(mScrollChecker);
        } else {
            notifyShowedFromScroll();
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        mIsFlinged = true;
    }

    private final Runnable mScrollChecker = new Runnable() {

        @Override
        public void run() {
            // Two runs 100 ms apart with equal scrollY, for example 420 then 420, mean the fling
            // has stopped. Otherwise the new position is stored and polled again.
            if (mPreviousPosition - getScrollY() == 0) {
                onEndFling();
                //следим до полной остановки прокрутки
                removeCallbacks(mScrollChecker);
            } else {
                mPreviousPosition = getScrollY();
                postDelayed(mScrollChecker, DELAY_MILLIS);
            }
        }
    };

    private static final int DELAY_MILLIS = 100;
    private int mPreviousPosition;

    private void onEndFling() {
        notifyShowedFromScroll();
        mIsFlinged = false;
    }

    private boolean checkViewVisibility(View view) {
        if (ViewUtils.isVisible(view)) {
            final int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            // Tests the view's vertical midpoint, shifted by the top offset and by the bottom
            // offset, against the captured container rectangle. Hidden views fail at once.
            return ViewUtils.isCompletelyVisibleVerticallyInRect(xy[1] - mTopOffset + view.getHeight() / 2, xy[1] - mBottomOffset + view.getHeight() / 2, mScrollRect);
        }
        return false;
    }

    private void notifyShowedFromScroll() {
        Assert.assertNotNull(mListener);
        Assert.assertNotNull(mViewsToListen);
        if (mListener != null && mViewsVisibilityHistory != null) {
            for (int i = 0; i < mViewsToListen.length; i++) {
                if (checkViewVisibility(mViewsToListen[i])) {
                    // Fires only on the hidden-to-visible transition, so a view that stays on
                    // screen across several scrolls is reported once.
                    if (!mViewsVisibilityHistory[i]) {
                        mListener.onViewVisible(mViewsToListen[i]);
                    }
                    mViewsVisibilityHistory[i] = true;
                } else {
                    // Resetting when the view leaves lets it be reported again when it returns.
                    mViewsVisibilityHistory[i] = false;
                }
            }
        }
    }

    /**
     * Unlike the scroll path, this reports every currently visible view regardless of history,
     * while still updating the history.
     */
    public void notifyShowedAgain() {
        Assert.assertNotNull(mListener);
        Assert.assertNotNull(mViewsToListen);
        if (mListener != null && mViewsVisibilityHistory != null) {
            for (int i = 0; i < mViewsToListen.length; i++) {
                if (checkViewVisibility(mViewsToListen[i])) {
                    mListener.onViewVisible(mViewsToListen[i]);
                    mViewsVisibilityHistory[i] = true;
                } else {
                    mViewsVisibilityHistory[i] = false;
                }
            }
        }
    }

    public boolean isViewVisible(View view) {
        Assert.assertNotNull(view);
        return checkViewVisibility(view);
    }

    public void clearViewsVisibilityHistory() {
        Assert.assertNotNull(mViewsToListen);
        // A fresh all-false array makes the next scroll check report every visible view as newly
        // shown.
        mViewsVisibilityHistory = mViewsToListen == null ? null : new boolean[mViewsToListen.length];
    }
}
