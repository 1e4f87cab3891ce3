/*
 * Throttles a stream of Runnables onto the Handler of the constructing thread, so that at most one
 * task runs per period. If several tasks are posted while one is waiting, only the last one runs.
 * postTask schedules this object itself on the Handler, and run passes control to execLastTask,
 * which takes and clears the stored task before running it. clearTasks cancels the schedule and
 * zeroes the timestamp, so the next post is treated as a first post.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

public class DelayedActionController implements Runnable {

    private final Handler mHandler;
    private final long mFirstDelayMs;
    private final long mPeriodDelayMs;

    private Runnable mLastTask;
    private volatile boolean mIsTaskPending;
    private long mLastTaskTimeStamp;

    public DelayedActionController(long firstDelay, long periodDelay, TimeUnit timeUnit) {
        mFirstDelayMs = TimeUnit.MILLISECONDS.convert(firstDelay, timeUnit);
        mPeriodDelayMs = TimeUnit.MILLISECONDS.convert(periodDelay, timeUnit);
        // Handler() binds to the Looper of the constructing thread, so every task runs on that
        // thread, and that thread must have a Looper.
        mHandler = new Handler();
    }

    public synchronized void clearTasks() {
        mHandler.removeCallbacks(this);
        mIsTaskPending = false;
        mLastTask = null;
        mLastTaskTimeStamp = 0;
    }

    public synchronized void postTask(Runnable task) {

        long currTime = System.currentTimeMillis();
        long timePassed = currTime - mLastTaskTimeStamp;

        // The timestamp records when a task was scheduled, not when it ran. With a first delay of
        // 100 ms and a period of 1000 ms, a post at t=0 runs at 100. A later post at t=300 waits
        // 1000-300=700 ms. Any post made before that one runs only replaces the waiting task.
        if (mIsTaskPending) {
            updatePendingTask(task);
        } else if (timePassed > mPeriodDelayMs) {
            postFirstTask(task);
        } else {
            postPeriodTaskInternal(task, mPeriodDelayMs - timePassed);
        }
    }

    @Override
    public void run() {
        execLastTask();
    }

    private void postFirstTask(Runnable runnable) {
        mIsTaskPending = true;
        mLastTask = runnable;
        mLastTaskTimeStamp = System.currentTimeMillis();
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mFirstDelayMs);
    }

    private void postPeriodTaskInternal(Runnable runnable, long period) {
        mIsTaskPending = true;
        mLastTask = runnable;
        mLastTaskTimeStamp = System.currentTimeMillis();
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, period);
    }

    private void updatePendingTask(Runnable runnable) {
        mLastTask = runnable;
    }

    private synchronized void execLastTask() {
        if (mLastTask != null) {
            Runnable task = mLastTask;
            mLastTask = null;
            mIsTaskPending = false;
            task.run();
        }
    }
}
