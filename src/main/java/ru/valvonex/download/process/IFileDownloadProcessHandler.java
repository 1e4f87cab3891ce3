/*
 * Declares the download controller. initContext sets up the downloader with two non-empty keys and
 * must come first. Storage and notification helpers are injected through setters. Per-key calls
 * start, pause, resume, remove or cancel downloads and report status to a DownloadTaskListener.
 * EMPTY holds a shared EmptyFileDownloadProcessHandler instance.
 */
package ru.valvonex.download.process;

import android.content.Context;

import ru.valvonex.download.notification.IForegroundNotificationCenter;
import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.format.ContentQuality;

public interface IFileDownloadProcessHandler {

    IFileDownloadProcessHandler EMPTY = new EmptyFileDownloadProcessHandler();

    void initContext(Context context, byte[] secretKey, byte[] ivKey);

    DownloadErrorType getErrorType(Throwable e);

    ContentQuality getContentQuality(int quality);

    void setTargetStorage(int targetStorage, Context context);

    void setConnectTypeWiFi(boolean isWiFi);

    void load(IDownloadTask downloadTask);

    boolean updateStatusForItem(String key, DownloadTaskListener listener);

    boolean requestStatus(String key, DownloadTaskListener listener);

    String generatePath(String key);

    boolean isGeneratedPathOnSdCard();

    /**
     * In FilesDownloadProcessHandler, false means the key was not pooled or the queue refused to
     * resume it.
     */
    boolean resume(String key);

    void setDownloadStorageHandler(IDownloadStorageHandler downloadStorageHandler);

    void setForegroundNotificationCenter(IForegroundNotificationCenter notificationCenter);

    boolean pause(String key);

    void remove(String key, boolean isFile, boolean isUpload);

    void cancelTask(String key);

    /**
     * FilesDownloadProcessHandler passes the flag to the storage handler's isFilesOK unchanged.
     */
    boolean isFilesOK(String key, boolean deleteIfNotEnoughFreeSpace);

    void stopAndClearQueue();

    void pauseAll();

    void resumeAll();

    void hidePausedTask();

    void showPausedTask(String key);

    void cancelAllNotifications();

}
