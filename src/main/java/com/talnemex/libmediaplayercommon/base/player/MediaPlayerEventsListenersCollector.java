package com.talnemex.libmediaplayercommon.base.player;

import by.a1.common.player.qos.PlayerQOS;

import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;

import java.util.ArrayList;

/**
 * Keeps track of {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener} and
 * notify the states.
 * It should use this class instead of instances of
 * {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener} so the same object could be registered.
 */
public final class MediaPlayerEventsListenersCollector implements IMediaPlayerEventsListener {

    /**
     * Never iterated directly. Dispatch works on a snapshot from collectListeners(), so a listener
     * may add or remove listeners during a callback without a ConcurrentModificationException.
     * Changes take effect from the next event.
     */
    private final ArrayList<IMediaPlayerEventsListener> mListeners = new ArrayList<>(4);

    /**
     * Cached so that listeners added later are attached at once. It is replaced on every
     * onAttachMediaPlayer(); null if the constructor got null.
     */
    private IMediaPlayer mPlayer;

    /**
     * Constructor.
     * The player instance is passed to listeners through
     * {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener#onAttachMediaPlayer(IMediaPlayer)}
     * when they are added.
     *
     * @param player instance of media player
     */
    public MediaPlayerEventsListenersCollector(TalneMexMediaPlayer player) {
        // The assignment compiles only because TalneMexMediaPlayer is an IMediaPlayer. This player
        // stays attached until onAttachMediaPlayer() supplies another one.
        mPlayer = player;
    }

    /**
     * Returns the listeners count.
     */
    public int size() {
        return mListeners.size();
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    @Override
    public void onAttachMediaPlayer(IMediaPlayer player) {
        //cache this player instance, in case if clients register new listeners
        mPlayer = player;

        // Cache first, then snapshot: a listener added during this loop is left out of the
        // snapshot, but addListener() already attaches it to the new player.
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onAttachMediaPlayer(player);
        }
    }

    /**
     * Adds the listener. A null listener is ignored.
     * 
     * If an inner player instance is not null, then
     * {@link com.talnemex.libmediaplayercommon.base.player.IMediaPlayer}
     * instance will be attached to a new listener.
     *
     * @param listener one more listener to add
     */
    public void addListener(IMediaPlayerEventsListener listener) {
        if (listener == null) return;

        // attach this listener as early as possible
        // so new listener could use attached media player instance
        // in onAttach... methods
        if (mPlayer != null) {
            // A null cached player means the listener is attached only at the next
            // onAttachMediaPlayer().
            listener.onAttachMediaPlayer(mPlayer);
        }
        // Duplicates are not rejected. A listener added twice receives every event twice and must
        // be removed twice.
        synchronized (this) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes the listener. A null listener is ignored.
     * 
     * @param ls Listener to be removed
     */
    public synchronized void removeListener(IMediaPlayerEventsListener ls) {
        if (ls == null) return;
        
        // Removes only the first element equal to ls.
        mListeners.remove(ls);
    }
    
    /**
     * Clear listeners list
     */
    public synchronized void clear() {
        // The cached player is kept, so listeners added after clear() are still attached at once.
        mListeners.clear();
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onReset() {
        // Every dispatcher follows this pattern: take a snapshot and return when it is null, which
        // means no listeners.
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onReset();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onSetDataSource(final String url, final int streamId) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onSetDataSource(url, streamId);
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onStatistics(final PlayerQOS qos) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onStatistics(qos);
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onPrepareAsync() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onPrepareAsync();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onPrepareSync() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onPrepareSync();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onStart() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onStart();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onStop() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onStop();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onPause() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onPause();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onBufferingUpdate(final int percent) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onBufferingUpdate(percent);
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onCompletion() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onCompletion();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onError(final int what, final int extra) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onError(what, extra);
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onInfo(final int what, final int extra) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onInfo(what, extra);
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onPrepared() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onPrepared();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onSeekComplete() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onSeekComplete();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onVideoSizeChanged(final int width, final int height) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onVideoSizeChanged(width, height);
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onRelease() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onRelease();
        }
    }

    /**
     * From {@link com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener}
     */
    public void onSeek(final int positionMs) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners == null) return;

        for (final IMediaPlayerEventsListener l : listeners) {
            l.onSeek(positionMs);
        }
    }

    /**
     * Collects listeners to array from current collection
     *
     * @return collected listeners array or null if the collection is empty
     */
    private synchronized IMediaPlayerEventsListener[] collectListeners() {
        final int len = mListeners.size();
        // An empty list yields null, not an empty array; every dispatcher checks for it.
        if (len <= 0) return null;

        // Synchronized so the copy is taken under the same lock on every call. The listeners are
        // invoked outside that lock.
        return mListeners.toArray(new IMediaPlayerEventsListener[len]);
    }
}
