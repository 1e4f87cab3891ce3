/*
 * Pauses a shared image fetcher pauser while a RecyclerView flings and resumes it once the fling
 * slows or ends. The pauser is static, so every listener instance drives the same one.
 */
package ru.valvonex.tools.view;

import androidx.recyclerview.widget.RecyclerView;

import ru.valvonex.tools.imagefetcher.FetcherPauser;

public class FetcherPauserOnScrollListener extends RecyclerView.OnScrollListener {

    private static final double SPEED_TO_RESUME_FETCHER = 0.02;

    private static final FetcherPauser FETCHER_PAUSER = new FetcherPauser(50, 100);

    private boolean mIsFling = false;
    private long mLastTime;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        mIsFling = newState == RecyclerView.SCROLL_STATE_SETTLING;
        if(mIsFling) {
            FETCHER_PAUSER.pauseIfNeeded();
            mLastTime = System.currentTimeMillis();
        } else {
            FETCHER_PAUSER.resume();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if(mIsFling) {
            final long now = System.currentTimeMillis();
            final long time = now - mLastTime;
            // Speed is pixels per millisecond since the previous callback. For example, dy 1 over
            // 100 ms gives 0.01, below 0.02, so fetching resumes. Dy 30 over 16 ms gives about
            // 1.9, so fetching stays paused.
            final double speed = (double)Math.abs(dy) / (double)time;

            mLastTime = now;

            if(speed < SPEED_TO_RESUME_FETCHER) {
                FETCHER_PAUSER.resume();
            } else {
                FETCHER_PAUSER.pauseIfNeeded();
            }
        }
    }
}
