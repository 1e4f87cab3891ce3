/*
 * Wraps an inner IMediaPlayer, an AndroidMediaPlayer unless createNewPlayer is overridden, behind
 * one facade that callers keep across player recreation. Settings made before the inner player
 * exists are cached in fields, with -1 meaning unset. preparePlayer replays them when prepare or
 * prepareAsync creates the player, and setDataSource() then binds the StreamSource, opening file
 * URIs as descriptors. The facade installs itself as every callback of the inner player and feeds
 * each event except timed text first to the listener collector, which holds the states controller
 * from construction, and then to the single app listener for that event. Pause, resume,
 * start-then-pause and seek can also run on a lazily made single-thread executor, and playback
 * positions are kept in PlayerSeekPositionCache across stop, error and reload.
 */
package com.talnemex.libmediaplayercommon.base.player;

import by.a1.common.player.legacy.StreamSource;

import by.a1.common.player.track.PlayerTrackInfo;

import by.a1.common.player.qos.PlayerQOS;

import by.a1.common.player.utils.PlayerSeekPositionCache;

import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import by.a1.commonUtils.FileUtil;
import by.a1.commonUtils.JavaUtils;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerStateChangeListener;
import com.talnemex.libmediaplayercommon.base.states.MediaPlayerStateMachineAdapter;
import com.talnemex.libmediaplayercommon.base.states.MediaPlayerStatesController;
import com.talnemex.utils.LogTv;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TalneMexMediaPlayer extends IMediaPlayerSettings
        implements IMediaPlayer,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnTimedTextListener {

  public static final int EXPIRATION_DATE_NONE = -2;
  public static final int EXPIRATION_DATE_UKNOWN = -1;

  private static final String FILE_SCHEME = "file:";
  protected static final String HTTP = "http";
  private static final int RESUME_TIMEOUT = 250;

  /**
   * DRM type codes are the ordinals of DRMType, so they change if that enum's constants are
   * reordered; the unknown code maps to DRM_TYPE_NONE, which is also the starting value of
   * mDrmType.
   */
  public static final int MEDIA_PLAYER_DRM_TYPE_UNKNOWN = DRMType.DRM_TYPE_NONE.ordinal();
  public static final int MEDIA_PLAYER_DRM_TYPE_CENC = DRMType.DRM_TYPE_CENC.ordinal();

  /**
   * Not exist in android.
   */
  public final static int MEDIA_INFO_FIRST_FRAME_RENDERED = -1202;
  /**
   * Not exist in android. Set event for storage writing progress.
   */
  public final static int MEDIA_INFO_STORAGE_PROGRESS = -1200;
  /**
   * Negative values here are this library's own info codes, kept apart from the positive platform
   * codes 701, 702 and 703 that travel through the same onInfo channel.
   */
  public final static int MEDIA_INFO_PLAYLIST_READY = -1110;
  public final static int MEDIA_INFO_BANDWIDTH_PLAYBACK = -1101;
  public final static int MEDIA_INFO_QOS = -1103;
  public final static int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
  public final static int MEDIA_INFO_BUFFER_LENGTH = -1107;
  public final static int MEDIA_INFO_DEVICE_DECODER_SUCCESS = -1300;
  public final static int MEDIA_INFO_DEVICE_DECODER_LAGGING = -1301;
  public final static int MEDIA_INFO_SWITCH_TO_JAVAS_LOADER = -1302;
  public final static int MEDIA_INFO_NETWORK_ERROR = -1304;
  public final static int MEDIA_INFO_NEED_RESTART = -1400;

  public final static int MEDIA_INFO_EXTRA_DEVICE_PROVISION_PROGRESS = 1;
  public final static int MEDIA_INFO_BUFFERING = -1105;
  public final static int MEDIA_INFO_BUFFERING_START = 701;
  public final static int MEDIA_INFO_BUFFERING_END = 702;

  public final static int HTTP_NET_STATE_NOP = -1;
  public final static int HTTP_NET_STATE_OK = 0;
  public final static int HTTP_NET_STATE_UNSUPPORTED_PROTOCOL = 1;
  public final static int HTTP_NET_STATE_TIMEOUT = 2;
  public final static int HTTP_NET_STATE_COULD_NOT_RESOLVE_HOST = 3;
  public final static int HTTP_NET_STATE_RECV_ERROR = 4;

  public final static String LANGUAGE_ENG = "eng";
  public final static String LANGUAGE_RUS = "rus";
  public final static String UNDETERMINED_LANGUAGE = "und";

  /**
   * onError never passes this code to the app error listener, although the collector still
   * receives it.
   */
  public final static int MEDIA_ERROR_CODEC_FAILED = 201;
  public static final int MEDIA_ERROR_DEVICE_PROVISION = -2001;
  public static final int MEDIA_ERROR_DEVICE_NOT_SECURED = -2002;
  public static final int MEDIA_ERROR_CONTENT_NOT_ALLOWED = -2003;

  public static final int MEDIA_DRM_ERROR_PROVISION = 1;
  public static final int MEDIA_DRM_ERROR_CERTIFICATE = 2;
  public static final int MEDIA_DRM_ERROR_CONTENT_NOT_ALLOWED = 3;
  public static final int MEDIA_DRM_ERROR_SECURITY = 4;
  public static final int MEDIA_DRM_ERROR_SECURITY_ROOT = 5;
  public static final int MEDIA_DRM_ERROR_SYSTEM_TIME = 6;
  public static final int MEDIA_DRM_ERROR_IO = 7;
  public static final int MEDIA_DRM_ERROR_OFFLINE_IO = 8;
  public static final int MEDIA_DRM_ERROR_NETWORK_IO = 9;
  public static final int MEDIA_DRM_ERROR_UNSUPPORTED = 10;

  public static final int MEDIA_PLAYER_DRM_TYPE_WV = DRMType.DRM_TYPE_WIDEVINE.ordinal();
  public static final int MEDIA_PLAYER_DRM_TYPE_PLAY_READY = DRMType.DRM_TYPE_PLAYREADY.ordinal();
  public static final int MEDIA_PLAYER_DRM_TYPE_VMX = DRMType.DRM_TYPE_VMX.ordinal();
  public static final int MEDIA_PLAYER_DRM_TYPE_MARLIN = DRMType.DRM_TYPE_MARLIN.ordinal();
  public static final int MEDIA_PLAYER_DRM_CLEAR_KEY = DRMType.DRM_TYPE_CLEARKEY.ordinal();
  public static final int MEDIA_PLAYER_DRM_TYPE_ADOBE_DRM = DRMType.DRM_TYPE_ADOBEDRM.ordinal();

  protected final MediaPlayerEventsListenersCollector mListeners = new MediaPlayerEventsListenersCollector(this);
  private final MediaPlayerStatesController mStatesController = new MediaPlayerStatesController();

  // delayed video size changed callback
  protected DelayedActionController mVideoSizeChanged;
  /**
   * App-facing callbacks, one per event. Each may be null and is called only after the collector
   * has been notified.
   */
  private IMediaPlayer.OnPreparedListener mPreparedListener;
  private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
  private IMediaPlayer.OnErrorListener mErrorListener;
  private IMediaPlayer.OnCompletionListener mCompletionListener;
  private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
  private IMediaPlayer.OnInfoListener mInfoListener;
  private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
  private IMediaPlayer.OnTimedTextListener mOnTimedTextListener;

  /**
   * Display, volume and mode settings are remembered so preparePlayer can replay them on a new
   * inner player. A value of -1 marks a setting never made, and the looping and screen-on flags
   * are stored as 1 or 0 so that an unset flag stays distinct from false.
   */
  private Surface mSurface;
  private SurfaceView mSurfaceView;
  private SurfaceHolder mSurfaceHolder;
  private float mLeftVolume = -1f;
  private float mRightVolume = -1f;
  private int mAudioType = -1;
  private int mScalingMode = -1;
  private int mLooping = -1;
  private int mScreenOn = -1;
  private String mLicenceServerUrl;
  private int mCurrentBufferPercentage = 0;
  private OnSourcePreparedListener mSourcePreparedListener;
  private int mDrmType;
  /**
   * Pending seek target in ms, or -1 for none. seekToAsync and setPlaybackPosition write it,
   * mSeekWorker reads it on the executor thread, and recreateMediaPlayer uses it as the position
   * to reopen at.
   */
  protected volatile int mPlaybackPosition;
  protected ArrayList<Stream> mSupportedProtocols;
  /**
   * Set by mStartPauseWorker after its start call. The next onInfo, onVideoSizeChanged or
   * onBufferingUpdate clears it and queues one pause.
   */
  private boolean mDelayedPause = false;

  protected StreamSource mStreamSource;
  /**
   * The inner player that all calls delegate to. It is null until prepare or prepareAsync runs,
   * and null again after release or a failed prepareAsync.
   */
  protected IMediaPlayer mPlayerImpl;

  /**
   * Created on first use by getExecutor and shut down by release.
   */
  private ScheduledExecutorService mExecutor = null;

  public TalneMexMediaPlayer() {
    super();
    mSupportedProtocols = new ArrayList<>();
    mStreamSource = null;
    mDrmType = MEDIA_PLAYER_DRM_TYPE_UNKNOWN;
    mPlaybackPosition = -1;
    // The states controller is registered with the collector here, so it receives events from the
    // first call on.
    mListeners.addListener(mStatesController);

    // Default protocol list: RTSP and HLS, both without DRM.
    mSupportedProtocols.add( new Stream(StreamType.STREAM_TYPE_RTSP, DRMType.DRM_TYPE_NONE) );
    mSupportedProtocols.add( new Stream(StreamType.STREAM_TYPE_HLS, DRMType.DRM_TYPE_NONE) );
  }

  /**
   * Returns the live list, not a copy, so additions by callers change what this player reports.
   */
  public final ArrayList<Stream> getSupportedProtocols() {
    return mSupportedProtocols;
  }

  public boolean isComplete() {
    return mStatesController.isComplete();
  }

  /**
   * Sets the pending seek target directly without queuing a seek. recreateMediaPlayer reads it,
   * and an already queued mSeekWorker would seek to it.
   */
  public void setPlaybackPosition( int msec )
  {
    mPlaybackPosition = msec;
  }

  public boolean isPrepared() {
    return mStatesController.isPrepared();
  }

  public String getStreamUri() {
    return mStreamSource != null ? mStreamSource.getUri() : null;
  }

  /**
   * Has no effect when no StreamSource has been set. It does not rebind the inner player;
   * updateDataSource does that.
   */
  public void setStreamUri(String uri) {
    if (mStreamSource != null)
      mStreamSource.setUri(uri);
  }

  @Override
  public void setStatistic(boolean flag) {
    if (mPlayerImpl != null)
      mPlayerImpl.setStatistic(flag);
  }

  @Override
  public String[] getStatistic() {
    return (mPlayerImpl != null) ? mPlayerImpl.getStatistic() : null;
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    if (mPlayerImpl != null) {
      mPlayerImpl.setVolume(leftVolume, rightVolume);
    } else {
      //delay initialization of restored player
      mLeftVolume = leftVolume;
      mRightVolume = rightVolume;
    }
  }

  @Override
  public void setLicenceServer(String url)
  {
    // Follows the same caching rule as setVolume. preparePlayer passes the cached url to the new
    // player even when it is null.
    if (mPlayerImpl != null) {
      mPlayerImpl.setLicenceServer( url );
    } else {
      //delay initialization of restored player
      mLicenceServerUrl = url;
    }
  }

  @Override
  public void setDataSource(StreamSource src) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
    mStreamSource = src;
    // The source's seek position is replaced by the one cached for its id, with the source's own
    // value as the fallback, so a stream reopened after stop or error resumes where it left off.
    src.setSeekPositionMs(PlayerSeekPositionCache.INSTANCE.getSeekPositionMs(src.getId(), src.getSeekPositionMs()));
    // Binding happens now only if an inner player exists; otherwise preparePlayer binds the source
    // when it creates one.
    if (mPlayerImpl != null) {
      setDataSource();
    }
  }

  @Override
  public void updateDataSource(String uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
    // Requires an earlier setDataSource(StreamSource), because mStreamSource is used without a
    // null check. The new uri is kept in the source so that a recreated player uses it.
    mStreamSource.setUri(uri);
    if (mPlayerImpl != null) {
      mPlayerImpl.updateDataSource(uri);
    }
  }

  @Override
  public void setDataSource(FileDescriptor fd) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
    // The facade does not accept descriptor sources; file URIs reach the inner player as
    // descriptors through setDataSource().
    throw new IllegalArgumentException();
  }

  @Override
  public void setSurface(Surface surface) {
    // This setter and the ones below forward to the inner player when it is present, and always
    // cache the value for the next player that preparePlayer builds.
    if (mPlayerImpl != null) {
      mPlayerImpl.setSurface(surface);
    }
    mSurface = surface;
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    if (mPlayerImpl != null) {
      mPlayerImpl.setScreenOnWhilePlaying(screenOn);
    }
    mScreenOn = screenOn ? 1 : 0;
  }

  @Override
  public void setAudioStreamType(int type) {
    if (mPlayerImpl != null) {
      mPlayerImpl.setAudioStreamType(type);
    }
    mAudioType = type;
  }

  @Override
  public void setVideoScalingMode(int mode) {
    if (mPlayerImpl != null) {
      mPlayerImpl.setVideoScalingMode(mode);
    }
    mScalingMode = mode;
  }

  @Override
  public void setDisplay(SurfaceHolder sh) {
    if (mPlayerImpl != null) {
      mPlayerImpl.setDisplay(sh);
    }
    mSurfaceHolder = sh;
  }

  @Override
  public void setLooping(boolean looping) {
    if (mPlayerImpl != null) {
      mPlayerImpl.setLooping(looping);
    }
    mLooping = looping ? 1 : 0;
  }

  @Override
  public void setSurfaceView(SurfaceView sv) {
    mSurfaceView = sv;
    if (mPlayerImpl!=null) {
      mPlayerImpl.setSurfaceView(sv);
    }
  }

  @Override
  public int getCurrentPosition() {
    // Position, timestamp and duration are read from the inner player only in states the
    // controller allows. Otherwise the defaults 0, -1 and 0 are returned.
    if (mPlayerImpl != null && mStatesController.isReadyForGetDuration()) {
      return mPlayerImpl.getCurrentPosition();
    }
    return 0;
  }

  @Override
  public long getCurrentTimestamp() {
    if (mPlayerImpl != null && mStatesController.isReadyForGetDuration()) {
      return mPlayerImpl.getCurrentTimestamp();
    }
    return -1;
  }

  @Override
  public int getDuration() {
    return (mPlayerImpl != null && mStatesController.isReadyForGetDuration()) ?  mPlayerImpl.getDuration() : 0;
  }

  public void addMediaPlayerEventsListener(IMediaPlayerEventsListener listener) {
    if (listener == null) return;

    mListeners.addListener(listener);
  }

  public void removeMediaPlayerEventsListener(IMediaPlayerEventsListener listener) {
    if (listener == null) return;

    mListeners.removeListener(listener);
  }

  public void clearMediaPlayerEventsListeners() {
    mListeners.clear();
  }

  public void addMediaPlayerStateChangeListener(IMediaPlayerStateChangeListener listener) {
    if (listener == null) return;

    // State listeners are wrapped so that they receive events through the same collector as event
    // listeners.
    addMediaPlayerEventsListener(new MediaPlayerStateMachineAdapter(listener));
  }


  @Override
  public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
    mVideoSizeChangedListener = l;
  }

  @Override
  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
    mPreparedListener = l;
  }

  @Override
  public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    mCompletionListener = l;
  }

  @Override
  public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
    mSeekCompleteListener = l;
  }

  @Override
  public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
    mBufferingUpdateListener = l;
  }

  @Override
  public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
    mErrorListener = l;
  }

  @Override
  public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    mInfoListener = l;
  }

  @Override
  public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener l) {
    this.mOnTimedTextListener = l;
  }

  @Override
  public void release() {
    // shutdownNow drops queued workers, including a resume scheduled by scheduleResume, so the
    // ones still waiting never run against a released player.
    if (mExecutor != null) {
      mExecutor.shutdownNow();
      mExecutor = null;
    }

    // Pending delayed size-change deliveries are dropped before the listeners are cleared.
    if (mVideoSizeChanged != null) {
      mVideoSizeChanged.clearTasks();
    }

    // Listeners are told about the release before they are removed.
    mListeners.onRelease();
    clearMediaPlayerEventsListeners();

    mPreparedListener = null;
    mBufferingUpdateListener = null;
    mCompletionListener = null;
    mSeekCompleteListener = null;
    mErrorListener = null;
    mInfoListener = null;
    mVideoSizeChangedListener = null;

    // The inner player is released last, after the notification paths above are cut.
    if (mPlayerImpl != null) {
      mPlayerImpl.release();
      mPlayerImpl = null;
    }
  }

  @Override
  public void prepare() throws IllegalStateException, IOException {
    // Unlike prepareAsync, this notifies listeners before the inner player is created, and a
    // failure here leaves the inner player in place.
    mListeners.onPrepareSync();
    if (mPlayerImpl == null) {
      mPlayerImpl = createNewPlayer(mStreamSource);
    }
    mPlayerImpl.prepare();
  }

  @Override
  public void prepareAsync() throws IllegalStateException, IOException {
    // createNewPlayer also stores the new player in mPlayerImpl through preparePlayer and binds
    // the data source. An IOException from binding propagates before listeners hear
    // onPrepareAsync.
    if (mPlayerImpl == null) {
      mPlayerImpl = createNewPlayer(mStreamSource);
    }

    mListeners.onPrepareAsync();
    try {
      mPlayerImpl.prepareAsync();
    } catch (Throwable t) {
      // On failure the half-built inner player is torn down so that the next prepareAsync creates
      // a fresh one, and the original throwable is rethrown.
      releasePlayer();
      throw t;
    }
  }

  @Override
  public void pause() throws IllegalStateException {
    // Listeners hear onPause even when the call then throws because no inner player exists.
    mListeners.onPause();
    if (mPlayerImpl != null) {
      mPlayerImpl.pause();
    } else
      throw  new IllegalStateException();
  }

  @Override
  public void start() throws IllegalStateException {
    // Before preparation, start is silently ignored, which lets mResumeWorker and
    // mStartPauseWorker call it early without error.
    if (!mStatesController.isPrepared()) {
      return;
    }

    // A completed stream is rewound to 0 first so that start replays it. A failed rewind is only
    // logged, and start proceeds.
    if (isComplete()) {
      LogTv.d(this, "start on completed video. Try to set 0.");
      try {
        seekTo(0);
      } catch (IllegalStateException e) {
        LogTv.d(this, "Error on setting video progress to 0");
      }
    }

    if (mPlayerImpl != null) {
      mPlayerImpl.start();
    } else throw  new IllegalStateException();
    // Listeners receive onStart only after the inner start has returned without throwing.
    mListeners.onStart();

    // Cancels a pending delayed pause. mStartPauseWorker sets the flag again after its own start
    // call, so its pause survives.
    mDelayedPause = false;
  }

  @Override
  public boolean isPlaying() {
    return (mPlayerImpl != null) ? mPlayerImpl.isPlaying() : false;
  }

  @Override
  public void reset() {
    // Listeners hear onReset even with no inner player. The inner player is reset, not released.
    mListeners.onReset();
    if (mPlayerImpl != null) {
      mPlayerImpl.reset();
    }
  }

  @Override
  public void stop() throws IllegalStateException {
    mListeners.onStop();
    if (mPlayerImpl != null) {
      if (mStreamSource != null) {
        // The position is cached before stopping, while the inner player can still report it, so a
        // later setDataSource with the same id resumes there.
        PlayerSeekPositionCache.INSTANCE.savePosition(mStreamSource.getId(), mPlayerImpl.getCurrentPosition());
      }
      mPlayerImpl.stop();
    } else throw  new IllegalStateException();
  }


  @Override
  public Object getPlayerImpl() {
    return (mPlayerImpl != null) ? mPlayerImpl.getPlayerImpl() : null;
  }

  @Override
  public boolean canPause() {
    return (mPlayerImpl != null) && mPlayerImpl.canPause();
  }

  @Override
  public boolean canSeekBackward() {
    return (mPlayerImpl != null) && mPlayerImpl.canSeekBackward();
  }

  @Override
  public boolean canSeekForward() {
    return (mPlayerImpl != null) && mPlayerImpl.canSeekForward();
  }

  @Override
  public int getAudioSessionId() {
    return (mPlayerImpl == null) ? 0 : mPlayerImpl.getAudioSessionId();
  }

  @Override
  public int getVideoWidth() {
    return (mPlayerImpl == null) ? 0 : mPlayerImpl.getVideoWidth();
  }

  @Override
  public int getVideoHeight() {
    return (mPlayerImpl == null) ? 0 : mPlayerImpl.getVideoHeight();
  }

  public void selectLanguage(String lang1, String lang2) throws IllegalStateException
  {
  }

  public void selectLanguage(String lang) throws IllegalStateException
  {
  }

  @Override
  public void setLanguage(String lang1, String lang2) {
    if (mPlayerImpl != null) {
      mPlayerImpl.setLanguage(lang1, lang2);
    }
  }

  @Override
  public void setLanguage(String lang)
  {
    if (mPlayerImpl != null) {
      mPlayerImpl.setLanguage(lang);
    }
  }

  @Override
  public int getBufferPercentage() {
    return (mPlayerImpl == null) ? 0 : mPlayerImpl.getBufferPercentage();
  }

  @Override
  public void seekTo(int msec) throws IllegalStateException {
    if (mPlayerImpl != null) {
      LogTv.d(this, "seek to: ", msec);
      // Listeners are told the target before the inner seek starts; onSeekComplete reports the end
      // later.
      mListeners.onSeek(msec);
      mPlayerImpl.seekTo(msec);
    } else throw  new IllegalStateException();
  }

  @Override
  public int getPlayerType() {
    return (mPlayerImpl != null) ? mPlayerImpl.getPlayerType() : -1;
  }

  @Override
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    // The position is cached for resuming, as in stop.
    if (mPlayerImpl != null && mStreamSource != null) {
      PlayerSeekPositionCache.INSTANCE.savePosition(mStreamSource.getId(), mPlayerImpl.getCurrentPosition());
    }

    // Pending size-change deliveries are dropped so that no late size callback follows an error.
    mVideoSizeChanged.clearTasks();
    mListeners.onError(what,extra);
    // Returns true only when an app listener exists, the code is not MEDIA_ERROR_CODEC_FAILED, and
    // the listener handles the error.
    return (mErrorListener != null) && (what != MEDIA_ERROR_CODEC_FAILED) && mErrorListener.onError(mp,what,extra);
  }

  @Override
  public boolean onInfo(IMediaPlayer mp, int what, int extra)
  {
    mListeners.onInfo(what,extra);
    // A delayed pause from startPauseAsync fires on the first info event after start, before the
    // app listener sees that event.
    if (mDelayedPause) {
      mDelayedPause = false;
      pauseAsync();
    }
    return (mInfoListener != null) && mInfoListener.onInfo(mp,what,extra);
  }

  @Override
  public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height)
  {
    mListeners.onVideoSizeChanged(width, height);
    if (mDelayedPause) {
      mDelayedPause = false;
      pauseAsync();
    }

    // Collector notification and delayed-pause handling happen even without an app listener; only
    // the app delivery is skipped.
    if (mVideoSizeChangedListener == null) {
      return;
    }

    // deliver the size change through the delayed controller
    mVideoSizeChanged.postTask(() -> {
      // The listener is checked again inside the task because release may have cleared it before
      // the task runs.
      if (mVideoSizeChangedListener!=null) {
        mVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
      }
    });
  }

  @Override
  public void onPrepared(IMediaPlayer mp) {
    // The duration is recorded in the seek cache under the source id.
    if (mPlayerImpl != null && mStreamSource != null)
      PlayerSeekPositionCache.INSTANCE.setDuration(mStreamSource.getId(), mPlayerImpl.getDuration());

    mCurrentBufferPercentage = 0;
    mListeners.onPrepared();
    if (mPreparedListener != null) {
      // The app listener receives the facade, not the inner player, so its calls go through the
      // same state gating.
      mPreparedListener.onPrepared(this);
    }
    int playerType = getPlayerType();
    // For any player type other than the two MediaCodec types, the facade emits
    // MEDIA_INFO_FIRST_FRAME_RENDERED itself right after preparation. It does so through onInfo,
    // so listeners and a pending delayed pause react to it.
    if (playerType != PlayerUtils.PLAYER_TYPE_MEDIACODEC && playerType != PlayerUtils.PLAYER_TYPE_MEDIACODEC_AUDIO) onInfo(mp, MEDIA_INFO_FIRST_FRAME_RENDERED, 0);
  }

  @Override
  public void onCompletion(IMediaPlayer mp) {
    mListeners.onCompletion();
    if (mCompletionListener != null) {
      mCompletionListener.onCompletion(mp);
    }
  }

  @Override
  public void onSeekComplete(IMediaPlayer mp) {
    mListeners.onSeekComplete();
    if (mSeekCompleteListener != null) {
      mSeekCompleteListener.onSeekComplete(mp);
    }
  }

  @Override
  public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    mCurrentBufferPercentage= percent;
    mListeners.onBufferingUpdate(percent);
    if (mBufferingUpdateListener!= null) {
      mBufferingUpdateListener.onBufferingUpdate(mp, percent);
    }
    // Here the delayed pause fires after the app listener, the reverse of the order in onInfo.
    if (mDelayedPause) {
      mDelayedPause = false;
      pauseAsync();
    }
  }

  @Override
  public void onTimedText(IMediaPlayer mp, String text) {
    // Timed text goes only to the app listener, not to the collector.
    if (mOnTimedTextListener != null)
      mOnTimedTextListener.onTimedText(mp, text);
  }

  /**
   * All async requests share one worker thread, so they run one at a time in the order submitted;
   * for example, pauseAsync followed by resumeAsync pauses before it resumes.
   */
  public void startPauseAsync() {
    LogTv.d(this, "startPauseAsync");
    // The worker starts playback now and arms mDelayedPause, so playback is paused again at the
    // next info, size or buffering event.
    getExecutor().submit(mStartPauseWorker);
  }

  public void pauseAsync() {
    LogTv.d(this, "pauseAsync");
    getExecutor().submit(mPauseWorker);
  }

  public void resumeAsync() {
    LogTv.d(this, "resumeAsync");
    getExecutor().submit(mResumeWorker);
  }

  public void scheduleResume() {
    LogTv.d(this, "scheduleResume");
    // The resume runs no earlier than RESUME_TIMEOUT ms from now, and release drops it if it is
    // still waiting.
    getExecutor().schedule(mResumeWorker, RESUME_TIMEOUT, TimeUnit.MILLISECONDS);
  }

  public void seekToAsync(int msec) {
    LogTv.d(this, "onSeekTo, pos = ", msec);

    // Negative targets are ignored, which keeps -1 free to mark that no seek is pending.
    if (msec < 0) {
      return;
    }

    // store last seek to, to restore after error
    synchronized (mSeekWorker) {
      // Locks on mSeekWorker, the same object the worker locks as this, so this write and the
      // worker's check-and-clear do not interleave.
      mPlaybackPosition = msec;
    }

    // post seek to worker to executor
    getExecutor().submit(mSeekWorker);
  }

  protected void recreateMediaPlayer() {
    LogTv.d(this, "recreateMediaPlayer");
    // Errors while tearing down the old player are only logged, so a new player is still built.
    try {
      if (mPlayerImpl != null) {
        mPlayerImpl.reset();
        mPlayerImpl.release();
        mPlayerImpl = null;
      }
    } catch (Exception exc) {
      LogTv.e(this, exc);
    }

    if (mStreamSource != null) {
      try {
        // The pending seek target, or -1 if none is pending, becomes the start position of the new
        // player.
        mStreamSource.setSeekPositionMs(mPlaybackPosition);
        LogTv.d(this, "create new and prepare! seek to position: ", mStreamSource.getSeekPositionMs());
        mPlayerImpl = createNewPlayer(mStreamSource);
        // mPlayerImpl is already set, so prepareAsync only notifies and prepares; it does not
        // create another player.
        prepareAsync();
      } catch (Throwable e) {
        LogTv.e(this,e);
        // route notification to application
        boolean process = (mErrorListener!=null) && mErrorListener.onError(mPlayerImpl, -1010, 0);
        if (!process && mCompletionListener!=null) {
          mCompletionListener.onCompletion(mPlayerImpl);
        }
      }
    }
  }

  protected IMediaPlayer createNewPlayer(StreamSource src) throws IOException, IllegalStateException {
    // An override that skips preparePlayer gets no callbacks, cached settings or data source on
    // its player.
    AndroidMediaPlayer player =  new AndroidMediaPlayer();
    preparePlayer(player);
    return player;
  }

  protected void preparePlayer(IMediaPlayer player) throws IOException {
    // Every callback points back at the facade, which is how inner events reach the collector and
    // the app listeners.
    player.setOnVideoSizeChangedListener(this);
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);
    player.setOnSeekCompleteListener(this);
    player.setOnBufferingUpdateListener(this);
    player.setOnErrorListener(this);
    player.setOnInfoListener(this);
    player.setOnTimedTextListener(this);

    // Only settings that were made before are replayed; a -1 sentinel or a null leaves the
    // player's default in place.
    if (mSurface != null)
      player.setSurface(mSurface);
    if (mSurfaceView != null)
      player.setSurfaceView(mSurfaceView);
    if (mSurfaceHolder != null)
      player.setDisplay(mSurfaceHolder);
    if (mLeftVolume >= 0)
      player.setVolume(mLeftVolume, mRightVolume);
    if (mAudioType >= 0)
      player.setAudioStreamType(mAudioType);
    if (mScalingMode >= 0)
      player.setVideoScalingMode(mScalingMode);
    if (mLooping >= 0)
      player.setLooping(mLooping > 0);
    if (mScreenOn >= 0)
      player.setScreenOnWhilePlaying(mScreenOn > 0);

    // Passed even when null.
    player.setLicenceServer(mLicenceServerUrl);
    // The player is stored before setDataSource() runs, because that method works on mPlayerImpl.
    mPlayerImpl = player;
    setDataSource();
  }

  protected void setDataSource() throws IOException
  {
    // The delayed size-change controller is made once, and its pending tasks are dropped on each
    // rebind, so a size from the previous source is never delivered late.
    if (mVideoSizeChanged == null) {
      mVideoSizeChanged = new DelayedActionController(0, 2, TimeUnit.SECONDS);
    } else mVideoSizeChanged.clearTasks();

    if (mStreamSource == null) return;

    String dataSrc = mStreamSource.getUri();
    // Listeners get the uri and the start position before binding, even if binding then fails.
    mListeners.onSetDataSource(dataSrc, mStreamSource.getSeekPositionMs());

    String scheme = android.net.Uri.parse(dataSrc).getScheme();
    // Only the file scheme goes through a descriptor. Any other uri, http included, is passed to
    // the inner player as the StreamSource.
    if (!TextUtils.isEmpty(scheme) && scheme.contentEquals("file")) {
      int idx = dataSrc.indexOf(FILE_SCHEME);
      // The prefix is stripped only when the uri starts with it; for example, file:/sdcard/a.mp4
      // becomes /sdcard/a.mp4.
      if (idx == 0) {
        dataSrc = dataSrc.substring(idx + FILE_SCHEME.length());
      }

      RandomAccessFile raf = null;
      try {
        raf = new RandomAccessFile(dataSrc, "r");
        mPlayerImpl.setDataSource(raf.getFD());
      } catch (Throwable e) {
        if (raf != null) {
          FileUtil.closeQuietly(raf);
        } else {
          // unreadable local file is removed; a file that opened but failed to bind is kept
          File file = new File(dataSrc);
          file.delete();
        }
        // In both failure cases a fresh IOException without the original cause is thrown.
        throw new IOException();
      }
      // The local file handle is closed right after the inner setDataSource returns.
      FileUtil.closeQuietly(raf);
    } else {
      mPlayerImpl.setDataSource(mStreamSource);
    }
  }

  public void setDrmType(int type) {
    mDrmType = type;
  }

  @Override
  public PlayerTrackInfo[] getTracks() throws IllegalStateException {
    if (mPlayerImpl != null)
      return mPlayerImpl.getTracks();
    else throw  new IllegalStateException();
  }

  @Override
  public void selectBandwidth(int index, int bandIndex) throws IllegalStateException
  {
  }

  @Override
  public void setPreviewMode() throws IllegalStateException
  {
  }

  public void setSurfaceSize( int width, int height ) throws IllegalStateException
  {
  }

  public void onSurfaceChanged() throws IllegalStateException
  {
    throw  new IllegalStateException();
  }

  public void onSurfaceChangePrepare() throws IllegalStateException
  {
    throw  new IllegalStateException();
  }

  public PlayerTrackInfo[] getSourceTracks(String lang1, String lang2) throws IllegalStateException
  {
    return new PlayerTrackInfo[] {};
  }

  public void prepareSourceAsync()
  {
  }

  public void setOnQOSListener(PlayerQOS.IMediaPlayerQOSListener qosListener)
  {
  }

  public void removeOnQOSListener(PlayerQOS.IMediaPlayerQOSListener qosListener)
  {
  }

  public void saveSourceToStorage( int track ) throws IllegalArgumentException
  {
  }

  public String getContentAuthoritySystemId()
  {
    return null;
  }

  public int getBufferingTimeSecPerHour()
  {
    // unlimited
    return 60*60;
  }

  public void setSourceOnPreparedListener(OnSourcePreparedListener l) {
    mSourcePreparedListener = l;
  }

  /**
   * The executor is created lazily, so a call after release makes a new one.
   */
  private ScheduledExecutorService getExecutor() {
    if (mExecutor == null) {
      mExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    return mExecutor;
  }

  protected final Runnable mPauseWorker = new Runnable() {
    public void run() {
      LogTv.d(this, "m_pauseWorker.run() ", isPlaying(), ",", mStatesController.isReadyForPause());
      try {
        // Pauses only if playback is running and the state allows a pause; errors are only logged.
        if (isPlaying() && mStatesController.isReadyForPause()) {
          pause();
        }
      } catch (Throwable e) {
        LogTv.e(this,e);
      }
    }
  };

  protected final Runnable mStartPauseWorker = new Runnable() {
    public void run() {
      LogTv.d(this, "m_startPauseWorker.run() ");
      try {
        start();
        // The flag is set after start, which clears it, so this pause request survives. It is set
        // even when start returned early for an unprepared player.
        mDelayedPause = true;
      } catch (Throwable e) {
        LogTv.e(this,e);
      }
    }
  };

  protected final Runnable mResumeWorker = new Runnable() {
    public void run() {
      LogTv.d(this, "m_resumeWorker.run() streamNotStarted:", mStatesController.streamNotStarted(), ", isStreamPaused:" + mStatesController.isStreamPaused());
      try {
        // Starts only a stream that never started or is paused, so repeated resumes leave a
        // playing stream alone.
        if (mStatesController.streamNotStarted() || mStatesController.isStreamPaused()) {
          start();
        }
      } catch (Throwable e) {
        LogTv.e(this, "[np] mResumeWorker: " + e);
      }
    }
  };

  /**
   * Each teardown step is isolated so one failure does not skip the rest. Only the inner player is
   * released; the executor and listeners are kept.
   */
  private void releasePlayer() {
    if (mPlayerImpl == null)
      return;
    try {
      // stop also caches the current position before the player goes away.
      if (isPlaying()) stop();
    } catch (Throwable t) {
    }
    try {
      // This reset notifies listeners through onReset before the inner release.
      reset();
    } catch (Throwable t) {
    }
    try {
      mPlayerImpl.release();
    } catch (Throwable t) {
    }
    mPlayerImpl = null;
  }

  private final Runnable mSeekWorker = new Runnable() {
    public void run() {
      LogTv.d(this, "m_seekWorker.run() called, m_seekTo = ", mPlaybackPosition);
      try {
        // The target is read once, so a concurrent seekToAsync cannot change it in the middle of
        // the seek.
        int pos = mPlaybackPosition;
        if (pos != -1) {
          seekTo(pos);
          synchronized (this) {
            // The target is cleared only if no newer one arrived during the seek. Example:
            // seekToAsync(1000) then seekToAsync(5000) before the first worker runs. That worker
            // reads 5000, seeks there and clears the target to -1, and the second worker finds -1
            // and does nothing.
            if (mPlaybackPosition == pos) mPlaybackPosition = -1;
          }
        }
      } catch (Throwable e) {
        LogTv.e(this,e);
      }
    }
  };

  public interface OnSourcePreparedListener {
    void onSourcePrepared();
  }
}
