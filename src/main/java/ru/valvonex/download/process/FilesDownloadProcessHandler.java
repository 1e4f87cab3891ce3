/*
 * Connects the app's download tasks to the FileDownloader library. load() starts one library
 * download per non-container sub-task, using an id derived from the task's string key, and stores
 * every item in the task pool. The library then calls back into this listener (started, progress,
 * paused, pending, completed, error), and each event is matched to the pooled IDownloadTask and
 * passed on to its callbacks. Pause, resume and removal go to both the downloads queue and the
 * library, while paths, file checks, error types and quality come from injected helpers. A single
 * flag tracks the foreground notification, which is raised on start or progress and dropped on
 * pause, completion, error, cancel or queue clear. initContext must run before any download, and a
 * storage handler must be set before anything generates a path.
 */
package ru.valvonex.download.process;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.Collection;

import ru.valvonex.download.error.IDownloadErrorDispatcher;
import ru.valvonex.download.notification.IForegroundNotificationCenter;
import ru.valvonex.download.quality.IDownloadQualityResolver;
import ru.valvonex.download.task.ContentDownloadTask;
import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.DownloadTaskPool;
import ru.valvonex.download.task.FileDownloadTask;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

/**
 * Extends the library's large-file listener, so progress and pause callbacks carry long byte
 * counts. Every library task created in load() is given this object as its listener.
 */
