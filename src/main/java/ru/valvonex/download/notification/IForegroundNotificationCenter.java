package ru.valvonex.download.notification;

import android.app.Notification;

import ru.valvonex.download.task.IDownloadTask;

/**
 * The notifications of the download service: the foreground one of the running download, and the
 * one of a paused download.
 */
public interface IForegroundNotificationCenter {

    int getForegroundNotificationId();

    /** Null when there is nothing to show for the key. */
    Notification getForegroundNotification(String key);

    void showPausedNotification(IDownloadTask downloadTask);

    void hidePausedNotification();

    void cancelAll();
}
