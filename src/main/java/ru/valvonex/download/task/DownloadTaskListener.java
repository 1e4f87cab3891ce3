package ru.valvonex.download.task;

import ru.valvonex.models.DownloadErrorType;

/**
 * Events of a download task. The url argument of onStart, onPaused and onCancelled carries the
 * task's key where the handler reports it.
 */
public interface DownloadTaskListener {

    void onStart(String url, IDownloadTask task);

    void onPending(IDownloadTask task);

    void onCompleted(IDownloadTask task);

    void onProgress(IDownloadTask task);

    void onFailed(IDownloadTask task, DownloadErrorType errorType);

    void onPaused(String url, IDownloadTask task);

    void onCancelled(String url, IDownloadTask task);
}
