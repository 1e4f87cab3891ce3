/*
 * Base for download tasks that sit in a shared task pool and form a tree by parent key. Each
 * lifecycle callback is forwarded to the parent looked up in the pool, with this task passed in
 * place of the one that reported, so containers such as DashDownloadTask receive their children's
 * events. A task with no parent key, or whose parent is no longer in the pool, drops the event.
 * Identity rests on the key alone.
 */
package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.files.SubtitlesFile;

public abstract class DownloadTask implements IDownloadTask {
    protected final String mKey;
    protected final boolean mIsOnSdCard;
    protected final String mUrl;
    private final String mParentTaskKey;
    private final boolean mIsNeedForceReDownload;
    private final DownloadTaskPool mDownloadTaskPool;
    private final IDownloadsQueue mDownloadsQueue;

    public DownloadTask(final String key, final String url,
                        final String parentTaskKey, final boolean isOnSdCard, final boolean isNeedForceReDownload,
                        final DownloadTaskPool downloadTaskPool, final IDownloadsQueue downloadsQueue) {
        mKey = key;
        mUrl = url;
        mParentTaskKey = parentTaskKey;
        mIsOnSdCard = isOnSdCard;
        mIsNeedForceReDownload = isNeedForceReDownload;
        mDownloadTaskPool = downloadTaskPool;
        mDownloadsQueue = downloadsQueue;
    }

    @Override
    public void onStart(final String url, final IDownloadTask task) {
        // The parent is looked up anew on every event, so removing it from the pool silences later
        // reports.
        if (hasParentTask()) {
            mDownloadTaskPool.getTask(mParentTaskKey).onStart(url, this);
        }
    }

    @Override
    public void onPending(final IDownloadTask task) {
        if (hasParentTask()) {
            mDownloadTaskPool.getTask(mParentTaskKey).onPending(this);
        }
    }

    @Override
    public void onCompleted(final IDownloadTask task) {
        if (hasParentTask()) {
            mDownloadTaskPool.getTask(mParentTaskKey).onCompleted(this);
        }
    }

    @Override
    public void onProgress(final IDownloadTask task) {
        if (hasParentTask()) {
            mDownloadTaskPool.getTask(mParentTaskKey).onProgress(this);
        }
    }

    @Override
    public void onFailed(final IDownloadTask task, final DownloadErrorType errorType) {
        if (hasParentTask()) {
            mDownloadTaskPool.getTask(mParentTaskKey).onFailed(this, errorType);
        }
    }

    @Override
    public void onPaused(final String url, final IDownloadTask task) {
        if (hasParentTask()) {
            mDownloadTaskPool.getTask(mParentTaskKey).onPaused(url, this);
        }
    }

    @Override
    public void onCancelled(final String url, final IDownloadTask task) {
        if (hasParentTask()) {
            mDownloadTaskPool.getTask(mParentTaskKey).onCancelled(url, this);
        }
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void load() {
        // Adds this task to the downloads queue; the queue decides when it runs.
        mDownloadsQueue.add(this);
    }

    @Override
    public boolean needForceReDownload() {
        return mIsNeedForceReDownload;
    }

    @Override
    public String getParentKey() {
        return mParentTaskKey;
    }

    /**
     * True only when a parent key is set and the pool holds a task under it; getParentTask makes
     * no such check and may return null.
     */
    @Override
    public boolean hasParentTask() {
        return mParentTaskKey != null && mDownloadTaskPool.isContainsTask(mParentTaskKey);
    }

    @Override
    public IDownloadTask getParentTask() {
        return mDownloadTaskPool.getTask(mParentTaskKey);
    }

    @Override
    public boolean isOnSdCard() {
        return mIsOnSdCard;
    }

    @Override
    public SubtitlesFile[] getSubtitlesFiles() {
        return null;
    }

    /**
     * Tasks with equal keys are equal even across subclasses, which lets DashDownloadTask match a
     * pooled child's parent to itself; hashCode uses the same key so the two stay consistent.
     */
    @Override
    public boolean equals(final Object object) {
        if (object == null || !(object instanceof DownloadTask)) {
            return false;
        }
        final DownloadTask downloadTask = (DownloadTask) object;
        return downloadTask.getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    protected DownloadTaskPool getDownloadTaskPool() {
        return mDownloadTaskPool;
    }

    protected IDownloadsQueue getDownloadsQueue() {
        return mDownloadsQueue;
    }

    @Override
    public String toString() {
        // Calls hasTask, so a subclass's pending state appears in the text.
        return "key=" + getKey() + " parentKey=" + getParentKey() + " hasTask=" + hasTask() + " " + super.toString();
    }
}
