/*
 * Leaf download of a single file to a fixed path. It offers itself as its only work until
 * onCompleted marks it downloaded. It also holds the progress and size values that are set on it,
 * which a parent container reads when these events are forwarded.
 */
package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;

public class FileDownloadTask extends DownloadTask {
    private int mProgress = 0;
    private long mSizeInBytes = 0;
    private boolean mIsDownloaded = false;

    private final String mPath;

    public FileDownloadTask(final String key, final String url,
                            final String parentTaskKey, final String path,
                            final boolean isOnSdCard, final boolean isNeedForceRedownload,
                            final DownloadTaskPool downloadTaskPool, final IDownloadsQueue downloadsQueue) {
        super(key, url, parentTaskKey, isOnSdCard, isNeedForceRedownload, downloadTaskPool, downloadsQueue);
        mPath = path;
    }

    /**
     * Convenience constructor for a standalone file, with no parent and no forced re-download.
     */
    public FileDownloadTask(final String key, final String url,
                            final String path, final boolean isOnSdCard,
                            final DownloadTaskPool downloadTaskPool, final IDownloadsQueue downloadsQueue) {
        this(key, url, null, path, isOnSdCard, false, downloadTaskPool, downloadsQueue);
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    public void onCompleted(final IDownloadTask task) {
        // Set first so that hasTask and getTask stop offering this file before the parent is told.
        mIsDownloaded = true;
        super.onCompleted(FileDownloadTask.this);
    }

    /**
     * A leaf has no children to remove from the pool.
     */
    @Override
    public void removeChildTasks() {

    }

    @Override
    public boolean hasTask() {
        return !mIsDownloaded;
    }

    @Override
    public IDownloadTask[] getTask() {
        // Returns itself as the only work item while not downloaded, and null afterwards.
        return mIsDownloaded ? null : new FileDownloadTask[]{FileDownloadTask.this};
    }

    @Override
    public void setProgress(final int progress) {
        mProgress = progress;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setSizeInBytes(final long sizeInBytes) {
        // DashDownloadTask reads this value from its media children on progress and on completion.
        mSizeInBytes = sizeInBytes;
    }

    @Override
    public long getSizeInBytes() {
        return mSizeInBytes;
    }
}
