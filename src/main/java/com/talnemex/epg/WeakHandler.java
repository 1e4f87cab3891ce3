/*
 * Hands Handler messages to an object held only weakly, so a queued message never keeps that
 * object alive.
 */
package com.talnemex.epg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mRef;

    public WeakHandler(Looper looper, T referencedObject) {
        super(looper);
        mRef = new WeakReference<>(referencedObject);
    }

    public WeakHandler(T referencedObject) {
        mRef = new WeakReference<>(referencedObject);
    }

    @Override
    public final void handleMessage(Message msg) {
        final T t = mRef.get();
        // Once the target has been garbage collected, the message is dropped and the subclass is
        // never called.
        if (t == null) return;
        handleMessage(msg, t);
    }

    protected abstract void handleMessage(Message msg, T ref);
}