public final class FilesDownloadProcessHandler
        extends
        FileDownloadLargeFileListener
        implements
        IFileDownloadProcessHandler,
        IDownloadsQueue.DownloadsQueueListener,
        IDownloadsQueue.LoadingListener {

    /**
     * Passed to setAutoRetryTimes on each library task, so the library retries a failing download
     * up to this many times before error() is called.
     */
    private static final int MAX_AUTO_RETRY_TIMES = 3;

    public static final boolean CRYPTO_FILES = true;

    /**
     * Initial value of mConnectTypeWiFI, so downloads do not require Wi-Fi until
     * setConnectTypeWiFi(true) is called.
     */
    public static final boolean DEFAULT_CONNECT_TYPE_WIFI = false;

    /**
     * Tag slot in which each library task stores its string key. getOrGenerateDownloadTask reads
     * the key back from here when the pool has no task for the library id.
     */
    private static final int TAG_KEY = 100;

    private static final boolean DEBUG = false;
    private static final String TAG = FilesDownloadProcessHandler.class.getName();

    /**
     * Looked up both by string key and by the library's int id, so both lookups must resolve to
     * the same pooled task.
     */
    private final DownloadTaskPool mDownloadTasksPool;
    private final IDownloadErrorDispatcher mDownloadErrorDispatcher;
    private final IDownloadQualityResolver mDownloadQualityResolver;
    private final IDownloadsQueue mDownloadsQueue;

    /**
     * Null until setDownloadStorageHandler is called. generatePath, isGeneratedPathOnSdCard,
     * setTargetStorage, remove and isFilesOK use it without a null check.
     */
    private IDownloadStorageHandler mDownloadStorageHandler;
    /**
     * Optional: every use is null-checked, and without it no foreground or paused notification is
     * shown.
     */
    private IForegroundNotificationCenter mForegroundNotificationCenter;
    /**
     * Read only when a library task is built in load(), so changing it affects later downloads
     * only.
     */
    private boolean mConnectTypeWiFI = DEFAULT_CONNECT_TYPE_WIFI;
    /**
     * True only after startForeground actually posted a notification, and cleared by every
     * stopForeground call. progress() checks it so the notification is not re-posted on each
     * update.
     */
    private boolean mIsOnForeground = false;

    public FilesDownloadProcessHandler(DownloadTaskPool downloadTasksPool,
                                       IDownloadErrorDispatcher downloadErrorDispatcher,
                                       IDownloadQualityResolver downloadQualityResolver,
                                       IDownloadsQueue downloadsQueue) {
        mDownloadTasksPool = downloadTasksPool;
        mDownloadErrorDispatcher = downloadErrorDispatcher;
        mDownloadQualityResolver = downloadQualityResolver;

        mDownloadsQueue = downloadsQueue;
        // Subscribes twice. As a queue listener it receives auto-paused and auto-pending keys
        // through onQueueChange, and as a loading listener the queue calls load() and the
        // notification methods on it.
        mDownloadsQueue.addQueueListener(this);
        mDownloadsQueue.addLoadingListener(this);
    }

    @Override
    public void setDownloadStorageHandler(IDownloadStorageHandler downloadStorageHandler) {
        mDownloadStorageHandler = downloadStorageHandler;
    }

    /**
     * Необходимо вызвать до использованием класса для информации об encypt/decrypt.
     * Если secretKey или ivKey равны null или пустые - будет сгенерировано исключение
     */
    @Override
    public void initContext(Context context, byte[] secretKey, byte[] ivKey) {
        // All four checks run before FileDownloader.init, so the library is never initialised when
        // either key is null or empty.
        if (secretKey == null) {
            throw new IllegalArgumentException("secretKey is null");
        }

        if (secretKey.length == 0) {
            throw new IllegalArgumentException("secretKey is empty");
        }

        if (ivKey == null) {
            throw new IllegalArgumentException("ivKey is null");
        }

        if (ivKey.length == 0) {
            throw new IllegalArgumentException("ivKey is empty");
        }

        FileDownloadLog.NEED_LOG = false;
        // Installs KeyIdGenerator as the library's id generator and builds the output stream
        // creator from both keys, so the library writes its files through that creator.
        FileDownloader.init(context, new DownloadMgrInitialParams.InitCustomMaker()
                .idGenerator(new KeyIdGenerator())
                .outputStreamCreator(new CipherFileDownloadRandomAccessFile.Creator(secretKey, ivKey)));
    }

    @Override
    public DownloadErrorType getErrorType(Throwable e) {
        return mDownloadErrorDispatcher.getErrorType(e);
    }

    @Override
    public ContentQuality getContentQuality(int quality) {
        return mDownloadQualityResolver.getContentQuality(quality);
    }

    @Override
    public void setTargetStorage(int storageType, Context context) {
        mDownloadStorageHandler.setTargetStorage(storageType, context);
    }

    @Override
    public void setConnectTypeWiFi(boolean isWiFi) {
        mConnectTypeWiFI = isWiFi;
    }

    @Override
    public void setForegroundNotificationCenter(IForegroundNotificationCenter notificationCenter) {
        mForegroundNotificationCenter = notificationCenter;
    }

    @Override
    public void load(IDownloadTask task) {
        log(task);
        // A task without sub-tasks is not downloaded. Assert.fail is called, and the task is then
        // reported completed at once so its listeners still get a final callback.
        if (task.hasTask()) {
            final IDownloadTask[] subTask = task.getTask();
            if (subTask != null && !ArrayUtils.isEmpty(subTask)) {
                for (IDownloadTask itemTask : subTask) {
                    // Containers are not downloaded themselves but are still pooled on the next
                    // line, so every item, container or not, can be found by key later.
                    if (!itemTask.isContainer()) {
                        load(itemTask.getKey(), itemTask.getUrl(), itemTask.getPath(), itemTask.needForceReDownload());
                    }
                    mDownloadTasksPool.putTask(itemTask.getKey(), itemTask);
                }
            }
        } else {
            Assert.fail("can't load downloadTask with hasTask==false " + task + " progress=" + task.getProgress());
            task.onCompleted(task);
        }
    }

    private void load(String key, String url, String path, boolean forceReDownload) {
        log(key, url, path, forceReDownload);
        // Uses the same key.hashCode() derivation as pause, cancelTask and updateStatusForItem, so
        // those methods can reach this download from the key alone without storing the id.
        final int id = getIdForKey(key);
        KeyIdGenerator.keep(path, id);
        final BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url);
        // setPath(path, false) treats path as the target file rather than a directory. The Wi-Fi
        // requirement is fixed here from the current flag.
        final int downloadId = baseDownloadTask
                .setTag(TAG_KEY, key)
                .setPath(path, false)
                .setListener(this)
                .setWifiRequired(mConnectTypeWiFI)
                .setAutoRetryTimes(MAX_AUTO_RETRY_TIMES)
                .setForceReDownload(forceReDownload)
                .start();
        // If the id returned by start() differed from the key's hash, later pause, clear and
        // status lookups by key would miss this download.
        Assert.assertEquals(id, downloadId);
    }

    @Override
    public boolean resume(String key) {
        log(key);
        final IDownloadTask downloadTask = mDownloadTasksPool.getTask(key);
        // Returns false without touching the library when the key is not pooled. Unlike pause,
        // this path hands the work to the queue only.
        return downloadTask != null && resume(downloadTask);
    }

    private boolean resume(IDownloadTask downloadTask) {
        return mDownloadsQueue.resume(downloadTask);
    }

    @Override
    public boolean pause(String key) {
        log(key);
        // The result only says whether the pool knew the key. The library pause is still sent for
        // the key and every sub-key, so a download missing from the pool is paused too but false
        // is returned.
        boolean res = false;
        final IDownloadTask downloadTask = mDownloadTasksPool.getTask(key);
        if (downloadTask != null) {
            res = true;
            mDownloadsQueue.pause(downloadTask);
        }

        final int id = getIdForKey(key);
        FileDownloader.getImpl().pause(id);

        for (String subKey : ContentDownloadTask.getSubKeys(key)) {
            final int subId = getIdForKey(subKey);
            FileDownloader.getImpl().pause(subId);
        }

        return res;
    }

    @Override
    public void remove(String key, boolean isFile, boolean isUpload) {
        log(key, isFile, isUpload);
        // Order: the queue drops the key, the pooled task gets onCancelled, then library data and
        // files are cleared for the key and for each sub-key.
        mDownloadsQueue.remove(key, isUpload, false);

        final IDownloadTask task = mDownloadTasksPool.getTask(key);
        if (task != null) {
            onCancelled(task);
        }

        cancelTask(key);
        mDownloadStorageHandler.deleteFile(key, isFile);
        for (String subKey : ContentDownloadTask.getSubKeys(key)) {
            cancelTask(subKey);
            mDownloadStorageHandler.deleteFile(subKey, isFile);
        }
        // Called after the sub-key loop, which needs getSubKeys(key) to be read first.
        ContentDownloadTask.removeKeyFilesSuffixes(key);
    }

    @Override
    public void cancelTask(String key) {
        log(key);
        final int id = getIdForKey(key);
        // Passes the library the hash-derived id and the path the storage handler generates for
        // the key, so both must match what load() used.
        FileDownloader.getImpl().clear(id, generatePath(key));
    }

    @Override
    public boolean isFilesOK(String key, boolean deleteIfNotEnoughFreeSpace) {
        return mDownloadStorageHandler.isFilesOK(key, deleteIfNotEnoughFreeSpace);
    }

    @Override
    public void stopAndClearQueue() {
        log();
        // The queue is cleared before the library drops all task data, and the foreground
        // notification is then removed.
        mDownloadsQueue.clear();
        FileDownloader.getImpl().clearAllTaskData();
        stopForeground(true);
    }

    @Override
    public void pauseAll() {
        log();
        // Only the queue's active task is paused. Tasks waiting in the queue are left as they are.
        final IDownloadTask downloadTask = mDownloadTasksPool.getTask(mDownloadsQueue.getActiveTaskKey());
        if (downloadTask != null) {
            pause(downloadTask.getKey());
        }
    }

    @Override
    public void resumeAll() {
        log(mDownloadsQueue.getFirstPausedTaskKey());
        // Resumes the first paused task by itself, then lets the queue resume the rest.
        final IDownloadTask downloadTask = mDownloadTasksPool.getTask(mDownloadsQueue.getFirstPausedTaskKey());
        if (downloadTask != null) {
            resume(downloadTask);
        }
        mDownloadsQueue.resumeAll();
    }

    @Override
    public void showPausedTask(String key) {
        log(key);
        final IDownloadTask downloadTask = mDownloadTasksPool.getTask(key);
        // Does nothing when the key is not pooled or no notification center is set.
        if (downloadTask != null && mForegroundNotificationCenter != null) {
            mForegroundNotificationCenter.showPausedNotification(downloadTask);
        }
    }

    @Override
    public void hidePausedTask() {
        log();
        if (mForegroundNotificationCenter != null) {
            mForegroundNotificationCenter.hidePausedNotification();
        }
    }


    @Override
    public void cancelAllNotifications() {
        log();
        if (mForegroundNotificationCenter != null) {
            mForegroundNotificationCenter.cancelAll();
        }
    }

    @Override
    protected void started(BaseDownloadTask task) {
        log(task);
        IDownloadTask downloadTask = getOrGenerateDownloadTask(task);
        downloadTask.onStart(downloadTask.getKey(), downloadTask);
        // A sub-task uses its parent's key, so all files of one content share the parent's
        // foreground notification.
        final String startForegroundKey = downloadTask.getParentKey() != null ? downloadTask.getParentKey() : downloadTask.getKey();
        startForeground(startForegroundKey);
    }

    @Override
    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        // Example: 512 of 2048 bytes gives 25.
        final int progress = getDownloadProgressPercent(soFarBytes, totalBytes);
        final IDownloadTask downloadTask = getOrGenerateDownloadTask(task);
        downloadTask.setProgress(progress);
        downloadTask.setSizeInBytes(totalBytes);
        downloadTask.onProgress(downloadTask);
        // Retries the foreground start on each progress event while the flag is false, for example
        // when the notification center returned no notification at start or after a pause dropped
        // it.
        if (!mIsOnForeground) {
            final String startForegroundKey = downloadTask.getParentKey() != null ? downloadTask.getParentKey() : downloadTask.getKey();
            startForeground(startForegroundKey);
        }
    }

    /**
     * Ignored: this callback changes no task state and no foreground state.
     */
    @Override
    protected void warn(BaseDownloadTask task) {
    }

    @Override
    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        log(task, soFarBytes, totalBytes);
        final int progress = getDownloadProgressPercent(soFarBytes, totalBytes);
        final IDownloadTask downloadTask = getOrGenerateDownloadTask(task);
        // status 0: the task is no longer known to the downloader, so it was cancelled
        if (FileDownloader.getImpl().getStatus(task.getId(), null) == 0) {
            onCancelled(downloadTask);
        } else {
            paused(downloadTask, progress);
        }
    }

    private void paused(IDownloadTask downloadTask, int progress) {
        log(downloadTask, progress);
        downloadTask.setProgress(progress);
        downloadTask.onPaused(downloadTask.getKey(), downloadTask);
        // Passes false so the notification is kept on newer Android versions. stopForeground still
        // removes it on KitKat and lower.
        stopForeground(false);
    }

    @Override
    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        log(task, soFarBytes, totalBytes);
        final int progress = getDownloadProgressPercent(soFarBytes, totalBytes);
        pending(getOrGenerateDownloadTask(task), progress);
    }

    /**
     * Touches only the task: pending tasks do not change the foreground state.
     */
    private static void pending(IDownloadTask downloadTask, int progress) {
        log(downloadTask, progress);
        downloadTask.setProgress(progress);
        downloadTask.onPending(downloadTask);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        log(task);
        IDownloadTask downloadTask = getOrGenerateDownloadTask(task);
        // Forced to 100 instead of computed from bytes, and the size is taken from the library's
        // large-file total.
        downloadTask.setProgress(100);
        downloadTask.setSizeInBytes(task.getLargeFileTotalBytes());
        downloadTask.onCompleted(downloadTask);
        // Foreground is dropped for a stand-alone task, or when the parent no longer reports
        // hasTask(). A sub-task whose parent still has tasks leaves it running.
        final boolean isTaskStopForeground = !downloadTask.hasParentTask() || !downloadTask.getParentTask().hasTask();
        if (isTaskStopForeground) {
            stopForeground(true);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        log(task, e);
        IDownloadTask downloadTask = getOrGenerateDownloadTask(task);
        // The library's throwable is mapped by the error dispatcher, and the notification is
        // removed.
        downloadTask.onFailed(downloadTask, getErrorType(e));
        stopForeground(true);
    }

    /**
     * Reached from remove() and from paused() when the library status is 0. It always removes the
     * notification.
     */
    protected void onCancelled(IDownloadTask downloadTask) {
        log(downloadTask);
        downloadTask.onCancelled(downloadTask.getKey(), downloadTask);
        stopForeground(true);
    }

    /**
     * @return был ли сообщён слушателю статус задачи
     */
    @Override
    public boolean updateStatusForItem(String key, DownloadTaskListener listener) {
        // Queue state wins over library state. Active or waiting keys report pending, and paused
        // keys report paused, but only when the key is pooled. Otherwise the check falls through
        // to the library.
        if (mDownloadsQueue.isActive(key) || mDownloadsQueue.isWaiting(key)) {
            final IDownloadTask task = mDownloadTasksPool.getTask(key);
            if (task != null) {
                listener.onPending(task);
                return true;
            }
        }

        if (mDownloadsQueue.isPaused(key)) {
            final IDownloadTask task = mDownloadTasksPool.getTask(key);
            if (task != null) {
                listener.onPaused(key, task);
                return true;
            }
        }

        // Looks in the library's running list by the key's id, then by each sub-key's id, and
        // takes the first match.
        BaseDownloadTask.IRunningTask runningTask = FileDownloadList.getImpl().get(getIdForKey(key));
        if (runningTask == null) {
            for (String keySuffix : ContentDownloadTask.getSubKeys(key)) {
                final String suffixKey = keySuffix;
                runningTask = FileDownloadList.getImpl().get(getIdForKey(suffixKey));
                if (runningTask != null) {
                    break;
                }
            }
        }

        if (runningTask == null) {
            return false;
        }
        final BaseDownloadTask task = runningTask.getOrigin();

        final byte status = task.getStatus();
        IDownloadTask downloadTask = getOrGenerateDownloadTask(task);
        // For a sub-task, size and progress from the sub-file's byte counts are written to the
        // parent, and the parent is what the listener receives.
        if (downloadTask.hasParentTask()) downloadTask = downloadTask.getParentTask();
        downloadTask.setSizeInBytes(task.getLargeFileTotalBytes());
        downloadTask.setProgress(getDownloadProgressPercent(task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes()));
        // Status values are grouped by the callback they produce. Status 0 reports nothing, like a
        // missing running task, and any unlisted status returns true without a callback.
        switch (status) {
            case 10:
            case 11:
            case -4:
            case 1:
            case 2:
            case 5:
                listener.onProgress(downloadTask);
                return true;
            case 6:
                listener.onStart(key, downloadTask);
                listener.onProgress(downloadTask);
                return true;
            case 3:
                listener.onProgress(downloadTask);
                return true;
            case -2:
                listener.onPaused(key, downloadTask);
                return true;
            case -3:
            case 4:
                listener.onCompleted(downloadTask);
                return true;
            case -1:
                listener.onFailed(downloadTask, getErrorType(task.getErrorCause()));
                return true;
            case 0:
                return false;
            default:
                return true;
        }
    }

    @Override
    public String generatePath(String key) {
        return mDownloadStorageHandler.generatePath(key);
    }

    @Override
    public boolean isGeneratedPathOnSdCard() {
        return mDownloadStorageHandler.isGeneratedPathOnSdCard();
    }

    private void startForeground(String startForegroundKey) {
        log(startForegroundKey, mIsOnForeground);
        // The flag is set only after a non-null notification is posted, so later calls keep
        // retrying until one is available.
        if (mIsOnForeground) return;
        if (mForegroundNotificationCenter != null) {
            final Notification notification = mForegroundNotificationCenter.getForegroundNotification(startForegroundKey);
            if (notification != null) {
                FileDownloader.getImpl().
                        startForeground(mForegroundNotificationCenter.getForegroundNotificationId(), notification);
                mIsOnForeground = true;
            }
        }
    }

    private void stopForeground(boolean isRemoveNotification) {
        log(isRemoveNotification);
        mIsOnForeground = false;
        // On KitKat and lower the notification is always removed, whatever the caller asked for.
        isRemoveNotification = isRemoveNotification || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
        if (isRemoveNotification) {
            FileDownloader.getImpl().stopForeground(true);
        } else {
            FileDownloader.getImpl().stopForeground(false);
        }
    }

    private static int getIdForKey(String key) {
        // Two keys with equal hash codes map to the same library id.
        return key.hashCode();
    }

    private static int getDownloadProgressPercent(long downloadSize, long fileSize) {
        // Negative byte counts count as 0, and a total of 0 or less divides by 1. For example, 300
        // bytes with total 0 gives 30000, which is clamped to 100.
        final int result = (int) ((Math.max(downloadSize, 0) / Math.max(fileSize, 1d)) * 100d);
        return Math.min(result, 100);
    }

    private IDownloadTask getOrGenerateDownloadTask(BaseDownloadTask task) {
        // The pool is looked up by the library's int id. A FileDownloadTask built here from the
        // tagged key is not added to the pool by this method.
        IDownloadTask downloadTask = mDownloadTasksPool.getTask(task.getId());
        final String key = (String) task.getTag(TAG_KEY);
        if (downloadTask == null) {
            downloadTask = new FileDownloadTask(key, task.getUrl(), generatePath(key),
                    isGeneratedPathOnSdCard(), mDownloadTasksPool, mDownloadsQueue);
        }

        return downloadTask;
    }

    @Override
    public boolean requestStatus(String key, DownloadTaskListener listener) {
        // Same result and callbacks as updateStatusForItem.
        return updateStatusForItem(key, listener);
    }

    /**
     * Does nothing, but each call still evaluates its arguments into an array.
     */
    private static void log(Object... args) {
    }

    @Override
    public void onQueueAdded(IDownloadTask downloadTask, String key, int position) {}

    @Override
    public void onQueueChange(String skeepLoadKey, int size, Collection<String> autoPendingKeys, Collection<String> autoPausedKeys) {
        // Only the two key collections are used: paused keys are handled before pending ones, and
        // keys missing from the pool are skipped. Each paused key also calls
        // stopForeground(false).
        log(skeepLoadKey, size, autoPendingKeys, autoPausedKeys);
        for (String pausedKey : autoPausedKeys) {
            final IDownloadTask downloadTask = mDownloadTasksPool.getTask(pausedKey);
            if (downloadTask != null) paused(downloadTask, downloadTask.getProgress());
        }
        for (String pendingKey : autoPendingKeys) {
            final IDownloadTask downloadTask = mDownloadTasksPool.getTask(pendingKey);
            if (downloadTask != null) pending(downloadTask, downloadTask.getProgress());
        }
    }
}
