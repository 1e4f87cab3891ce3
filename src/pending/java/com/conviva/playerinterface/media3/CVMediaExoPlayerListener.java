/*
 * Connects a Media3 ExoPlayer to the Conviva video analytics base class by registering itself for
 * player and analytics callbacks and turning playback, load, format, track, seek and error events
 * into calls on the base class, such as setPlayerState, setPlayerBitrateKbps and sendPlayerError.
 * Bitrate, duration and frame rate are cached in fields where -1 means not yet known, so a value
 * is reported only once it exists, and duration and frame rate are reported only when they change.
 * Many reports first call getMetrics, which refreshes pht and bufferLength from the player.
 * initializeModule and releaseModule bracket the lifetime. Release and the update() callbacks run
 * as runnables posted to mainHandler under lock, and release removes both listener registrations
 * and drops the player reference.
 */
package com.conviva.playerinterface.media3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import com.conviva.api.ConvivaConstants;
import com.conviva.internal.ModuleInterface;
import com.conviva.sdk.ConvivaExperienceAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;

@UnstableApi
public class CVMediaExoPlayerListener extends ConvivaSDKExoPlayer implements AnalyticsListener, Player.Listener, ModuleInterface, ConvivaExperienceAnalytics.ICallback {
    public static final String version = "4.0.1";
    /**
     * Built once by createHandler in the constructor. State syncs, metric refreshes and release
     * are all posted through it, and releaseModule empties its queue.
     */
    private Handler mainHandler = null;
    private static final String MODULE_NAME = "EX-M3";
    /**
     * Fallback text that buildErrorMessage returns when it receives no exception.
     */
    public static final String PLAYER_ERROR = "Player Error";
    private static final String TAG = ConvivaSDKExoPlayer.class.getName();
    private static final String exoFwName = "ExoPlayer";
    /**
     * Set by update(key) for the CDN IP key. performCSICheck clears it as soon as it starts a host
     * lookup, so one request leads to at most one lookup.
     */
    private boolean checkCSI = false;

    /**
     * Last value sent through setDuration, in whole seconds, and -1 until the first positive
     * value. parsePlayerState and onTimelineChanged both use it, so neither sends a value the
     * other already sent.
     */
    private int _mDuration = -1;
    /**
     * Per-track figures copied from the loaded format, where -1 means unknown. Audio is set to 0
     * when a TRACK_TYPE_DEFAULT load supplies the whole figure, and back to -1 when audio is
     * disabled.
     */
    private int mVideoBitrate = -1;
    private int mAudioBitrate = -1;
    private int mAvgVideoBitrate = -1;
    private int mAvgAudioBitrate = -1;
    /**
     * Last reported sums. They stay -1 until the first report, and onLoadCompleted computes
     * bitrates only while they are still -1.
     */
    private int mPeakBitrate = -1;
    private int mAvgBitrate = -1;
    /**
     * Declared as a float so the -1 starting value never equals a reported integer frame rate.
     */
    private float mFrameRate = -1;
    /**
     * getMetrics overwrites both values just before reports. bufferLength is the difference of two
     * player readings, narrowed to int.
     */
    private long pht = -1;
    private int bufferLength = -1;
    /**
     * Stays null when the reflective read in the constructor fails, and initializeModule then
     * passes null as the player version.
     */
    private String exoFwVersion = null;

    /**
     * Every runnable posted to mainHandler takes this lock. The listener callbacks in this class
     * run without it.
     */
    protected final Object lock = new Object();
    /**
     * Recomputed by checkAndUpdateAudioState. When true, bitrate reporting falls back to the video
     * figure alone.
     */
    protected boolean isAudioDisabled = false;

    /**
     * Null when the constructor receives something other than an ExoPlayer, and set to null by
     * releaseModule. Many paths check it for null before use.
     */
    private ExoPlayer mPlayer;

    /**
     * Order matters here: mPlayer must be assigned before createHandler runs, because the handler
     * is built on the Looper returned by e1() when a player is present. The static String field a
     * of MediaLibraryInfo is read by reflection as the player version. A missing field or denied
     * access is only logged and leaves exoFwVersion null. The instance is passed to the player's
     * f1 and U only when a player was given, so without one no events arrive.
     */
    public CVMediaExoPlayerListener(Object player, ConvivaVideoAnalytics convivaVideoAnalytics) {
        super(convivaVideoAnalytics);
        if (player instanceof ExoPlayer) {
            mPlayer = (ExoPlayer) player;
        }
        createHandler();
        if (null != convivaVideoAnalytics) {
            convivaVideoAnalytics.setCallback(this);
        }
        try {
            Field version = MediaLibraryInfo.class.getDeclaredField("a");
            // A field of any other type is ignored, which leaves exoFwVersion null.
            if (version.getType() == String.class) {
                exoFwVersion = String.valueOf(version.get(null));
            }
        } catch (NoSuchFieldException e) {
            Log.i(TAG, "Exoplayer version NoSuchFieldException");
        } catch (IllegalAccessException e) {
            Log.i(TAG, "Exoplayer version IllegalAccessException");
        }

        if (mPlayer != null) {
           mPlayer.f1(this);
        }
        if (mPlayer != null) {
            mPlayer.U(this);
        }
    }

    private String getPlayerName() {
        return exoFwName;
    }

    private String getPlayerVersion() {
        return exoFwVersion;
    }

    /**
     * Hands the name, the version (which may be null) and the module name to the base class first.
     * It then posts a state sync, so the current player state is reported even if no state-change
     * event follows.
     */
    @Override
    public void initializeModule() {
        super.initializeModule(getPlayerName(), getPlayerVersion(), MODULE_NAME);
        updatePlayerState();
    }


