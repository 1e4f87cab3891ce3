/*
 * Abstract broadcast receiver base that keeps a list of callbacks of any type, without duplicates,
 * for subclasses to read.
 */
package by.a1.commonUtils.managers.base;

import android.content.BroadcastReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSystemPropertyChangeReceiver<TCallback> extends BroadcastReceiver {

    /**
     * The copy-on-write list lets callers iterate while callbacks change. Add, remove and clear
     * also lock it, so the contains check and the add happen as one step.
     */
    protected final List<TCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public void addCallback(TCallback callback) {
        synchronized (mCallbacks) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    public void removeAllCallbacks() {
        synchronized (mCallbacks) {
            mCallbacks.clear();
        }
    }

    public void removeCallback(TCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }
}
