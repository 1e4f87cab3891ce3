package com.mediaplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.util.HashMap;

/**
 * Stand-in for the native player engine's SDK (a closed engine that no registry serves): the player. It shows
 * nothing on a screen and decodes nothing, but keeps a player's states as its callers read them: a source is
 * prepared with the length that the platform's metadata reader finds for it (-1, a live stream, when none),
 * its position runs with the clock while started, stops when paused, moves on a seek and completes at the
 * end. Its callbacks come on the main thread, as the engine's do.
 */
public class MediaPlayerNative {

    public interface OnErrorListener {
        boolean onError(MediaPlayerNative mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayerNative mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerNative mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerNative mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayerNative mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayerNative mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerNative mp, int width, int height);
    }

    public interface OnSubtitleListener {
        void onSubtitle(String text);
    }

    public static class TrackInfo {
        private int mTrackType;
        private boolean mPlayback;
        private int mBitrate;
        private String mName;
        private String mLanguage;
        private int mWidth;
        private int mHeight;
        private long mSize;
        private int mId;

        public int getTrackType() { return mTrackType; }
        public boolean isPlayback() { return mPlayback; }
        public int getBitrate() { return mBitrate; }
        public String getName() { return mName; }
        public String getLanguage() { return mLanguage; }
        public int getWidth() { return mWidth; }
        public int getHeight() { return mHeight; }
        public long getSize() { return mSize; }
        public int getId() { return mId; }
    }

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, END }

    /** The engine's error for a source it can't open (as the platform player's MEDIA_ERROR_UNKNOWN, ERROR_IO). */
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayerNativeCommon mCommon = new MediaPlayerNativeCommon(this);
    private final Runnable mCompletion = this::complete;

    private State mState = State.IDLE;
    private String mUri;
    private FileDescriptor mFd;
    private int mDuration = -1;
    private long mPosition;
    private long mStartedAt;
    private boolean mLooping;
    private boolean mStatistic;

    private OnErrorListener mOnErrorListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnCompletionListener mOnCompletionListener;
    private OnPreparedListener mOnPreparedListener;

    /** The engine takes the system's DNS servers for its own resolver; the stand-in opens no connection. */
    public static void updateDNSServers(Context context) {
    }

    public MediaPlayerNativeCommon getCommon() {
        return mCommon;
    }

    /** The stand-in plays every source it is given, whatever its DRM: it decodes none. */
    public boolean setContext(Context context, int drmType) {
        return true;
    }

    /** The device's content authority (VMX CAS) id: the stand-in is no device with one. */
    public String getContentAuthoritySystemId(Context context) {
        return null;
    }

    public synchronized void setDataSourceAndSelect(String uri, int seekPositionMs, String language, String id, String licenceServer) {
        mUri = uri;
        mFd = null;
        mPosition = Math.max(seekPositionMs, 0);
        setState(State.INITIALIZED);
    }

    public synchronized void setDataSource(FileDescriptor fd) {
        mFd = fd;
        mUri = null;
        mPosition = 0;
        setState(State.INITIALIZED);
    }

    public void prepare() {
        if (mState != State.INITIALIZED && mState != State.STOPPED) {
            throw new IllegalStateException("prepare in state " + mState);
        }
        setState(State.PREPARING);
        readSource();
    }

    public void prepareAsync() {
        if (mState != State.INITIALIZED && mState != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        setState(State.PREPARING);
        new Thread(this::readSource, "MediaPlayerNative").start();
    }

    /** Reads the source's length, then tells it prepared (or failed) on the main thread. */
    private void readSource() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean opened = true;
        String duration = null;
        try {
            if (mFd != null) {
                retriever.setDataSource(mFd);
            } else {
                retriever.setDataSource(mUri, new HashMap<>());
            }
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            opened = false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        final boolean ok = opened;
        synchronized (this) {
            if (mState != State.PREPARING) {
                return;
            }
            mDuration = duration != null ? Integer.parseInt(duration) : -1;
            setState(ok ? State.PREPARED : State.IDLE);
        }
        mHandler.post(() -> {
            if (!ok) {
                if (mOnErrorListener != null) mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                return;
            }
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
            if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
        });
    }

    public synchronized void start() {
        if (mState == State.COMPLETED) {
            mPosition = 0;
        }
        if (mState != State.PREPARED && mState != State.PAUSED && mState != State.COMPLETED && mState != State.STARTED) {
            throw new IllegalStateException("start in state " + mState);
        }
        if (mState != State.STARTED) {
            mStartedAt = SystemClock.elapsedRealtime();
            setState(State.STARTED);
            scheduleCompletion();
        }
    }

    public synchronized void pause() {
        if (mState == State.STARTED) {
            mPosition = getCurrentPosition();
            mHandler.removeCallbacks(mCompletion);
            setState(State.PAUSED);
        }
    }

    public synchronized void stop() {
        mPosition = getCurrentPosition();
        mHandler.removeCallbacks(mCompletion);
        setState(State.STOPPED);
    }

    public synchronized void seekTo(int msec) {
        mPosition = mDuration > 0 ? Math.min(Math.max(msec, 0), mDuration) : Math.max(msec, 0);
        mStartedAt = SystemClock.elapsedRealtime();
        if (mState == State.STARTED) {
            scheduleCompletion();
        }
        mHandler.post(() -> {
            if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(this);
        });
    }

    public synchronized void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mUri = null;
        mFd = null;
        mPosition = 0;
        mDuration = -1;
        setState(State.IDLE);
    }

    public synchronized void release() {
        reset();
        setState(State.END);
        mOnErrorListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnCompletionListener = null;
        mOnPreparedListener = null;
    }

    public synchronized boolean isPlaying() {
        return mState == State.STARTED;
    }

    public synchronized int getCurrentPosition() {
        long position = mPosition + (mState == State.STARTED ? SystemClock.elapsedRealtime() - mStartedAt : 0);
        return (int) (mDuration > 0 ? Math.min(position, mDuration) : position);
    }

    /** The wall-clock time of the current position. */
    public synchronized long getCurrentTimestamp() {
        return mState == State.IDLE || mState == State.END ? -1 : System.currentTimeMillis();
    }

    public synchronized int getDuration() {
        return mDuration;
    }

    /** The decoder type that the host tells the engine to use. */
    public int getPlayerType() {
        IMediaPlayerNativeExternal external = mCommon.getInterface();
        return external != null ? external.getPlayerType() : 0;
    }

    /** Tracks of the source's playlist: the stand-in reads none. */
    public TrackInfo[] getTracks() {
        return new TrackInfo[0];
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setStatistic(boolean enabled) {
        mStatistic = enabled;
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletion, Math.max(mDuration - getCurrentPosition(), 0));
        }
    }

    private void complete() {
        synchronized (this) {
            if (mState != State.STARTED) {
                return;
            }
            if (mLooping) {
                mPosition = 0;
                mStartedAt = SystemClock.elapsedRealtime();
                scheduleCompletion();
                return;
            }
            mPosition = mDuration;
            setState(State.COMPLETED);
        }
        if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
    }

    private void setState(State state) {
        mState = state;
        if (mStatistic) {
            mCommon.getStatistic().add(toString());
        }
    }

    @Override
    public synchronized String toString() {
        return "MediaPlayerNative " + mState + " " + (mUri != null ? mUri : mFd != null ? "fd" : "no source")
                + ", position " + (mState == State.STARTED ? mPosition + SystemClock.elapsedRealtime() - mStartedAt : mPosition)
                + " of " + mDuration + " ms";
    }

    // The picture and sound go to no screen or speaker.
    public void setSurface(Surface surface) { }
    public void setDisplay(SurfaceHolder holder) { }
    public void setSurfaceView(SurfaceView view) { }
    public void setSurfaceSize(int width, int height) { }
    public void onSurfaceChanged() { }
    public void onSurfaceChangePrepare() { }
    public void setScreenOnWhilePlaying(boolean screenOn) { }
    public void setAudioStreamType(int streamType) { }
    public void setVideoScalingMode(int mode) { }
    public void setVolume(float leftVolume, float rightVolume) { }
    // No playlist is read, so there is no language, bitrate or subtitle to choose.
    public void setLanguage(String language) { }
    public void setLanguage(String language, String id) { }
    public void selectBandwidth(int trackType, int bandwidth) { }
    public void setOnSubtitleListener(OnSubtitleListener listener) { }
    // Nothing is decoded, so there is no decoder news or picture size to tell.
    public void setOnInfoListener(OnInfoListener listener) { }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { }

    public void setOnErrorListener(OnErrorListener listener) { mOnErrorListener = listener; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { mOnBufferingUpdateListener = listener; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { mOnSeekCompleteListener = listener; }
    public void setOnCompletionListener(OnCompletionListener listener) { mOnCompletionListener = listener; }
    public void setOnPreparedListener(OnPreparedListener listener) { mOnPreparedListener = listener; }
}
