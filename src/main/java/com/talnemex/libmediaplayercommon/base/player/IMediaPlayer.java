package com.talnemex.libmediaplayercommon.base.player;

import by.a1.common.player.legacy.StreamSource;

import by.a1.common.player.track.PlayerTrackInfo;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Extends MediaController.MediaPlayerControl, so any implementation can be handed straight to an
 * android MediaController.
 */
public interface IMediaPlayer extends MediaController.MediaPlayerControl {

    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    public interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    public interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, String timedText);
    }

    /**
     * Each value maps to a PROTOCOL_* string through Stream.getProtocol().
     */
    enum StreamType {
        STREAM_TYPE_RTSP,
        STREAM_TYPE_HLS,
        STREAM_TYPE_SMOOTH_STREAMING,
        STREAM_TYPE_MPEG_DASH,
        STREAM_TYPE_VIDEO_H264,
        STREAM_TYPE_AUDIO_MP4A
    }

    /**
     * DRM_TYPE_NONE has no DRM_* string; Stream.getDRM() returns null for it.
     */
    enum DRMType {
        DRM_TYPE_NONE,
        DRM_TYPE_CENC,
        DRM_TYPE_WIDEVINE,
        DRM_TYPE_PLAYREADY,
        DRM_TYPE_VMX,
        DRM_TYPE_MARLIN,
        DRM_TYPE_CLEARKEY,
        DRM_TYPE_ADOBEDRM
    }

    /**
     * Pairs a stream type with its DRM type and maps both to the string constants declared below.
     * The fields are package-visible and may be null.
     */
    class Stream {
        StreamType mStreamType;
        DRMType mDrmType;

        public Stream (StreamType type, DRMType drm) {
            mStreamType = type;
            mDrmType = drm;
        }

        public StreamType getStreamType() {
            return mStreamType;
        }

        /**
         * Returns null when mStreamType is null. PROTOCOL_MULTICAST and PROTOCOL_RAW have no
         * StreamType and are never returned here.
         */
        public String getProtocol() {
            String res = null;
            if (mStreamType == StreamType.STREAM_TYPE_RTSP) {
                res = IMediaPlayer.PROTOCOL_RTSP;
            } else if (mStreamType == StreamType.STREAM_TYPE_HLS) {
                res = IMediaPlayer.PROTOCOL_HLS;
            } else if (mStreamType == StreamType.STREAM_TYPE_SMOOTH_STREAMING) {
                res = IMediaPlayer.PROTOCOL_MSS;
            } else if (mStreamType == StreamType.STREAM_TYPE_MPEG_DASH) {
                res = IMediaPlayer.PROTOCOL_DASH;
            } else if (mStreamType == StreamType.STREAM_TYPE_VIDEO_H264) {
                res = IMediaPlayer.PROTOCOL_VIDEO_H264;
            } else if (mStreamType == StreamType.STREAM_TYPE_AUDIO_MP4A) {
                res = IMediaPlayer.PROTOCOL_AUDIO_MP4A;
            }
            return  res;
        }

        /**
         * Returns null for DRM_TYPE_NONE or a null mDrmType, so callers must treat null as "no
         * DRM".
         */
        public String getDRM() {
            String res = null;
            if (mDrmType == DRMType.DRM_TYPE_ADOBEDRM) {
                res = IMediaPlayer.DRM_ADOBE;
            } else if (mDrmType == DRMType.DRM_TYPE_PLAYREADY) {
                res = IMediaPlayer.DRM_PLAYREADY;
            } else if (mDrmType == DRMType.DRM_TYPE_VMX) {
                res = IMediaPlayer.DRM_VMX;
            } else if (mDrmType == DRMType.DRM_TYPE_WIDEVINE) {
                res = IMediaPlayer.DRM_WIDEVINE;
            } else if (mDrmType == DRMType.DRM_TYPE_CLEARKEY) {
                res = IMediaPlayer.DRM_CLEARKEY;
            } else if (mDrmType == DRMType.DRM_TYPE_MARLIN) {
                res = IMediaPlayer.DRM_MARLIN;
            } else if (mDrmType == DRMType.DRM_TYPE_CENC) {
                res = IMediaPlayer.DRM_CENC;
            }
            return  res;
        }
    }

    /**
     * Sentinel for an unknown playback position.
     */
    public static final int UNDEFINED_PLAYBACK_POSITION = -1;
    public static final int UNDEFINED_DURATION = -1;
    /**
     * Sentinel returned by getCurrentTimestamp() when no timestamp is known.
     */
    public static final long UNDEFINED_TIMESTAMP = -1;

    public static final String PROTOCOL_RTSP = "rtsp";
    public static final String PROTOCOL_HLS = "hls";
    public static final String PROTOCOL_MULTICAST = "multicast";
    public static final String PROTOCOL_MSS = "mss";
    public static final String PROTOCOL_DASH = "dash";
    public static final String PROTOCOL_VIDEO_H264 = "h264";
    public static final String PROTOCOL_AUDIO_MP4A = "mp4a";
    public static final String PROTOCOL_RAW = "raw";

    public static final String DRM_PLAYREADY = "playready";
    public static final String DRM_VMX = "verimatrix";
    public static final String DRM_WIDEVINE = "widevine";
    public static final String DRM_MARLIN = "marlin";
    public static final String DRM_CENC = "cenc";
    public static final String DRM_CLEARKEY = "clearkey";
    public static final String DRM_ADOBE = "adobedrm";

    /**
     * Error status codes to report media player status.
     */
    public static final int MEDIA_ERROR_NONE = 0;

    /**
     * Sets the stream source.
     *
     * @param source the stream source
     * @throws IllegalStateException if it is called in an invalid state
     * @throws IOException           if failed to open the specified source.
     */
    void setDataSource(StreamSource source) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    /**
     * Updates the URL of the current data source.
     *
     * @param url url to a play content
     * @throws IllegalStateException
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws SecurityException
     */
    void updateDataSource(String url) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    /**
     * Sets the data source as a file descriptor.
     *
     * @param fileDescriptor the FileDescriptor for the file you want to play
     * @throws IllegalStateException if it is called in an invalid state
     */
    void setDataSource(FileDescriptor fileDescriptor) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    void setSurfaceView(SurfaceView surfaceView);

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void setVideoScalingMode(int mode);

    /**
     * Takes a server URI as a string; the empty player ignores it.
     */
    void setLicenceServer(String serverURI);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setAudioStreamType(int streamType);

    /**
     * Sets the callback to be invoked when the media source has been prepared
     * and the media can start playing.
     *
     * @param listener the callback that will be run
     */
    void setOnPreparedListener(OnPreparedListener listener);

    /**
     * Sets the callback to be invoked when the buffering status changes.
     *
     * @param listener the callback that will be run
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Sets the callback to be invoked when the end of the media source
     * has been reached during playback.
     *
     * @param listener the callback that will be run
     */
    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setVolume(float leftVolume, float rightVolume);

    void setPreviewMode();

    void setOnTimedTextListener(OnTimedTextListener listener);

    /**
     * Both parameters are ints, so swapped arguments still compile; keep the order declared here.
     */
    void selectBandwidth(int bandwidth, int profileIndex) throws IllegalStateException;

    /**
     * Prepares the player for playback, asynchronously.
     * <p/>
     * For streams, you should call this method
     * asynchronously.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void prepareAsync() throws IllegalStateException, IOException;

    /**
     * Prepares the player for playback, synchronously.
     * <p/>
     * For streams, you should call this method
     * asynchronously.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void prepare() throws IllegalStateException, IOException;

    /**
     * Starts playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had
     * been stopped, or never started before, playback will start at the
     * beginning.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void start() throws IllegalStateException;

    /**
     * Stops playback after playback has been stopped or paused.
     *
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    void stop() throws IllegalStateException;

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    void pause() throws IllegalStateException;

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling
     * this method, you will have to initialize it again by setting the
     * data source and calling prepare().
     */
    void reset();

    void release();

    /**
     * Returns UNDEFINED_TIMESTAMP when the value is not known, as the empty player always does.
     */
    long getCurrentTimestamp();

    /**
     * Returns the width of the video.
     *
     * @return the width of the video, or 0 if there is no video,
     * no display surface was set, or the width has not been determined
     * yet. The OnVideoSizeChangedListener can be registered via
     * {@link #setOnVideoSizeChangedListener(OnVideoSizeChangedListener)}
     * to provide a notification when the width is available.
     */
    int getVideoWidth();

    /**
     * Returns the height of the video.
     *
     * @return the height of the video, or 0 if there is no video,
     * no display surface was set, or the height has not been determined
     * yet. The OnVideoSizeChangedListener can be registered via
     * {@link #setOnVideoSizeChangedListener(OnVideoSizeChangedListener)}
     * to provide a notification when the height is available.
     */
    int getVideoHeight();

    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    boolean isPlaying();

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized
     */
    void seekTo(int msec) throws IllegalStateException;

    /**
     * Milliseconds, as required by MediaController.MediaPlayerControl. Implementations may return
     * 0 when nothing is loaded.
     */
    int getDuration();

    /**
     * getStatistic() may return null; the empty player does.
     */
    void setStatistic(boolean onOff);
    String[] getStatistic();
    void setLooping(boolean looping);
    /**
     * May return an empty array when there are no tracks.
     */
    PlayerTrackInfo[] getTracks() throws IllegalStateException;
    void setLanguage(String lang);
    void setLanguage(String lang, String sub);

    /**
     * Returns the underlying engine as an Object for callers that know its concrete type. It may
     * be null, so check before casting.
     */
    Object getPlayerImpl();
    int getPlayerType();

    /**
     * Interface fields are implicitly public static final.
     */
    int START_TO_PAUSE_TIMEOUT = 200;
}
