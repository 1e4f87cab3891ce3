/*
 * Declares the download queue that the process handler drives. Tasks are added, paused, resumed
 * and removed by task or key, and their state is queried per key as active, waiting or paused. The
 * queue also keeps a separate set of prepare-download keys. Because it extends
 * DownloadTaskListener, the queue can itself receive task callbacks. Queue listeners get change
 * notices, and a loading listener is asked to start downloads and to show or hide notifications.
 */
package ru.valvonex.download.process;

import java.util.Collection;

import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.IDownloadTask;

public interface IDownloadsQueue extends DownloadTaskListener {

    IDownloadsQueue EMPTY = new EmptyDownloadsQueue();

    void add(IDownloadTask downloadTask);

    void remove(String key, boolean shouldDeleteFile,
                boolean shouldDeleteOnlyForOmittedContentDownloadTask);

    boolean contains(String key);

    void pause(IDownloadTask downloadTask);

    boolean resume(IDownloadTask downloadTask);

    boolean isPaused(String key);

    boolean isActive(String key);

    boolean isWaiting(String key);

    void putPrepareDownloadKey(String key);

    boolean containsPrepareDownloadKey(String key);

    void removePrepareDownloadKey(String key);

    void resumeAll();

    String getActiveTaskKey();

    String getFirstPausedTaskKey();

    void clear();

    String[] getPrepareDownloadKey();

    void addQueueListener(DownloadsQueueListener listener);

    void removeQueueListener(DownloadsQueueListener listener);

    void addLoadingListener(LoadingListener listener);

    interface DownloadsQueueListener {

        void onQueueAdded(IDownloadTask downloadTask, String state, int progress);

        /**
         * FilesDownloadProcessHandler reports autoPausedKeys as paused, then autoPendingKeys as
         * pending, using each pooled task's stored progress.
         */
        void onQueueChange(String skeepLoadKey, int size, Collection<String> autoPendingKeys,
                           Collection<String> autoPausedKeys);

    }

    interface LoadingListener {

        void load(IDownloadTask downloadTask);

        void showPausedTask(String key);

        void hidePausedTask();

        void cancelAllNotifications();

    }

}