    /**
     * Returns the plain PLAYER_ERROR text when there is no exception. Otherwise the text is the
     * error code in brackets followed by error.f(); for example, errorCode 5 gives "[5]: " plus
     * that string. The cause's message is appended after " - " only for
     * ERROR_CODE_IO_BAD_HTTP_STATUS, and only when the cause exists and its message is not empty.
     */
    private String buildErrorMessage(PlaybackException error) {
        String errorMsg = PLAYER_ERROR;
        if (null != error) {
            errorMsg = "[" + error.errorCode + "]: " + error.f();
            if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                Throwable t = error.getCause();
                if (t != null) {
                    String msg = t.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        errorMsg = errorMsg + " - " + msg;
                    }
                }
            }
        }
        return errorMsg;
    }

    /**
     * Helper function to check and update audio disabled state at any point
     *
     */
    private void checkAndUpdateAudioState() {
        // Audio counts as disabled when the collection read from Z().I contains
        // C.TRACK_TYPE_AUDIO. Only if it does not is O().a(C.TRACK_TYPE_AUDIO) consulted, and a
        // false result there also marks audio disabled.
        isAudioDisabled = mPlayer.Z().I.contains(androidx.media3.common.C.TRACK_TYPE_AUDIO);
        if (!isAudioDisabled) {
            isAudioDisabled = !mPlayer.O().a(androidx.media3.common.C.TRACK_TYPE_AUDIO);
        }
    }


    /**
     * Resolves nothing itself. It only sets checkCSI, so the next load event that passes
     * performCSICheck's guards performs the lookup.
     */
    private void getCDNServerIP() {
        checkCSI = true;
    }

    /**
     * Runs only when the load info and its c are non-null and checkCSI is set. Metrics are
     * refreshed on the calling thread, then the host from c is resolved on a new thread, because
     * InetAddress.getByName can block on a DNS query.
     */
    private void performCSICheck(LoadEventInfo loadEventInfo) {
        if (loadEventInfo != null && loadEventInfo.c != null) {
            if (checkCSI) {
                getMetrics();
                Runnable r = () -> {
                    try {
                        InetAddress inetAddress = InetAddress.getByName(loadEventInfo.c.getHost());
                        String ipaddress = inetAddress.getHostAddress();
                        Log.d(TAG, "[CDN IP Addr] " + inetAddress.getHostAddress() + " [Host] " + inetAddress.getHostName());
                        // Only a non-empty address is reported. An unknown host is dropped without
                        // any report and without setting checkCSI again.
                        if (ipaddress != null && !ipaddress.isEmpty()) {
                            setCDNServerIP(ipaddress);
                        }
                    } catch (UnknownHostException ignored) {
                    }
                };
                new Thread(r).start();
                // Cleared right after the thread starts, before the lookup finishes, so later
                // loads start no further lookups until update(key) sets it again.
                checkCSI = false;
            }
        }
    }

    /**
     * Reads mPlayer, so it must run after the constructor assigns it. Without a player both
     * branches end on the main looper: off the main thread that looper is named explicitly, and on
     * it the no-argument Handler binds to the current thread's looper, which is the main one.
     */
    private void createHandler() {
        if (mPlayer != null) {
            mainHandler = new Handler(mPlayer.e1());
        } else {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler = new Handler(Looper.getMainLooper());
            } else {
                mainHandler = new Handler();
            }
        }
    }

    /**
     * Overwrites pht and bufferLength; for example, readings of 10,000 from W0() and 12,000 from
     * D0() give pht 10,000 and bufferLength 2,000. Any exception is printed and the previous
     * values remain, so callers can still report afterwards.
     */
    private void getMetrics() {
        try {
            if (mPlayer != null) {
                pht = mPlayer.W0();
                bufferLength = (int) (mPlayer.D0() - mPlayer.W0());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a Media3 playback state to the SDK state. STATE_IDLE and any value outside the four
     * cases change nothing, BUFFERING maps to BUFFERING, ENDED maps to STOPPED, and READY depends
     * on playWhenReady.
     */
    private void parsePlayerState(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                setPlayerState(ConvivaSdkConstants.PlayerState.BUFFERING);
                break;
            case Player.STATE_READY: {
                // With playWhenReady and a player, G0() true gives PLAYING. Otherwise a V() result
                // of 1 gives PAUSED, and any other value gives BUFFERING.
                if (playWhenReady && mPlayer != null) {
                    if (mPlayer.G0()) {
                        setPlayerState(ConvivaSdkConstants.PlayerState.PLAYING);
                    } else {
                        if (mPlayer.V() == 1) {
                            setPlayerState(ConvivaSdkConstants.PlayerState.PAUSED);
                        } else {
                            setPlayerState(ConvivaSdkConstants.PlayerState.BUFFERING);
                        }
                    }
                    // Duration is sent in whole seconds, for example 95,500 ms becomes 95. It is
                    // sent only when positive and different from the last value sent.
                    int tempDuration = (int) mPlayer.getDuration() / 1000;
                    if (_mDuration != tempDuration && tempDuration > 0) {
                        setDuration((int) mPlayer.getDuration() / 1000);
                        _mDuration = tempDuration;
                    }
                } else {
                    // READY without playWhenReady, or with no player attached, is reported as
                    // PAUSED.
                    setPlayerState(ConvivaSdkConstants.PlayerState.PAUSED);
                }
                break;
            }
            case Player.STATE_ENDED: {
                setPlayerState(ConvivaSdkConstants.PlayerState.STOPPED);
                break;
            }
        }
    }

    /**
     * Posts the work instead of running it, so the player is read on mainHandler's looper. The
     * inner null check is needed because releaseModule may have set mPlayer to null by the time
     * the runnable runs.
     */
    private void updatePlayerState() {
        if (mPlayer != null) {
            if (mainHandler != null) {
                mainHandler.post(() -> {
                    synchronized (lock) {
                        if (mPlayer != null) {
                            int playbackState = mPlayer.j();
                            getMetrics();
                            parsePlayerState(mPlayer.i0(), playbackState);
                        }
                    }
                });
            }
        }
    }

    /**
     * Also posted to mainHandler. After release, getMetrics skips its read, so updatedMetrics
     * receives the last cached pht and bufferLength.
     */
    private void updateMetrics() {
        if (mPlayer != null) {
            if (mainHandler != null) {
                mainHandler.post(() -> {
                    synchronized (lock) {
                        getMetrics();
                        updatedMetrics(pht, bufferLength);
                    }
                });
            }
        }
    }

    /**
     * Treats "und" (undetermined) as no language. ("en", "English") gives "[en]:English", ("en",
     * null) gives "en", ("und", "Main") gives "Main", and (null, null) or ("und", null) gives
     * null.
     */
    private String getFormattedLanguageMessage(String language, String label) {
        String msg = null;
        if (language != null && !language.equals("und") && label != null) {
            msg = String.format("[%s]:%s", language, label);
        } else if (language != null && !language.equals("und") && label == null) {
            msg = language;
        } else if (label != null) {
            msg = label;
        }
        return msg;
    }

    /**
     * Keeps separate audio and video figures and reports their sum in kbps as the non-average
     * bitrate. It returns early for a missing format.
     */
    private void computeAndReportBitrate(MediaLoadData mediaLoadData) {
        if (mediaLoadData == null || mediaLoadData.c == null) {
            return;
        }
        // Refreshed before the -1 check, so even a load without a usable value updates
        // isAudioDisabled.
        checkAndUpdateAudioState();
        // A value of -1 leaves all cached figures untouched.
        if (mediaLoadData.c.i == -1) {
            return;
        }
        // A TRACK_TYPE_DEFAULT load carries one figure for the whole stream. It is stored as video
        // and audio is set to 0, so the sum below equals that figure alone.
        if (mediaLoadData.b == C.TRACK_TYPE_DEFAULT) {
            mVideoBitrate = mediaLoadData.c.i;
            mAudioBitrate = 0;
        } else if (mediaLoadData.b == C.TRACK_TYPE_AUDIO) {
            mAudioBitrate = mediaLoadData.c.i;
        } else if (mediaLoadData.b == C.TRACK_TYPE_VIDEO) {
            mVideoBitrate = mediaLoadData.c.i;
        }

        // Video 2,500,000 and audio 128,000 report 2628 kbps and leave mPeakBitrate at 2,628,000.
        // With audio still -1, nothing is reported unless audio is disabled; the first pending
        // value waits for the other track.
        if (mAudioBitrate >= 0 && mVideoBitrate >= 0) {
            getMetrics();
            setPlayerBitrateKbps((mAudioBitrate + mVideoBitrate) / 1000, false);
            mPeakBitrate = mAudioBitrate + mVideoBitrate;
        } else if (mVideoBitrate >= 0 && isAudioDisabled) {
            getMetrics();
            setPlayerBitrateKbps(mVideoBitrate / 1000, false);
            mPeakBitrate = mVideoBitrate;
        }

    }

    /**
     * Follows the same scheme as computeAndReportBitrate, but reads h and sets the average flag to
     * true. It does not refresh isAudioDisabled itself and relies on the value from the last
     * checkAndUpdateAudioState call.
     */
    private void computeAndReportAvgBitrate(MediaLoadData mediaLoadData) {
        if (mediaLoadData == null || mediaLoadData.c == null || mediaLoadData.c.h == -1) {
            return;
        }

        if (mediaLoadData.b == C.TRACK_TYPE_DEFAULT) {
            mAvgVideoBitrate = mediaLoadData.c.h;
            mAvgAudioBitrate = 0;
        } else if (mediaLoadData.b == C.TRACK_TYPE_AUDIO) {
            mAvgAudioBitrate = mediaLoadData.c.h;
        } else if (mediaLoadData.b == C.TRACK_TYPE_VIDEO) {
            mAvgVideoBitrate = mediaLoadData.c.h;
        }

        // Video average 1,800,000 plus audio average 96,000 reports 1896 kbps as the average.
        if (mAvgAudioBitrate >= 0 && mAvgVideoBitrate >= 0) {
            getMetrics();
            setPlayerBitrateKbps((mAvgAudioBitrate + mAvgVideoBitrate) / 1000, true);
            mAvgBitrate = mAvgAudioBitrate + mAvgVideoBitrate;
        } else if (mAvgVideoBitrate >= 0 && isAudioDisabled) {
            Log.d(TAG,"Video only bitrate = [" + mAvgVideoBitrate + "]");
            getMetrics();
            setPlayerBitrateKbps(mAvgVideoBitrate / 1000, true);
            mAvgBitrate = mAvgVideoBitrate;
        }

    }

    /**
     * Reports the frame rate only when it is non-negative and differs from the last reported
     * value.
     */
    private void reportFrameRate(MediaLoadData mediaLoadData) {
        if (mediaLoadData != null && mediaLoadData.c != null) {
            // The cast to int drops any fraction, so two inputs that differ only after the decimal
            // point count as the same rate.
            int frameRate = (int) mediaLoadData.c.z;
            if (frameRate >= 0 && mFrameRate != frameRate) {
                setEncodedFrameRate(frameRate);
                mFrameRate = frameRate;
                Log.d(TAG,"[mFrameRate] " + mFrameRate);
            }
        }
    }


    /**
     * Does nothing without a player or handler. Otherwise the teardown is posted, so it finishes
     * later on mainHandler's looper, not before this method returns.
     */
    @Override
    public void releaseModule() {
        if (mPlayer != null) {
            if (mainHandler != null) {
                mainHandler.post(() -> {
                    synchronized (lock) {
                        if (mPlayer != null) {
                            mPlayer.f(this);
                            // Both registrations of the constructor go.
                            mPlayer.removeListener(this);
                            mPlayer.removeAnalyticsListener(this);
                            mPlayer = null;
                            // Resets the inherited previous-state marker, so a later session does
                            // not compare against a stale state.
                            mPrevPlaybackState = ConvivaSdkConstants.PlayerState.UNKNOWN;
                        }
                        if (null != mainHandler) {
                            // Drops every runnable still queued on mainHandler, including pending
                            // state syncs and metric refreshes, before the base class is released.
                            mainHandler.removeCallbacksAndMessages(null);
                        }
                        super.releaseModule();
                    }
                });
            }
        }
    }

    /**
     * Only queues a metrics refresh. The player state is not derived again here.
     */
    @Override
    public void update() {
        updateMetrics();
    }

    /**
     * Only the Conviva.playback_cdn_ip key has an effect. Null, empty and any other keys are
     * ignored.
     */
    @Override
    public void update(String key) {
        if (null != key && !key.isEmpty()) {
            if ("Conviva.playback_cdn_ip".equals(key)) {
                getCDNServerIP();
            }
        }
    }

    /**
     * Like every override here that only calls the interface default, this event plays no part in
     * reporting.
     */
    @UnstableApi
    @Override
    public void onAudioAttributesChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull AudioAttributes audioAttributes) {
        AnalyticsListener.super.onAudioAttributesChanged(eventTime, audioAttributes);
    }

    @UnstableApi
    @Override
    public void onAudioDecoderInitialized(@NonNull AnalyticsListener.EventTime eventTime, @NonNull String s, long l, long l1) {
        AnalyticsListener.super.onAudioDecoderInitialized(eventTime, s, l, l1);
    }

    @UnstableApi
    @Override
    public void onAudioDecoderReleased(@NonNull AnalyticsListener.EventTime eventTime, @NonNull String s) {
        AnalyticsListener.super.onAudioDecoderReleased(eventTime, s);
    }

    @UnstableApi
    @Override
    public void onAudioDisabled(@NonNull AnalyticsListener.EventTime eventTime, @NonNull DecoderCounters decoderCounters) {
        AnalyticsListener.super.onAudioDisabled(eventTime, decoderCounters);
    }

    @UnstableApi
    @Override
    public void onAudioEnabled(@NonNull AnalyticsListener.EventTime eventTime, @NonNull DecoderCounters decoderCounters) {
        AnalyticsListener.super.onAudioEnabled(eventTime, decoderCounters);
    }

    @UnstableApi
    @Override
    public void onAudioInputFormatChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
        AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format, decoderReuseEvaluation);
    }

    @UnstableApi
    @Override
    public void onAudioPositionAdvancing(@NonNull AnalyticsListener.EventTime eventTime, long l) {
        AnalyticsListener.super.onAudioPositionAdvancing(eventTime, l);
    }

    @UnstableApi
    @Override
    public void onAudioSessionIdChanged(@NonNull AnalyticsListener.EventTime eventTime, int i) {
        AnalyticsListener.super.onAudioSessionIdChanged(eventTime, i);
    }

    @UnstableApi
    @Override
    public void onAudioTrackInitialized(@NonNull AnalyticsListener.EventTime eventTime, @NonNull AudioSink.AudioTrackConfig audioTrackConfig) {
        AnalyticsListener.super.onAudioTrackInitialized(eventTime, audioTrackConfig);
    }

    @UnstableApi
    @Override
    public void onAudioTrackReleased(@NonNull AnalyticsListener.EventTime eventTime, @NonNull AudioSink.AudioTrackConfig audioTrackConfig) {
        AnalyticsListener.super.onAudioTrackReleased(eventTime, audioTrackConfig);
    }

    @UnstableApi
    @Override
    public void onAudioUnderrun(@NonNull AnalyticsListener.EventTime eventTime, int i, long l, long l1) {
        AnalyticsListener.super.onAudioUnderrun(eventTime, i, l, l1);
    }

    @UnstableApi
    @Override
    public void onAvailableCommandsChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Player.Commands commands) {
        AnalyticsListener.super.onAvailableCommandsChanged(eventTime, commands);
    }

    @UnstableApi
    @Override
    public void onBandwidthEstimate(@NonNull AnalyticsListener.EventTime eventTime, int i, long l, long l1) {
        AnalyticsListener.super.onBandwidthEstimate(eventTime, i, l, l1);
    }

    @UnstableApi
    @Override
    public void onCues(@NonNull AnalyticsListener.EventTime eventTime, @NonNull CueGroup cueGroup) {
        AnalyticsListener.super.onCues(eventTime, cueGroup);
    }

    @UnstableApi
    @Override
    public void onDeviceInfoChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull DeviceInfo deviceInfo) {
        AnalyticsListener.super.onDeviceInfoChanged(eventTime, deviceInfo);
    }

    @UnstableApi
    @Override
    public void onDeviceVolumeChanged(@NonNull AnalyticsListener.EventTime eventTime, int i, boolean b) {
        AnalyticsListener.super.onDeviceVolumeChanged(eventTime, i, b);
    }

    @UnstableApi
    @Override
    public void onDrmKeysLoaded(@NonNull AnalyticsListener.EventTime eventTime, @NonNull KeyRequestInfo keyRequestInfo) {
        AnalyticsListener.super.onDrmKeysLoaded(eventTime, keyRequestInfo);
    }

    @UnstableApi
    @Override
    public void onDrmKeysRemoved(@NonNull AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysRemoved(eventTime);
    }

    @UnstableApi
    @Override
    public void onDrmKeysRestored(@NonNull AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysRestored(eventTime);
    }

    @UnstableApi
    @Override
    public void onDrmSessionAcquired(@NonNull AnalyticsListener.EventTime eventTime, int i) {
        AnalyticsListener.super.onDrmSessionAcquired(eventTime, i);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onDrmSessionAcquired(@NonNull AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmSessionAcquired(eventTime);
    }

    @UnstableApi
    @Override
    public void onDrmSessionManagerError(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Exception e) {
        AnalyticsListener.super.onDrmSessionManagerError(eventTime, e);
    }

    @UnstableApi
    @Override
    public void onDrmSessionReleased(@NonNull AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmSessionReleased(eventTime);
    }

    @UnstableApi
    @Override
    public void onDroppedSeeksWhileScrubbing(@NonNull AnalyticsListener.EventTime eventTime, int i) {
        AnalyticsListener.super.onDroppedSeeksWhileScrubbing(eventTime, i);
    }

    @UnstableApi
    @Override
    public void onEvents(@NonNull Player player, @NonNull AnalyticsListener.Events events) {
        AnalyticsListener.super.onEvents(player, events);
    }

    @UnstableApi
    @Override
    public void onIsLoadingChanged(@NonNull AnalyticsListener.EventTime eventTime, boolean b) {
        AnalyticsListener.super.onIsLoadingChanged(eventTime, b);
    }

    /**
     * Ignores the boolean argument and derives the state again from the player's j() and i0(), so
     * the reported state follows the player's own values.
     */
    @UnstableApi
    @Override
    public void onIsPlayingChanged(@NonNull AnalyticsListener.EventTime eventTime, boolean b) {
        Player player = mPlayer;
        if (player != null) {
            int playbackState = player.j();
            getMetrics();
            parsePlayerState(mPlayer.i0(), playbackState);
        }
    }

    @UnstableApi
    @Override
    public void onLoadCanceled(@NonNull AnalyticsListener.EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
    }

    @UnstableApi
    @Override
    public void onLoadStarted(@NonNull AnalyticsListener.EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData, int i) {
        AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData, i);
    }

    @UnstableApi
    @Deprecated
    @Override
    public void onLoadingChanged(@NonNull AnalyticsListener.EventTime eventTime, boolean b) {
        AnalyticsListener.super.onLoadingChanged(eventTime, b);
    }

    @UnstableApi
    @Override
    public void onMaxSeekToPreviousPositionChanged(@NonNull AnalyticsListener.EventTime eventTime, long l) {
        AnalyticsListener.super.onMaxSeekToPreviousPositionChanged(eventTime, l);
    }

    @UnstableApi
    @Override
    public void onMediaItemTransition(@NonNull AnalyticsListener.EventTime eventTime, @Nullable MediaItem mediaItem, int i) {
        AnalyticsListener.super.onMediaItemTransition(eventTime, mediaItem, i);
    }

    @UnstableApi
    @Override
    public void onMediaMetadataChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull MediaMetadata mediaMetadata) {
        AnalyticsListener.super.onMediaMetadataChanged(eventTime, mediaMetadata);
    }

    @UnstableApi
    @Override
    public void onMetadata(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Metadata metadata) {
        AnalyticsListener.super.onMetadata(eventTime, metadata);
    }

    @UnstableApi
    @Override
    public void onPlaybackParametersChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull PlaybackParameters playbackParameters) {
        AnalyticsListener.super.onPlaybackParametersChanged(eventTime, playbackParameters);
    }

    @UnstableApi
    @Override
    public void onPlaybackSuppressionReasonChanged(@NonNull AnalyticsListener.EventTime eventTime, int i) {
        AnalyticsListener.super.onPlaybackSuppressionReasonChanged(eventTime, i);
    }

    /**
     * The state is set to STOPPED before the error is sent. The error goes out as FATAL when
     * shouldAutoReportError is true. If reading that flag throws, the failure is logged through
     * SentryLogcatAdapter and the error is sent anyway, so only a false flag suppresses it.
     */
    @UnstableApi
    @Override
    public void onPlayerError(@NonNull AnalyticsListener.EventTime eventTime, @NonNull PlaybackException playbackException) {
       getMetrics();
       setPlayerState(ConvivaSdkConstants.PlayerState.STOPPED);
       try {
           boolean res = convivaVideoAnalytics.shouldAutoReportError.get();
           if (res) {
                sendPlayerError(buildErrorMessage(playbackException), ConvivaConstants.ErrorSeverity.FATAL);
           }
       } catch (Exception e) {
           SentryLogcatAdapter.e(TAG, "Looks like you might be on an older version of Core SDK. Try updating to the latest version." + e.getMessage());
           sendPlayerError(buildErrorMessage(playbackException), ConvivaConstants.ErrorSeverity.FATAL);
       }
    }

    @UnstableApi
    @Override
    public void onPlayerErrorChanged(@NonNull AnalyticsListener.EventTime eventTime, @Nullable PlaybackException playbackException) {
        AnalyticsListener.super.onPlayerErrorChanged(eventTime, playbackException);
    }

    @UnstableApi
    @Override
    public void onPlaylistMetadataChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull MediaMetadata mediaMetadata) {
        AnalyticsListener.super.onPlaylistMetadataChanged(eventTime, mediaMetadata);
    }

    @UnstableApi
    @Override
    public void onRenderedFirstFrame(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Object o, long l) {
        AnalyticsListener.super.onRenderedFirstFrame(eventTime, o, l);
    }

    @UnstableApi
    @Override
    public void onRendererReadyChanged(@NonNull AnalyticsListener.EventTime eventTime, int i, int i1, boolean b) {
        AnalyticsListener.super.onRendererReadyChanged(eventTime, i, i1, b);
    }

    @UnstableApi
    @Override
    public void onRepeatModeChanged(@NonNull AnalyticsListener.EventTime eventTime, int i) {
        AnalyticsListener.super.onRepeatModeChanged(eventTime, i);
    }

    @UnstableApi
    @Override
    public void onSeekBackIncrementChanged(@NonNull AnalyticsListener.EventTime eventTime, long l) {
        AnalyticsListener.super.onSeekBackIncrementChanged(eventTime, l);
    }

    @UnstableApi
    @Override
    public void onSeekForwardIncrementChanged(@NonNull AnalyticsListener.EventTime eventTime, long l) {
        AnalyticsListener.super.onSeekForwardIncrementChanged(eventTime, l);
    }

    /**
     * Opens a seek. The matching setPlayerSeekEnd comes from the deprecated
     * onPositionDiscontinuity overload when the reason is DISCONTINUITY_REASON_SEEK.
     */
    @Override
    public void onSeekStarted(@NonNull AnalyticsListener.EventTime eventTime) {
        getMetrics();
        setPlayerSeekStart();
    }

    @UnstableApi
    @Override
    public void onShuffleModeChanged(@NonNull AnalyticsListener.EventTime eventTime, boolean b) {
        AnalyticsListener.super.onShuffleModeChanged(eventTime, b);
    }

    @UnstableApi
    @Override
    public void onSkipSilenceEnabledChanged(@NonNull AnalyticsListener.EventTime eventTime, boolean b) {
        AnalyticsListener.super.onSkipSilenceEnabledChanged(eventTime, b);
    }

    @UnstableApi
    @Override
    public void onSurfaceSizeChanged(@NonNull AnalyticsListener.EventTime eventTime, int i, int i1) {
        AnalyticsListener.super.onSurfaceSizeChanged(eventTime, i, i1);
    }

    /**
     * Calls e() on the window that eventTime.b.r fills for the player's I0() index, then divides
     * by 1000. The result is reported only when the value is positive and the seconds differ from
     * _mDuration. Any exception, including one from a null mPlayer, is swallowed and leaves the
     * duration unchanged.
     */
    @Override
    public void onTimelineChanged(@NonNull EventTime eventTime, int i) {
        try {
            long tempDuration = eventTime.b.r(mPlayer.I0(), new Timeline.Window()).e();
            // For example, 120,400 gives 120 seconds, which is sent only if _mDuration is not
            // already 120.
            if (_mDuration != (int) (tempDuration / 1000) && tempDuration > 0) {
                setDuration((int) (tempDuration / 1000));
                _mDuration = (int) (tempDuration / 1000);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * When audio is disabled, the cached audio figures are set back to -1 so the combined branches
     * in the compute methods stop applying. Both video-only figures are then sent again if known;
     * for example, a video value of 2,500,000 reports 2500 kbps.
     */
    @UnstableApi
    @Override
    public void onTrackSelectionParametersChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull TrackSelectionParameters trackSelectionParameters) {
       AnalyticsListener.super.onTrackSelectionParametersChanged(eventTime, trackSelectionParameters);
       checkAndUpdateAudioState();

       //Audio disable handling
       if (isAudioDisabled) {
           mAudioBitrate = -1;
           mAvgAudioBitrate = -1;
           getMetrics();
           if (mVideoBitrate > -1) {
               setPlayerBitrateKbps(mVideoBitrate / 1000, false);
               mPeakBitrate = mVideoBitrate;
           }
           if (mAvgVideoBitrate > -1) {
               setPlayerBitrateKbps(mAvgVideoBitrate / 1000, true);
               mAvgBitrate = mAvgVideoBitrate;
           }
       }
    }

    /**
     * Only refreshes isAudioDisabled. Language reporting is done by the Player.Listener overload
     * of onTracksChanged.
     */
    @UnstableApi
    @Override
    public void onTracksChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Tracks tracks) {
        AnalyticsListener.super.onTracksChanged(eventTime, tracks);
       checkAndUpdateAudioState();
    }

    @UnstableApi
    @Override
    public void onUpstreamDiscarded(@NonNull AnalyticsListener.EventTime eventTime, @NonNull MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onUpstreamDiscarded(eventTime, mediaLoadData);
    }

    @UnstableApi
    @Override
    public void onVideoDecoderInitialized(@NonNull AnalyticsListener.EventTime eventTime, @NonNull String s, long l, long l1) {
        AnalyticsListener.super.onVideoDecoderInitialized(eventTime, s, l, l1);
    }

    @UnstableApi
    @Override
    public void onVideoDecoderReleased(@NonNull AnalyticsListener.EventTime eventTime, @NonNull String s) {
        AnalyticsListener.super.onVideoDecoderReleased(eventTime, s);
    }

    @UnstableApi
    @Override
    public void onVideoDisabled(@NonNull AnalyticsListener.EventTime eventTime, @NonNull DecoderCounters decoderCounters) {
        AnalyticsListener.super.onVideoDisabled(eventTime, decoderCounters);
    }

    @UnstableApi
    @Override
    public void onVideoEnabled(@NonNull AnalyticsListener.EventTime eventTime, @NonNull DecoderCounters decoderCounters) {
        AnalyticsListener.super.onVideoEnabled(eventTime, decoderCounters);
    }

    @UnstableApi
    @Override
    public void onVideoFrameProcessingOffset(@NonNull AnalyticsListener.EventTime eventTime, long l, int i) {
        AnalyticsListener.super.onVideoFrameProcessingOffset(eventTime, l, i);
    }

    @UnstableApi
    @Override
    public void onVideoInputFormatChanged(@NonNull AnalyticsListener.EventTime eventTime, @NonNull Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
        AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation);
    }

    @UnstableApi
    @Override
    public void onVolumeChanged(@NonNull AnalyticsListener.EventTime eventTime, float v) {
        AnalyticsListener.super.onVolumeChanged(eventTime, v);
    }

    /**
     * Among the Player.Listener overloads, only onTracksChanged reports anything. All the others
     * forward to the interface defaults.
     */
    @UnstableApi
    @Override
    public void onAudioAttributesChanged(@NonNull AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @UnstableApi
    @Override
    public void onAudioSessionIdChanged(int i) {
        Player.Listener.super.onAudioSessionIdChanged(i);
    }

    @UnstableApi
    @Override
    public void onAvailableCommandsChanged(@NonNull Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public void onCues(@NonNull CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onDeviceInfoChanged(@NonNull DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int i, boolean b) {
        Player.Listener.super.onDeviceVolumeChanged(i, b);
    }

    @Override
    public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean b) {
        Player.Listener.super.onIsLoadingChanged(b);
    }

    /**
     * The playing state is handled by the AnalyticsListener overload of onIsPlayingChanged.
     */
    @Override
    public void onIsPlayingChanged(boolean b) {
        Player.Listener.super.onIsPlayingChanged(b);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long l) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(l);
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int i) {
        Player.Listener.super.onMediaItemTransition(mediaItem, i);
    }

    @Override
    public void onMediaMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @UnstableApi
    @Override
    public void onMetadata(@NonNull Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean b, int i) {
        Player.Listener.super.onPlayWhenReadyChanged(b, i);
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * Playback state changes are reported by the AnalyticsListener overload that takes an
     * EventTime.
     */
    @Override
    public void onPlaybackStateChanged(int i) {
        Player.Listener.super.onPlaybackStateChanged(i);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
    }

    /**
     * Errors are reported by the AnalyticsListener overload, which also sets STOPPED.
     */
    @Override
    public void onPlayerError(@NonNull PlaybackException playbackException) {
        Player.Listener.super.onPlayerError(playbackException);
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException playbackException) {
        Player.Listener.super.onPlayerErrorChanged(playbackException);
    }

    @UnstableApi
    @Override
    public void onPlayerReleased(@NonNull AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onPlayerReleased(eventTime);
    }

    @Override
    public void onPlaylistMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo1, int i) {
       Player.Listener.super.onPositionDiscontinuity(positionInfo, positionInfo1, i);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(int i) {
        Player.Listener.super.onRepeatModeChanged(i);
    }

    @Override
    public void onSeekBackIncrementChanged(long l) {
        Player.Listener.super.onSeekBackIncrementChanged(l);
    }

    @Override
    public void onSeekForwardIncrementChanged(long l) {
        Player.Listener.super.onSeekForwardIncrementChanged(l);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {
        Player.Listener.super.onShuffleModeEnabledChanged(b);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean b) {
        Player.Listener.super.onSkipSilenceEnabledChanged(b);
    }

    @Override
    public void onSurfaceSizeChanged(int i, int i1) {
        Player.Listener.super.onSurfaceSizeChanged(i, i1);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int i) {
        Player.Listener.super.onTimelineChanged(timeline, i);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
    }

    /**
     * Reports the audio, subtitle and closed-caption languages of the current selection, and
     * reports "off" for a kind that was selected before but has no language now.
     */
    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
        boolean audioSelected = false;
        boolean subtitleSelected = false;
        boolean closedCaptionSelected = false;

        // Only selected tracks in supported groups count. When several are selected, each one with
        // a language calls the setter, so the last one wins.
        for (Tracks.Group trackGroup : tracks.c()) {
            if (trackGroup.f() == androidx.media3.common.C.TRACK_TYPE_AUDIO) {
                boolean isTrackGroupSupported = trackGroup.h();
                for (int j = 0; j < trackGroup.a; j++) {
                    boolean isTrackSelected = trackGroup.k(j);
                    if (isTrackGroupSupported && isTrackSelected) {
                        Format trackFormat = trackGroup.d(j);
                        // d and b supply the language and label arguments of
                        // getFormattedLanguageMessage. A null result is neither reported nor
                        // counted as a selection.
                        String lang = getFormattedLanguageMessage(trackFormat.d, trackFormat.b);
                        if (lang != null) {
                            setAudioLanguage(lang);
                            audioSelected = true;
                        }
                    }
                }
            } else if (trackGroup.f() == androidx.media3.common.C.TRACK_TYPE_TEXT) {
                boolean isTrackGroupSupported = trackGroup.h();
                for (int j = 0; j < trackGroup.a; j++) {
                    boolean isTrackSelected = trackGroup.k(j);
                    if (isTrackGroupSupported && isTrackSelected) {
                        Format trackFormat = trackGroup.d(j);
                        String lang = getFormattedLanguageMessage(trackFormat.d, trackFormat.b);
                        if (lang != null) {
                            // A track counts as a caption when f equals C.ROLE_FLAG_CAPTION or o
                            // equals one of the CEA-608, CEA-708 or MP4 CEA-608 MIME types. Every
                            // other text track counts as a subtitle.
                            if (trackFormat.f == androidx.media3.common.C.ROLE_FLAG_CAPTION || Objects.equals(trackFormat.o, MimeTypes.APPLICATION_CEA608)
                                    || Objects.equals(trackFormat.o, MimeTypes.APPLICATION_CEA708)
                                    || Objects.equals(trackFormat.o, MimeTypes.APPLICATION_MP4CEA608)) {
                                setClosedCaptionsLanguage(lang);
                                closedCaptionSelected = true;
                            } else {
                                setSubtitleLanguage(lang);
                                subtitleSelected = true;
                            }

                        }
                    }
                }
            }
        }

        // "off" is sent only for a kind that got no language in this pass but was selected before,
        // according to the inherited flags. isPreviousTrackSelectedClosedCaption decides between
        // the subtitle and caption checks, so only one of them can be switched off in one pass.
        if (!audioSelected && isAudioTrackSelectedAtleastOnce) {
            setAudioLanguage("off");
        }
        if (!subtitleSelected && isSubtitleTrackSelectedAtleastOnce && !isPreviousTrackSelectedClosedCaption) {
            setSubtitleLanguage("off");
        }
        if (!closedCaptionSelected && isClosedCaptionTrackSelectedAtleastOnce && isPreviousTrackSelectedClosedCaption) {
            setClosedCaptionsLanguage("off");
        }
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    /**
     * Refreshes metrics and passes videoSize.a and videoSize.b to setVideoResolution. The
     * Player.Listener overload of the same name only forwards.
     */
    @Override
    public void onVideoSizeChanged(@NonNull EventTime eventTime, @NonNull VideoSize videoSize) {
        getMetrics();
        setVideoResolution(videoSize.a, videoSize.b);
    }

    /**
     * Ignores the rotation and pixel ratio and passes width and height as delivered.
     */
    @Override
    public void onVideoSizeChanged(@NonNull EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        getMetrics();
        setVideoResolution(width, height);
    }

    @Override
    public void onVolumeChanged(float v) {
          Player.Listener.super.onVolumeChanged(v);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onDrmKeysLoaded(@NonNull AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysLoaded(eventTime);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onVideoDecoderInitialized(@NonNull AnalyticsListener.EventTime eventTime, @NonNull String s, long l) {
        AnalyticsListener.super.onVideoDecoderInitialized(eventTime, s, l);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onCues(@NonNull AnalyticsListener.EventTime eventTime, @NonNull List<Cue> cues) {
        AnalyticsListener.super.onCues(eventTime, cues);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, state);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onCues(@NonNull List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onAudioDecoderInitialized(@NonNull AnalyticsListener.EventTime eventTime, @NonNull String s, long l) {
        AnalyticsListener.super.onAudioDecoderInitialized(eventTime, s, l);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onLoadStarted(@NonNull AnalyticsListener.EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
    }

    @Deprecated
    @UnstableApi
    @Override
    public void onPlayerStateChanged(@NonNull AnalyticsListener.EventTime eventTime, boolean playWhenReady, int state) {
        AnalyticsListener.super.onPlayerStateChanged(eventTime, playWhenReady, state);
    }

    /**
     * Only a seek discontinuity closes the seek opened in onSeekStarted; every other reason is
     * ignored.
     */
    @Deprecated
    @UnstableApi
    @Override
    public void onPositionDiscontinuity(@NonNull AnalyticsListener.EventTime eventTime, int reason) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            getMetrics();
            setPlayerSeekEnd();
        }
    }

    @Override
    public void onPositionDiscontinuity(@NonNull EventTime eventTime, @NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
        AnalyticsListener.super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
    }

    /**
     * Maps the change reason to a playback state for parsePlayerState. END_OF_MEDIA_ITEM gives
     * STATE_ENDED and therefore STOPPED. USER_REQUEST gives STATE_READY, which resolves as in
     * parsePlayerState. Any other reason gives 0, which matches no case, so nothing changes.
     * Unlike the other state paths, metrics are not refreshed first.
     */
    @Override
    public void onPlayWhenReadyChanged(@NonNull EventTime eventTime, boolean playWhenReady, int reason) {
       Log.d(TAG, "onPlayWhenReadyChanged: " + playWhenReady + reason);
        int state = 0;
        if (Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM == reason) {
            state = Player.STATE_ENDED;
        } else if (Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST == reason) {
            state = Player.STATE_READY;
        } else {
            state = 0;
        }
        parsePlayerState(playWhenReady, state);
    }

    /**
     * Takes the new state from the event but the player's current i0() value for the playWhenReady
     * argument.
     */
    @Override
    public void onPlaybackStateChanged(@NonNull EventTime eventTime, int playbackState) {
        getMetrics();
        parsePlayerState(mPlayer.i0(), playbackState);
    }

    /**
     * While no sum has been reported (mPeakBitrate or mAvgBitrate still -1), completed loads with
     * a non-negative value fill in the figures; after that only onDownstreamFormatChanged updates
     * them. The frame rate is checked on every load. The CDN lookup, if checkCSI is set, runs
     * whether or not c is present.
     */
    @Override
    public void onLoadCompleted(@NonNull EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData) {
        if (mediaLoadData.c != null) {
            checkAndUpdateAudioState();
            if ((-1 == mPeakBitrate) && (mediaLoadData.c.i >= 0)) {
                computeAndReportBitrate(mediaLoadData);
            }
            if ((-1 == mAvgBitrate) && (mediaLoadData.c.h >= 0)) {
                computeAndReportAvgBitrate(mediaLoadData);
            }
            reportFrameRate(mediaLoadData);
        }
        performCSICheck(loadEventInfo);
    }

    /**
     * Failed loads can also trigger a pending CDN lookup, so a request is served even when loads
     * do not succeed.
     */
    @Override
    public void onLoadError(@NonNull EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData, @NonNull IOException error, boolean wasCanceled) {
        performCSICheck(loadEventInfo);
    }

    /**
     * The order of calls matters here: computeAndReportBitrate refreshes isAudioDisabled, and
     * computeAndReportAvgBitrate then relies on that value.
     */
    @Override
    public void onDownstreamFormatChanged(@NonNull EventTime eventTime, @NonNull MediaLoadData mediaLoadData) {
        computeAndReportBitrate(mediaLoadData);
        computeAndReportAvgBitrate(mediaLoadData);
        reportFrameRate(mediaLoadData);
    }

    /**
     * Zero and negative counts are skipped. Each positive count is passed on as this callback
     * delivered it.
     */
    @Override
    public void onDroppedVideoFrames(@NonNull EventTime eventTime, int droppedFrames, long elapsedMs) {
       if (droppedFrames > 0) {
           setDroppedFrameCount(droppedFrames);
       }
    }

    /**
     * Codec errors are sent as FATAL with the exception's localized message, without the STOPPED
     * state change that onPlayerError makes.
     */
    @Override
    public void onAudioCodecError(@NonNull EventTime eventTime, Exception audioCodecError) {
        sendPlayerError(audioCodecError.getLocalizedMessage(), ConvivaConstants.ErrorSeverity.FATAL);
    }

    @Override
    public void onVideoCodecError(@NonNull EventTime eventTime, Exception videoCodecError) {
        sendPlayerError(videoCodecError.getLocalizedMessage(), ConvivaConstants.ErrorSeverity.FATAL);
    }

    /**
     * Audio sink errors are sent only at WARNING severity.
     */
    @Override
    public void onAudioSinkError(@NonNull EventTime eventTime, Exception audioSinkError) {
        sendPlayerError(audioSinkError.getLocalizedMessage(), ConvivaConstants.ErrorSeverity.WARNING);
    }
}
