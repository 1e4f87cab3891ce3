/*
 * Runs a single-slot download queue with one active task key, a list of waiting keys, a list of
 * paused keys and a separate list of keys being prepared, all guarded by one reentrant lock. The
 * tasks themselves live in the shared DownloadTaskPool and are looked up by key when their turn
 * comes. add either puts a task into the active slot and hands it to the LoadingListener, or
 * appends it to the waiting list. The completion and failure callbacks clear the active key and
 * start the next waiting one. Every change is sent to queue listeners as copied snapshots, and a
 * LoadingListener must be registered before clear, add or removal of a paused key, because those
 * call it.
 */
package ru.valvonex.download.process;

import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.valvonex.download.task.DownloadTaskPool;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;

import static ru.valvonex.utils.Assert.assertFalse;
import static ru.valvonex.utils.Assert.assertNotNull;
import static ru.valvonex.utils.Assert.assertNull;
import static ru.valvonex.utils.Assert.assertTrue;

public final class DownloadsQueue implements IDownloadsQueue {
    private static final boolean DEBUG = false;
    /**
     * Waiting keys in start order; runNextSync takes from the head and addInner appends at the
     * tail.
     */
    private final Deque<String> mWaitingTaskQueueKeys;
    /**
     * Paused keys; showPausedSync shows the head, and pausing inserts keys at the front.
     */
    private final Deque<String> mPausedTaskQueueKeys;
    /**
     * Keys registered through putPrepareDownloadKey; contains ignores them, but pauseAllSync folds
     * them into the paused list.
     */
    private final Deque<String> mPrepareDownloadTaskQueueKeys;
    private final DownloadTaskPool mDownloadTaskPool;
    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed while a notification
     * loop iterates.
     */
    private final Set<DownloadsQueueListener> mDownloadsQueueListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Reentrant, so helpers such as fireQueueChanged and isActive can take the lock again from
     * inside a sync block on the same thread.
     */
    private final Lock mLock = new ReentrantLock();
    /**
     * Volatile so that getActiveTaskKey can read it without taking the lock.
     */
    private volatile String mActiveTaskKey = null;
    /**
     * Set only by pauseAllSync and cleared by resumeAll and clear; resume uses it to restart every
     * paused key, not just one.
     */
    private boolean mIsQueuePaused = false;
    private LoadingListener mLoadingListener;

    public DownloadsQueue(DownloadTaskPool downloadTaskPool) {
        final HandlerThread thread = new HandlerThread("downloads_queue", 2);
        thread.start();
        thread.quit();
        mWaitingTaskQueueKeys = new LinkedList<>();
        mPausedTaskQueueKeys = new LinkedList<>();
        mPrepareDownloadTaskQueueKeys = new LinkedList<>();
        mDownloadTaskPool = downloadTaskPool;
    }

    @Override
    public void add(final IDownloadTask downloadTask) {
        log(downloadTask);
        addInner(downloadTask);
    }

    @Override
    public void clear() {
        log(mActiveTaskKey);
        // Drops every key but keeps the task pool and listeners, which still receive one change
        // event with an empty snapshot.
        sync(() -> {
            mActiveTaskKey = null;
            mWaitingTaskQueueKeys.clear();
            mPausedTaskQueueKeys.clear();
            mPrepareDownloadTaskQueueKeys.clear();

            assertNotNull(mLoadingListener);
            mLoadingListener.cancelAllNotifications();
            mIsQueuePaused = false;
            fireQueueChanged();
        });
    }

    private void sync(Runnable runnable) {
        // If the lock cannot be obtained, the runnable still runs and unlock is skipped, because
        // the lock was never taken.
        boolean result = tryLock();
        try {
            runnable.run();
        } finally {
            unlock(result);
        }
    }

