/*
 * Queue that does nothing: it ignores every command, answers false to every membership query,
 * returns null for key lookups and gives an empty prepare-key array. Listeners registered here are
 * never called, so nothing that uses this queue sees queue changes or has tasks loaded.
 */
package ru.valvonex.download.process;

import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;

public class EmptyDownloadsQueue implements IDownloadsQueue {
    @Override
    public void add(IDownloadTask downloadTask) {

    }

    @Override
    public void clear() {

    }

    /**
     * Nothing can be resumed, because nothing is ever paused here.
     */
    @Override
    public boolean resume(IDownloadTask downloadTask) {
        return false;
    }

    @Override
    public void pause(IDownloadTask downloadTask) {

    }

    @Override
    public void remove(String taskKey, boolean change, boolean next) {

    }

    @Override
    public void resumeAll() {

    }

    @Override
    public void addQueueListener(DownloadsQueueListener downloadsQueueListener) {

    }

    @Override
    public void removeQueueListener(DownloadsQueueListener downloadsQueueListener) {

    }

    @Override
    public void addLoadingListener(LoadingListener loadingListener) {

    }

    /**
     * Null means no task is active, as in an empty working queue.
     */
    @Override
    public String getActiveTaskKey() {
        return null;
    }

    @Override
    public boolean contains(String taskKey) {
        return false;
    }

    @Override
    public boolean isActive(String taskKey) {
        return false;
    }

    @Override
    public boolean isPaused(String taskKey) {
        return false;
    }

    @Override
    public boolean isWaiting(String taskKey) {
        return false;
    }

    @Override
    public String getFirstPausedTaskKey() {
        return null;
    }

    @Override
    public boolean containsPrepareDownloadKey(String key) {
        return false;
    }

    @Override
    public void putPrepareDownloadKey(String key) {

    }

    @Override
    public void removePrepareDownloadKey(String key) {

    }

    @Override
    public String[] getPrepareDownloadKey() {
        // A zero-length array rather than null, so callers can loop over it without a null check.
        return new String[0];
    }

    @Override
    public void onPending(IDownloadTask downloadTask) {

    }

    @Override
    public void onStart(String path, IDownloadTask downloadTask) {

    }

    @Override
    public void onProgress(IDownloadTask downloadTask) {

    }

    @Override
    public void onPaused(String path, IDownloadTask downloadTask) {

    }

    /**
     * Completion and failure are dropped too, so no next task is ever started.
     */
    @Override
    public void onCompleted(IDownloadTask downloadTask) {

    }

    @Override
    public void onFailed(IDownloadTask downloadTask, DownloadErrorType errorType) {

    }

    @Override
    public void onCancelled(String path, IDownloadTask downloadTask) {

    }
}
