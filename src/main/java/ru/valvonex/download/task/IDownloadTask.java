package ru.valvonex.download.task;

import ru.valvonex.models.files.SubtitlesFile;

/**
 * A download: a single file, or a container whose parts are tasks of their own. A task hears the
 * events of its parts, so it is a listener too.
 */
public interface IDownloadTask extends DownloadTaskListener {

    String getKey();

    String getUrl();

    String getPath();

    String getParentKey();

    boolean hasParentTask();

    IDownloadTask getParentTask();

    boolean isContainer();

    boolean isOnSdCard();

    boolean needForceReDownload();

    /** Adds this task to its downloads queue. */
    void load();

    boolean hasTask();

    /** The tasks to download next, or null when none is left. */
    IDownloadTask[] getTask();

    void removeChildTasks();

    void setProgress(int progress);

    int getProgress();

    void setSizeInBytes(long sizeInBytes);

    long getSizeInBytes();

    SubtitlesFile[] getSubtitlesFiles();
}