    private boolean tryLock() {
        boolean result = false;
        // A free or already-owned lock is taken at once and only contention reaches the timed
        // wait; an interrupt during the wait restores the interrupt flag and yields false.
        try {
            //мы будем ждать не более пяти секунд - не может операция дольше быть такой долгой
            result = mLock.tryLock() || mLock.tryLock(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return result;
    }

    private void unlock(boolean lock) {
        if (lock) mLock.unlock();
    }

    @Override
    public boolean resume(IDownloadTask downloadTask) {
        log(downloadTask);
        assertNotNull(downloadTask);
        // Only a paused key can be resumed; if the whole queue was paused, every paused key moves
        // to waiting first, then this task goes through addInner and, with no active task, becomes
        // active.
        final Boolean result = syncCall(() -> {
            final String taskKey = downloadTask.getKey();
            if (mPausedTaskQueueKeys.contains(taskKey)) {
                mPausedTaskQueueKeys.remove(taskKey);
                if (mIsQueuePaused) {
                    resumeAll();
                }
                return addInner(downloadTask);
            } else {
                return false;
            }
        });
        // A null from syncCall, which signals an exception, becomes false.
        return result != null && result;
    }

    @Override
    public void pause(IDownloadTask downloadTask) {
        log(downloadTask);
        assertNotNull(downloadTask);
        sync(() -> {
            final String taskKey = downloadTask.getKey();
            // Pausing the active task pauses the entire queue, while a waiting task alone moves to
            // the front of the paused list.
            if (isActive(taskKey)) {
                pauseAllSync();
            } else if (mWaitingTaskQueueKeys.remove(taskKey)) {
                mPausedTaskQueueKeys.addFirst(taskKey);
                fireQueueChanged();
            }
            // The caller must pass an active or waiting key; for any other key the first assertion
            // fails.
            assertTrue(mPausedTaskQueueKeys.contains(taskKey));
            assertFalse(mWaitingTaskQueueKeys.contains(taskKey));
        });
    }

    @Override
    public void remove(String taskKey, boolean change, boolean next) {
        log(taskKey, change, next);
        removeInner(taskKey, change, next);
    }

    @Override
    public void resumeAll() {
        log();
        sync(() -> {
            mIsQueuePaused = false;
            // Paused keys go to the end of the waiting list in their paused order, so waiting [C]
            // and paused [A, B] become waiting [C, A, B]; nothing is started here.
            mWaitingTaskQueueKeys.addAll(mPausedTaskQueueKeys);
            mPausedTaskQueueKeys.clear();
            fireQueueChanged();
            assertTrue(mPausedTaskQueueKeys.isEmpty());
        });
    }

    @Override
    public void addQueueListener(final DownloadsQueueListener downloadsQueueListener) {
        sync(() -> {
            mDownloadsQueueListeners.add(downloadsQueueListener);
            // A new listener gets the current state at once instead of waiting for the next
            // change.
            downloadsQueueListener.onQueueChange(
                    mActiveTaskKey, getQueueCount(),
                    new ArrayList<>(mWaitingTaskQueueKeys), new ArrayList<>(mPausedTaskQueueKeys));
        });
    }

    @Override
    public void removeQueueListener(final DownloadsQueueListener downloadsQueueListener) {
        sync(() -> mDownloadsQueueListeners.remove(downloadsQueueListener));
    }

    @Override
    public void addLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    @Override
    public String getFirstPausedTaskKey() {
        // Null when nothing is paused or when the call fails.
        return syncCall(() -> mPausedTaskQueueKeys.peekFirst());
    }

    @Override
    public String getActiveTaskKey() {
        return mActiveTaskKey;
    }

    @Override
    public boolean contains(final String taskKey) {
        // Covers active, paused and waiting keys; prepare keys are not searched.
        final Boolean result = syncCall(() -> {
            if (taskKey == null) {
                return false;
            } else if (isActive(taskKey)) {
                return true;
            }
            for (String key : mPausedTaskQueueKeys) {
                assertNotNull(key);
                if (key.equals(taskKey)) return true;
            }
            for (String key : mWaitingTaskQueueKeys) {
                assertNotNull(key);
                if (key.equals(taskKey)) return true;
            }
            return false;
        });
        return result != null && result;
    }

    @Override
    public boolean isActive(final String taskKey) {
        if (taskKey == null) {
            return false;
        }

        // Compares with the current active key, so a null active key gives false.
        return syncCall(() -> taskKey.equals(mActiveTaskKey));
    }

    @Override
    public boolean isPaused(final String taskKey) {
        if (taskKey == null) {
            return false;
        }
        return syncCall(() -> mPausedTaskQueueKeys.contains(taskKey));
    }

    @Override
    public boolean isWaiting(final String taskKey) {
        if (taskKey == null) {
            return false;
        }
        return syncCall(() -> mWaitingTaskQueueKeys.contains(taskKey));
    }

    @Override
    public boolean containsPrepareDownloadKey(String key) {
        if (key == null) {
            return false;
        }
        return syncCall(() -> mPrepareDownloadTaskQueueKeys.contains(key));
    }

    @Override
    public void putPrepareDownloadKey(String key) {
        // Duplicates are allowed, and removePrepareDownloadKey removes only the first occurrence.
        sync(() -> mPrepareDownloadTaskQueueKeys.add(key));
    }

    @Override
    public void removePrepareDownloadKey(String key) {
        sync(() -> mPrepareDownloadTaskQueueKeys.remove(key));
    }

    @Override
    public String[] getPrepareDownloadKey() {
        // Returns a copy, so the caller may keep it after the lock is released.
        return syncCall(() -> mPrepareDownloadTaskQueueKeys.toArray(
                new String[mPrepareDownloadTaskQueueKeys.size()]));
    }

    /**
     * Any exception from the callable is printed and swallowed, leaving null as the result, which
     * the boolean callers map to false.
     */
    private <T> T syncCall(Callable<T> callable) {
        T result = null;
        boolean tryLock = tryLock();
        try {
            result = callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock(tryLock);
        }
        return result;
    }

    private void fireQueueChanged() {
        sync(() -> {
            final int queueCount = getQueueCount();
            // The lists are copied before the loop so every listener gets the same snapshot, even
            // if one of them changes the queue in its callback.
            final ArrayList<String> waitingTaskKeys = new ArrayList<>(mWaitingTaskQueueKeys);
            final ArrayList<String> pausedTaskKeys = new ArrayList<>(mPausedTaskQueueKeys);
            for (final DownloadsQueueListener downloadsQueueListener : mDownloadsQueueListeners) {
                if (downloadsQueueListener != null) {
                    downloadsQueueListener.onQueueChange(mActiveTaskKey, queueCount, waitingTaskKeys, pausedTaskKeys);
                }
            }
        });
    }

    private int getQueueCount() {
        // Counts the waiting keys plus the active one and leaves out paused and prepare keys;
        // active A, waiting [B, C] and paused [D] give 3.
        return mWaitingTaskQueueKeys.size() + (mActiveTaskKey == null ? 0 : 1);
    }

    /**
     * Removes the key from every list and from the active slot, and hides the paused notification
     * if the key was paused; with change set and the slot empty, runNextSync starts the next
     * waiting task, and next decides what happens when none is waiting.
     */
    private void removeInner(String taskKey, boolean change, boolean next) {
        sync(() -> {
            assertNotNull(taskKey);
            removePrepareDownloadKey(taskKey);

            if (mPausedTaskQueueKeys.remove(taskKey)) {
                assertNotNull(mLoadingListener);
                mLoadingListener.hidePausedTask();
            }
            mWaitingTaskQueueKeys.remove(taskKey);
            if (isActive(taskKey)) {
                mActiveTaskKey = null;
            }

            fireQueueChanged();
            if (mActiveTaskKey == null && change) {
                runNextSync(next);
            }
        });
    }

    private boolean addInner(IDownloadTask dt) {
        final Boolean added = syncCall(() -> {
            // A null task, such as a key missing from the pool, is not queued; the next waiting
            // key is tried instead, so runNextSync and addInner recurse until a task is found or
            // the waiting list is empty.
            if (dt == null) {
                runNextSync(true);
                return false;
            }

            final String taskKey = dt.getKey();
            // The task is stored in the pool before any check, so a later runNextSync can find it
            // by key.
            mDownloadTaskPool.putTask(taskKey, dt);

            final boolean isNotActive = !isActive(taskKey);
            final boolean notInWaitingQueue = !mWaitingTaskQueueKeys.contains(taskKey);
            boolean taskAdded = isNotActive && notInWaitingQueue;

            boolean result1 = false;
            // The slot counts as free when no key is active or when the active key is also paused
            // or waiting; the new task then takes the slot at once, even ahead of waiting keys,
            // and is passed to LoadingListener.load.
            boolean isPaused = mActiveTaskKey == null || mPausedTaskQueueKeys.contains(mActiveTaskKey)
                    || mWaitingTaskQueueKeys.contains(mActiveTaskKey);

            if (isPaused) {
                result1 = true;
                mActiveTaskKey = taskKey;
                for (DownloadsQueueListener downloadsQueueListener : mDownloadsQueueListeners) {
                    if (downloadsQueueListener != null) {
                        downloadsQueueListener.onQueueAdded(dt, taskKey, getQueueCount());
                    }
                }
                mLoadingListener.load(dt);
                assertFalse(mWaitingTaskQueueKeys.contains(mActiveTaskKey));
            } else if (taskAdded) {
                result1 = true;
                mWaitingTaskQueueKeys.addLast(taskKey);
                fireQueueChanged();
            }

            return result1;
        });
        return added != null && added;
    }

    @Override
    public void onCompleted(IDownloadTask downloadTask) {
        log(downloadTask);
        // Completion removes the key and starts the next waiting task, or resumes the paused ones
        // when none is waiting.
        removeInner(downloadTask.getKey(), true, true);
    }

    /**
     * The pause, pending, start, cancel and progress callbacks leave the queue untouched; only
     * completion and failure move it.
     */
    @Override
    public void onPaused(String path, IDownloadTask task) {

    }

    @Override
    public void onPending(IDownloadTask task) {

    }

    @Override
    public void onStart(String path, IDownloadTask task) {

    }

    @Override
    public void onFailed(IDownloadTask downloadTask, DownloadErrorType errorType) {
        log(downloadTask);
        // Failure removes the key and starts the next waiting task; with none waiting, paused
        // tasks stay paused and only the first is shown.
        removeInner(downloadTask.getKey(), true, false);
    }

    @Override
    public void onCancelled(String path, IDownloadTask task) {

    }

    @Override
    public void onProgress(IDownloadTask downloadTask) {

    }

    /**
     * After a pause the order is the active key, then the previously paused keys, then the waiting
     * keys, then the prepare keys; active A, paused [P], waiting [B, C] and prepare [D] give
     * paused [A, P, B, C, D] and show A.
     */
    private void pauseAllSync() {
        log(mActiveTaskKey);
        if (mActiveTaskKey != null) {
            assertFalse(mWaitingTaskQueueKeys.contains(mActiveTaskKey));
            mPausedTaskQueueKeys.addFirst(mActiveTaskKey);
        }

        mPausedTaskQueueKeys.addAll(mWaitingTaskQueueKeys);
        mPausedTaskQueueKeys.addAll(mPrepareDownloadTaskQueueKeys);

        mActiveTaskKey = null;
        mIsQueuePaused = true;
        mWaitingTaskQueueKeys.clear();
        mPrepareDownloadTaskQueueKeys.clear();
        showPausedSync();

        fireQueueChanged();
    }

    /**
     * The caller must hold the lock and have emptied the active slot; the head of the waiting list
     * is removed from every list before add, so it cannot be picked twice.
     */
    private void runNextSync(boolean showPaused) {
        log(mActiveTaskKey, showPaused);
        assertNull(mActiveTaskKey);
        if (!mWaitingTaskQueueKeys.isEmpty()) {
            final String taskKey = mWaitingTaskQueueKeys.pollFirst();
            mPausedTaskQueueKeys.remove(taskKey);
            mWaitingTaskQueueKeys.remove(taskKey);
            mPrepareDownloadTaskQueueKeys.remove(taskKey);

            final IDownloadTask task = mDownloadTaskPool.getTask(taskKey);
            add(task);
        } else if (showPaused) {
            // With showPaused true and nothing waiting, all paused keys move to waiting and the
            // first is started; with false they stay paused and the first is only shown.
            resumePausedSync();
        } else {
            showPausedSync();
        }
        fireQueueChanged();
    }

    private void showPausedSync() {
        log();
        if (!mPausedTaskQueueKeys.isEmpty()) {
            assertNotNull(mLoadingListener);
            mLoadingListener.showPausedTask(mPausedTaskQueueKeys.getFirst());
        }
    }

    private void resumePausedSync() {
        log();
        if (!mPausedTaskQueueKeys.isEmpty()) {
            resumeAll();
            // After resumeAll the former paused head is first in waiting only if waiting was
            // empty, which runNextSync ensures before calling this.
            final String taskKey = mWaitingTaskQueueKeys.pollFirst();
            final IDownloadTask downloadTask = mDownloadTaskPool.getTask(taskKey);
            add(downloadTask);
        }
    }

    /**
     * Logging is a no-op, so the calls throughout record nothing.
     */
    private static void log(Object... params) {
    }
}
