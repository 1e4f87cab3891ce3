/*
 * Pages data into a RecyclerView: each scroll event adds dy to a running offset, calls the
 * overridable hooks, and asks the EndReachedListener for more items once the last visible position
 * comes within mThreshold of the end. mLastTotalItemsCount keeps that request from repeating until
 * the item count changes or the user scrolls back.
 */
package ru.valvonex.client.material.viewmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private final static int ITEMS_BEFORE_END = 20;

    private int mThreshold = ITEMS_BEFORE_END;
    /**
     * -1 means no request is pending for the current item count.
     */
    private int mLastTotalItemsCount = -1;
    private int mScrollPositionY;

    private final LinearLayoutManager mLayoutManager;
    private final EndReachedListener mEndReachedListener;

    public interface EndReachedListener {
        void onEndReached(int totalItemCount);
    }

    public EndlessRecyclerScrollListener(final LinearLayoutManager layoutManager, final EndReachedListener endReachedListener) {
        mLayoutManager = layoutManager;
        mEndReachedListener = endReachedListener;
    }

    public EndlessRecyclerScrollListener(final LinearLayoutManager layoutManager, final EndReachedListener endReachedListener, int threshold) {
        this(layoutManager, endReachedListener);
        mThreshold = threshold;
    }

    @Override
    public void onScrolled(final RecyclerView view, final int dx, final int dy) {
        super.onScrolled(view, dx, dy);

        final int totalItemCount = mLayoutManager.getItemCount();
        final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        final int firstItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();

        mScrollPositionY += dy;
        onScrollPositionYChanged(mScrollPositionY);

        if (dy > 0 || dx > 0) {
            // Example with threshold 20 and 100 items: last visible 81 is past 80, so
            // onEndReached(100) fires once; later forward scrolls skip until the count becomes,
            // say, 150.
            if (totalItemCount != mLastTotalItemsCount) {
                onScroll();
                if (lastVisibleItem > totalItemCount - mThreshold) {
                    mEndReachedListener.onEndReached(totalItemCount);
                    mLastTotalItemsCount = totalItemCount;
                }
            }
        } else {
            // Zero and backward deltas land here too, and both re-arm the end check for the same
            // count.
            mLastTotalItemsCount = -1;
            if (lastVisibleItem > 0 && lastVisibleItem < totalItemCount - 2) {
                onBackScroll();
            }
        }
        // 0 means the first item is fully visible.
        if (firstItem == 0) {
            onTopReached();
        }
    }

    protected void onScrollPositionYChanged(int scrollPositionY) {
    }

    protected void onBackScroll() {
    }

    protected void onScroll() {
    }

    protected void onTopReached() {
    }
}
