/*
 * Process-wide singleton pool that holds tasks in a SparseArray indexed by the hash code of each
 * string key. String lookups go through that hash, so two keys with equal hash codes share one
 * slot, and the later put replaces the earlier task. Removing a task first lets it remove its own
 * children, which recurses through containers.
 */
package ru.valvonex.download.task;

import android.util.SparseArray;

public final class DownloadTaskPoolImpl implements DownloadTaskPool {
    private static final DownloadTaskPool INSTANCE = new DownloadTaskPoolImpl();

    public static DownloadTaskPool getInstance() {
        return INSTANCE;
    }

    private final SparseArray<IDownloadTask> mPool = new SparseArray<>();

    private DownloadTaskPoolImpl() { }

    @Override
    public IDownloadTask getTask(final String key) {
        // A null key returns null here, while the other string methods call hashCode on the key
        // directly.
        return key == null ? null : getTask(getIdForKey(key));
    }

    @Override
    public IDownloadTask getTask(final int id) {
        return mPool.get(id);
    }

    @Override
    public IDownloadTask[] getAllTasks() {
        // Builds a new array in ascending id order, since SparseArray keeps its keys sorted; later
        // pool changes do not affect it.
        final IDownloadTask[] downloadTasks = new IDownloadTask[mPool.size()];
        for (int i = 0; i < mPool.size(); i++) {
            downloadTasks[i] = mPool.valueAt(i);
        }
        return downloadTasks;
    }

    @Override
    public void putTask(final String key, final IDownloadTask task) {
        putTask(getIdForKey(key), task);
    }

    @Override
    public void removeTask(final String key) {
        removeTask(getIdForKey(key));
    }

    @Override
    public boolean isContainsTask(final String key) {
        return isContainsTask(getIdForKey(key));
    }

    private static int getIdForKey(final String key) {
        return key.hashCode();
    }

    private void putTask(final int id, final IDownloadTask task) {
        mPool.put(id, task);
    }

    /**
     * Invokes {@link IDownloadTask#removeChildTasks()} on task with key
     * {@code id} and deletes task by passed {@code id} from pool, if task
     * is null, nothing happens.
     */
    private void removeTask(final int id) {
        final IDownloadTask task = getTask(id);
        if (task != null) {
            task.removeChildTasks();
            mPool.remove(id);
        }
    }

    private boolean isContainsTask(final int id) {
        // indexOfKey tells a missing id apart from one mapped to null.
        return mPool.indexOfKey(id) >= 0;
    }
}
