/*
 * Registry of download tasks by string key, through which tasks find their parents and children.
 */
package ru.valvonex.download.task;

public interface DownloadTaskPool {
    IDownloadTask getTask(final String key);
    /** Method for fast access */
    IDownloadTask getTask(final int key);

    IDownloadTask[] getAllTasks();

    void putTask(final String key, final IDownloadTask task);

    void removeTask(String key);

    boolean isContainsTask(final String key);

}
