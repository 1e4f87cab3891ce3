/*
 * Process handler that does nothing: it ignores every command, its boolean queries return false,
 * and lookups such as getContentQuality, getErrorType and generatePath return null. It does not
 * keep the context, hash arrays, storage handler or notification center passed in, so later calls
 * behave the same whatever was set up.
 */
package ru.valvonex.download.process;

import android.content.Context;

import ru.valvonex.download.notification.IForegroundNotificationCenter;
import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.format.ContentQuality;

public class EmptyFileDownloadProcessHandler implements IFileDownloadProcessHandler {
    @Override
    public void initContext(Context context, byte[] localServiceHash, byte[] referenceServiceHash) {
    }

    @Override
    public boolean isFilesOK(String key, boolean isSetMainStorage) {
        // No file is ever reported as present, whichever storage is asked about.
        return false;
    }

    @Override
    public void setTargetStorage(int value, Context ctx) {
    }

    @Override
    public void setConnectTypeWiFi(boolean isWiFiConnected) {
    }

    @Override
    public void setDownloadStorageHandler(IDownloadStorageHandler handler) {
    }

    @Override
    public void pauseAll() {
    }

    @Override
    public void resumeAll() {
    }

    @Override
    public ContentQuality getContentQuality(int id) {
        return null;
    }

    @Override
    public void load(IDownloadTask downloadTask) {
    }

    @Override
    public boolean resume(String key) {
        // resume and pause report false, because no key is ever held here.
        return false;
    }

    @Override
    public boolean pause(String key) {
        return false;
    }

    @Override
    public void remove(String key, boolean change, boolean next) {
    }

    @Override
    public DownloadErrorType getErrorType(Throwable throwable) {
        // Callers get no error category back and must handle null.
        return null;
    }

    @Override
    public void setForegroundNotificationCenter(IForegroundNotificationCenter iForegroundNotificationCenter) {
    }

    @Override
    public void cancelTask(String key) {
    }

    @Override
    public void hidePausedTask() {
    }

    @Override
    public void showPausedTask(String key) {
    }

    @Override
    public void cancelAllNotifications() {
    }

    @Override
    public void stopAndClearQueue() {
    }

    @Override
    public boolean updateStatusForItem(String id, DownloadTaskListener downloadTaskListener) {
        // Status requests report false and never call the given listener.
        return false;
    }

    @Override
    public boolean requestStatus(String key, DownloadTaskListener downloadTaskListener) {
        return false;
    }

    @Override
    public boolean isGeneratedPathOnSdCard() {
        return false;
    }

    @Override
    public String generatePath(String contentId) {
        return null;
    }
}
