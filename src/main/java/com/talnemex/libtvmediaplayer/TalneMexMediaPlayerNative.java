/*
 * Chooses, sets up and watches the playback engine behind the shared player base. The engine is an
 * Ivi or Exo player created by reflection, the native MediaPlayerNative wrapped in the inner
 * adapter, or a plain AndroidMediaPlayer. createNewPlayer picks it from the stored player type and
 * the stream URI. For the native engine it also hooks this object into the QOS and
 * decoder-statistic callbacks and resets the report. Native error and info events come back
 * through the adapter into onError and onInfo. These keep success flags and failure counters in
 * preferences, per device build and decoder backend, and use them to change the stored player type
 * for later sessions.
 */
package com.talnemex.libtvmediaplayer;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import by.a1.commonUtils.FileUtil;
import by.a1.commonUtils.PreferenceUtil;
import by.a1.libTvMediaPlayer.R;

import com.mediaplayer.IMediaPlayerNativeAudio;
import com.mediaplayer.MediaPlayerNative;
import com.mediaplayer.MediaPlayerNativeCommon;
import com.mediaplayer.MediaPlayerNativeException;
import com.mediaplayer.MediaPlayerNativeStatistic;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libmediaplayercommon.base.player.AndroidMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.DelayedActionController;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayerSettings;
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource;
import by.a1.common.player.qos.PlayerQOS;
import by.a1.common.player.track.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import by.a1.common.player.legacy.StreamSource;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Управление медиаплеером.
 */
public class TalneMexMediaPlayerNative extends TalneMexMediaPlayer implements
		PlayerQOS.IMediaPlayerQOSListener, TalneMexMediaPlayerNativeInterface.IMediaPlayerDecoderStatisticListener {

	/**
	 * Идентификатор, по которому была осуществлена инициализация плеера с возможностью обрабатывать видеопоток
	 */
	public static final int VIDEO_DECODER_SUCCESS = 0;
	/**
	 * Value of the decoder-success info extra that marks a working audio decoder; any extra other
	 * than this and VIDEO_DECODER_SUCCESS is counted as a secure decoder success in onInfo.
	 */
	public static final int AUDIO_DECODER_SUCCESS = 2;

	/**
	 * Failure limit used in onError. A decoder that has worked before keeps the current player
	 * type while the persisted count is below this value; one that never worked may still try
	 * MediaCodec while the count is at most this value.
	 */
	private static final int MAX_DECODER_FAILED = 2;

	private static final String FILE_SCHEME = "file:";

	public static final String STORAGE_CONTENT = "http://uri.storage";
	public static final String STORAGE_TARGET_DIRECTORY = "storage";

	/**
	 * Arguments for reading the last 1000 logcat lines in time format; onError attaches the output
	 * for code 202, DRM errors and errors it does not classify.
	 */
	public static final String[] CMD_LOGCAT = { "logcat", "-t", "1000", "-v", "time", "brief" };

	/**
	 * Engine classes set from outside and created through their no-argument constructors; while
	 * they are null, the Ivi and Exo branches of createNewPlayer are skipped.
	 */
	private static Class mIviPlayerClass = null;
	private static Class mExoPlayerClass = null;
	/**
	 * Cached content authority system id; it stays null after a failed lookup, so the next call
	 * queries again.
	 */
	private String mCASId;
	private String mLanguage;
	private String mSourceId;

	/**
	 * Set by setPreviewMode and cleared by the inner adapter's release and reset. It suppresses
	 * chunk-parsing reports and good-buffering detection, and remaps codec errors.
	 */
	private boolean mIsPreview = false;
	/**
	 * DRM type from the latest QOS notification; zero means unprotected, see isProtected.
	 */
	private int mDRMType = 0;

	/**
	 * Prefixes of preference keys built by makeDecoderPreferenceName, so each value is kept per
	 * decoder backend and per Build.FINGERPRINT.
	 */
	private static final String KEY_DECODER_SUCCESS = "key_decoder_success";
	private static final String KEY_DECODER_FAILED = "key_decoder_failed";

	/**
	 * Unlike the other success keys, which hold booleans, this one holds an integer count of
	 * secure decoder successes.
	 */
	private static final String KEY_SECURE_DECODER_SUCCESS = "key_secure_decoder_success_v2";

	private static final String KEY_AUDIO_DECODER_SUCCESS = "key_audio_decoder_success";
	private static final String KEY_AUDIO_DECODER_FAILED = "key_audio_decoder_failed";

	private static final String VALUE_DECODER_OMX = "omx";
	private static final String VALUE_DECODER_VLC = "vlc";
	private static final String VALUE_DECODER_AND = "android";

	private long mPlayStartTime = 0; // время запуска воспроизведения
	/**
	 * Zero until onNotify first sees more than 4 seconds of buffered video; release and
	 * onDecoderStatistic use it as the start of their time windows.
	 */
	private long mGoodBufferingTime = 0; // время, когда поток устойчиво пошел

	/**
	 * Set by any onError call; it stops release from also reporting a chunk parsing failure.
	 */
	private boolean isErrorOccurred = false;
	/**
	 * Becomes true once Utils.onDecoderStatistic accepts a report, so at most one decoder report
	 * is sent per player instance.
	 */
	private boolean isDecoderReportSent = false;
	/**
	 * Latest decoder statistic seen within the 4-second window after good buffering; release
	 * treats null or a zero input fps as no decoded input.
	 */
	private MediaPlayerNativeStatistic.DecoderStatistic lastDecoderStatistic = null;

	/**
	 * Filled in onPrepared and searched by onInfo to tell whether a bitrate switch landed on an
	 * audio track.
	 */
	private PlayerTrackInfo[] tracks = null;
	/**
	 * Cleared when playback switches to an audio track's bitrate; after that, neither
	 * chunk-parsing failures nor decoder statistics are reported.
	 */
	private boolean reportingEnabled = true;

	/**
	 * Collects prepare, info, QOS, size and error events for the session; createNewPlayer resets
	 * it for the native engine and release sends it.
	 */
	private TalneMexMediaPlayerReport mReport = new TalneMexMediaPlayerReport();

	/**
	 * Limits the supported protocols to HLS with VMX DRM and MPEG-DASH without DRM.
	 */
	public TalneMexMediaPlayerNative() {
		super();
		mSupportedProtocols.clear();
		mSupportedProtocols.add(new IMediaPlayer.Stream(IMediaPlayer.StreamType.STREAM_TYPE_HLS, IMediaPlayer.DRMType.DRM_TYPE_VMX));
		mSupportedProtocols.add(new IMediaPlayer.Stream(IMediaPlayer.StreamType.STREAM_TYPE_MPEG_DASH, IMediaPlayer.DRMType.DRM_TYPE_NONE));
	}

	/**
	 * Builds a native player wired to a new callback interface for the given owner, under the
	 * class lock.
	 */
	public static synchronized MediaPlayerNative create(TalneMexMediaPlayerNative player) {
		MediaPlayerNative mp = new MediaPlayerNative();
		mp.getCommon().setInterface(new TalneMexMediaPlayerNativeInterface(player));
		LogTv.i("MediaPlayerNative", "[np] Storage player created - ", mp);
		return mp;
	}

	@Override
	public void release() {
		// Elapsed-realtime clock, matching mGoodBufferingTime set in onNotify.
		long currentTime = SystemClock.elapsedRealtime();
		long bufferingPeriod =  currentTime - mGoodBufferingTime;
		// Reports a chunk parsing failure only when good buffering began more than 2 seconds ago
		// but no decoder input was ever counted, and only outside preview with no error. For
		// example, good buffering at 10 000 ms, release at 13 000 ms and a last input fps of 0 is
		// reported.
		if (reportingEnabled && mGoodBufferingTime != 0 && bufferingPeriod > TimeUnit.SECONDS.toMillis(2)
				&& (lastDecoderStatistic == null || lastDecoderStatistic.fpsInput == 0)
				&& !isPreview() && !isErrorOccurred) {
			LogTv.i("MediaPlayerNative", "[np] onChunkParsingFail, buffering period: "+ bufferingPeriod);
			Utils.onChunkParsingFail(mStreamSource);
		}

		// castPlayer yields null once no native engine is held, so QOS listeners are cleared
		// before the base release runs.
		clearQOSListeners();

		mReport.send();

		super.release();
	}

	/**
	 * Detaches every QOS listener from the native callback interface; a missing native engine or a
	 * failed cast is ignored.
	 */
	private void clearQOSListeners(){
		MediaPlayerNativeCommon common = castMediaPlayerNativeCommon();
		if (common == null) {
			return;
		}

		try {
			TalneMexMediaPlayerNativeInterface intf = (TalneMexMediaPlayerNativeInterface)common.getInterface();
			if(intf != null && intf.mQOS != null){
				intf.mQOS.clearListeners();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the listener to the native QOS source; it is dropped without effect for null or when
	 * the engine is not native.
	 */
	@Override
	public void setOnQOSListener(PlayerQOS.IMediaPlayerQOSListener listener) {
		if (listener == null) {
			return;
		}
		MediaPlayerNativeCommon common = castMediaPlayerNativeCommon();
		if (common == null) {
			return;
		}

		try {
			TalneMexMediaPlayerNativeInterface intf = (TalneMexMediaPlayerNativeInterface)common.getInterface();
			if(intf != null) {
				if (intf.mQOS != null) {
					intf.mQOS.addListener(listener);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of setOnQOSListener; it does nothing for null or a non-native engine.
	 */
	@Override
	public void removeOnQOSListener(PlayerQOS.IMediaPlayerQOSListener listener) {
		if (listener == null) {
			return;
		}
		MediaPlayerNativeCommon common = castMediaPlayerNativeCommon();
		if (common == null) {
			return;
		}

		try {
			TalneMexMediaPlayerNativeInterface intf = (TalneMexMediaPlayerNativeInterface)common.getInterface();
			if(intf != null) {
				if (intf.mQOS != null) {
					intf.mQOS.removeListener(listener);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Records the first start time only; later starts leave the value unchanged because zero is
	 * the only "not set" marker.
	 */
	@Override
	public void start() {
		if (mPlayStartTime == 0) {
			mPlayStartTime = System.currentTimeMillis() - 1;
		}

		super.start();
	}

	/**
	 * With the native engine, the worker runs directly on the calling thread instead of through
	 * the base class's asynchronous path.
	 */
	@Override
	public void startPauseAsync() {
		if (isNativeSupported()) {
			mStartPauseWorker.run();
		} else {
			super.startPauseAsync();
		}
	}
	@Override
	public void pauseAsync() {
		if (isNativeSupported()) {
			mPauseWorker.run();
		} else {
			super.pauseAsync();
		}
	}
	@Override
	public void resumeAsync() {
		if (isNativeSupported()) {
			mResumeWorker.run();
		} else {
			super.resumeAsync();
		}
	}

	/**
	 * Turns a native error into a report, possibly a new persisted player type, and a code passed
	 * on to the base class. Non-native engines skip straight to the base handling.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		LogTv.e(this, "[np] onError, what: ", what, " extra: ", extra);
		isErrorOccurred = true;
		if (!isNativeSupported()) {
			return super.onError(mp, what, extra);
		}

		// в режиме превью ошибка декодера (201) передается дальше как -476
		if (what == MEDIA_ERROR_CODEC_FAILED && isPreview()) {
			super.onError(mp, -476, extra);
			return true;
		}

		Throwable mpne = null;

		// A decoder error with extra at or below -1000 is an audio decoder failure; it then checks
		// and counts the audio success flag and failure counter instead of the video ones.
		String dataSource = getStreamUri();
		boolean decoderHasBeenSuccessful = hasSuccessDecoder();
		int codecFailedCount = 0;
		boolean drmError = false;
		boolean audioDecoderError = false;

		boolean isDASHSource = PlayerUtils.isDASHSource(dataSource);

		if (what == MEDIA_ERROR_CODEC_FAILED) { // ошибка декодера
			audioDecoderError = extra <= -1000;
			if (audioDecoderError) {
				decoderHasBeenSuccessful = hasSuccessAudioDecoder();
			}
			// The persisted failure counter is incremented before any decision, so the first
			// failure on a build yields 1.
			codecFailedCount = incrementCodecFailedCounter(audioDecoderError);
			mpne = MediaPlayerNativeException.failure(extra, decoderHasBeenSuccessful);
		}
		else if (what == MEDIA_ERROR_DEVICE_NOT_SECURED
			|| what == MEDIA_ERROR_CONTENT_NOT_ALLOWED
			|| what == MEDIA_ERROR_DEVICE_PROVISION) { // ошибки DRM
			drmError = true;
			mpne = MediaPlayerNativeException.drm(extra, isDASHSource);
			// A DRM error on DASH while the DRM engine type is MediaCodec-audio moves that stored
			// type to plain MediaCodec for later sessions.
			if (isDASHSource && PlayerUtils.getDRMPlayerType() == PlayerUtils.PLAYER_TYPE_MEDIACODEC_AUDIO) {
				PlayerUtils.setDRMPlayerType(PlayerUtils.PLAYER_TYPE_MEDIACODEC);
			}
		}
		else if (what == 202) {
			mpne = MediaPlayerNativeException.playerDied(MediaPlayerNativeCommon.isVLC(), false);
		}
		else if (what == 100) {
			mpne = MediaPlayerNativeException.playerDied(MediaPlayerNativeCommon.isVLC(), true);
		}
		else if (-3599 <= what && what <= -3000) { // HTTP-ошибки
			int httpCode = what + 3000;
			mpne = MediaPlayerNativeException.httpError(httpCode);
		}

		String qosMessage = null;
		// newPlayerType starts as the current type, so errors without a codec or 202 branch ask to
		// keep the same type.
		int playerType = getPlayerType();
		int newPlayerType = playerType;

		if (mpne !=  null) {
			StringBuilder notifyMsg = getNotifyMsg();
			// A space is added to an empty message, so the text passed to the report is never
			// empty.
			if (notifyMsg.length() == 0) {
				notifyMsg.append(" ");
			}
			if (what == MEDIA_ERROR_CODEC_FAILED
					|| what == 202) {
				boolean hasSuccessSecureDecoder = getSuccessSecureDecoder() > 0;
				boolean hasSuccessOmxDecoder = hasSuccessDecoder(VALUE_DECODER_OMX);
				boolean hasSuccessVlcDecoder = hasSuccessDecoder(VALUE_DECODER_VLC);
				boolean hasSuccessAndDecoder = hasSuccessAudioDecoder();
				boolean isAndPlayer = PlayerUtils.getPlayerRender() == PlayerUtils.PLAYER_RENDER_SURFACE;

				notifyMsg.append("\n" + "-----------------------");
				if (hasSuccessOmxDecoder) {
					notifyMsg.append("\n OMX Success");
				}
				if (hasSuccessVlcDecoder) {
					notifyMsg.append("\n VLC Success");
				}
				if (hasSuccessSecureDecoder) {
					notifyMsg.append("\n Secure decoder Success");
				}
				if (hasSuccessAndDecoder) {
					notifyMsg.append("\n MediaCodec Audio Success");
				}
				if (PreferenceUtil.getBool(ApplicationBase.getInstance().getString(R.string.switch_live_preview), false)) {
					notifyMsg.append("\n Live preview enabled");
				}
				notifyMsg.append("\n codec failed counter: ").append(codecFailedCount);
				// Defaults to the Android system player. For example, a decoder that has worked
				// before keeps the current type on failure count 1, and falls back on count 2
				// unless the stream is DRM-protected.
				newPlayerType = PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM;
				if (decoderHasBeenSuccessful || extra == -4) {
					if (codecFailedCount < MAX_DECODER_FAILED || isProtected()) {
						newPlayerType = playerType;
					}
					notifyMsg.append("\n player temporary type: ").append(newPlayerType);
				} else { // декодер ещё ни разу не отработал
					if (audioDecoderError) {
						newPlayerType = PlayerUtils.PLAYER_TYPE_MEDIACODEC;
					} else if (MediaPlayerNativeCommon.isOMX()) {
						if (hasSuccessAndDecoder) { // звук прошел
							newPlayerType = PlayerUtils.PLAYER_TYPE_MEDIACODEC_AUDIO;
						} else if (hasSuccessVlcDecoder || codecFailedCount <= MAX_DECODER_FAILED) {
							newPlayerType = PlayerUtils.PLAYER_TYPE_MEDIACODEC;
						}
					}
				}
				notifyMsg.append("\n player new type: ").append(newPlayerType);
				notifyMsg.append("\n player render texture: ").append(!isAndPlayer);
			} else {
				notifyMsg.append("\n error message: ").append(mpne.getMessage());
			}

			// The report text replaces the URL in the message only when it is non-empty.
			qosMessage = mReport.toString();
			if (!TextUtils.isEmpty(qosMessage)) {
				notifyMsg.append("\n[QOS]\n").append(qosMessage);
			} else {
				notifyMsg.append("\n url: ").append(dataSource);
			}

			if (what == 202 || drmError) { // Подключим логи
				StringBuilder sb = LogTv.readProcess(new StringBuilder(200), CMD_LOGCAT);
				if (sb.length() > 0) {
					notifyMsg.append("\n[LOGCAT]\n");
					notifyMsg.append(sb);
				}
			}
			qosMessage = notifyMsg.toString();
			LogTv.e(this.getClass().getName(), qosMessage);
			// The final true marks this error as classified; unclassified errors below are
			// reported with only the logcat excerpt.
			mReport.onError(what, extra, notifyMsg, true);

		} else {
			StringBuilder sb = LogTv.readProcess(new StringBuilder(200), CMD_LOGCAT);
			sb.insert(0, "\n[LOGCAT]\n");
			mReport.onError(what, extra, sb, false);
		}

		// Code 202 is handled here completely: the report is made, but the player type is not
		// changed and the base class is not notified.
		if (what == 202) {
			return true;
		}

		// The Android system player is stored only as a temporary type, while any other type is
		// stored persistently.
		if (PlayerUtils.canChangePlayerType(newPlayerType)) {
			if (newPlayerType == PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM) {
				if (!MediaPlayerNativeCommon.isAND()) {
					LogTv.e(this.getClass().getName(), qosMessage);
				}
				setTemporaryPlayerType(newPlayerType);
			} else {
				setPlayerType(newPlayerType);
			}
		}

		// для multicast-источника сообщаем отдельную ошибку
		if ((what == -476 || what == MEDIA_ERROR_CODEC_FAILED) &&
				PlayerUtils.isMulticastSource(dataSource)) {
			// The playback position is passed as the extra for the separate multicast error code.
			return super.onError(mp, -1007, mPlaybackPosition);
		}

		return super.onError(mp, what, extra);
	}
	/**
	 * With the native engine, every info event goes to the report first; decoder-success events
	 * are fully handled here and return true without reaching the base class.
	 */
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		if (!isNativeSupported()) {
			return super.onInfo(mp, what, extra);
		}
		mReport.onInfo(what, extra);
		if (what == MEDIA_INFO_BANDWIDTH_PLAYBACK) { // смена битрейта
			if (tracks != null) {
				// The first track whose bitrate equals the new bandwidth decides; an audio match
				// turns reporting off for the rest of the session.
				for (int i = 0; i < tracks.length; i++) {
					if (tracks[i].getBitrate() == extra) {
						if (tracks[i].isAudio()) {
							reportingEnabled = false;
						}
						break;
					}
				}
			}
		} else if (what == MEDIA_INFO_SWITCH_TO_JAVAS_LOADER) { // переключение на java-загрузчик
			Utils.onSwitchToJavasLoader(mStreamSource);
		} else if (what == MEDIA_INFO_DEVICE_DECODER_SUCCESS) { // декодер успешно отработал
			// A video success resets the video failure counter. The success flag and its
			// notification are stored only the first time on this build and backend.
			if (extra
				== VIDEO_DECODER_SUCCESS) {
				resetCodecFailedCounter(false);
				if (!hasSuccessDecoder()) {
					saveSuccessDecoder();
					MediaPlayerNativeException.success();
				}
			} else if (extra
				== AUDIO_DECODER_SUCCESS) {
				resetCodecFailedCounter(true);
				if (!hasSuccessAudioDecoder()) {
					saveSuccessAudioDecoder();
					MediaPlayerNativeException.successAudio();
				}
			} else {
				// Any other extra counts a secure decoder success. The second success stores the
				// current player type as the DRM engine type; for example, a count going from 1 to
				// 2 pins it.
				int successfulSecureDecoderCount = getSuccessSecureDecoder();
				if (successfulSecureDecoderCount <= 0) {
					setSuccessSecureDecoder(1);
					MediaPlayerNativeException.successSecureDecoder();
				} else {
					setSuccessSecureDecoder(successfulSecureDecoderCount + 1);
					if (successfulSecureDecoderCount + 1 == 2) {
						PlayerUtils.setDRMPlayerType(getPlayerType());
					}
				}
			}

			String qosMessage = getNotifyMsg().toString();
			LogTv.e(this.getClass().getName(), qosMessage);
			return true;
		}

		return super.onInfo(mp, what, extra);
	}

	/**
	 * Tracks are fetched before the base class sees the prepared event, so bitrate lookups in
	 * onInfo already have them.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		tracks = getTracks();
		super.onPrepared(mp);
	}

	/**
	 * Records the good-buffering moment once, keeps the DRM type, feeds the report, then forwards
	 * the QOS data to the registered listeners.
	 */
	@Override
	public void onNotify(PlayerQOS qos) {
		if (qos == null) {
			return;
		}

		if (!isPreview() && mGoodBufferingTime == 0 && qos.getBufferLengthMsec() > TimeUnit.SECONDS.toMillis(4)
				&& qos.getResolutionWidth() > 1 /* для аудио нет ошибки парсинга потока */) {
			LogTv.i(this,"[np] good buffering");
			mGoodBufferingTime = SystemClock.elapsedRealtime();
		}

		mDRMType = qos.getDrmType();
		mReport.onNotify(qos);

		if (qos != null) {
			mListeners.onStatistics(qos);
		}
	}

	/**
	 * Works only within 4 seconds after good buffering. Each statistic is compared with the
	 * previous one until Utils.onDecoderStatistic reports success, and the previous one is then
	 * replaced.
	 */
	@Override
	public void onDecoderStatistic(MediaPlayerNativeStatistic.DecoderStatistic decoderStatistic) {
		long currentTime = SystemClock.elapsedRealtime();
		long startTime = mGoodBufferingTime;
		if (reportingEnabled && startTime != 0 && currentTime - startTime < TimeUnit.SECONDS.toMillis(4)) {
			if (lastDecoderStatistic != null && !isDecoderReportSent) {
				isDecoderReportSent = Utils.onDecoderStatistic(lastDecoderStatistic, decoderStatistic, mStreamSource);
			}
			lastDecoderStatistic = decoderStatistic;
		}
	}

	public static void setIviPlayerClass(Class iviPlayerClass) {
		mIviPlayerClass = iviPlayerClass;
	}

	public static void setExoPlayerClass(Class exoPlayerClass) {
		mExoPlayerClass = exoPlayerClass;
	}

	/**
	 * Any failure while instantiating the class, including a null class, falls back to an
	 * AndroidMediaPlayer.
	 */
	private static IMediaPlayer createIviPlayer() {
		try {
			return (IMediaPlayer) mIviPlayerClass.newInstance();
		} catch (Throwable e) {
			LogTv.e("ivi", "[np] createIviPlayer with error: " + e);
			return new AndroidMediaPlayer();
		}
	}

	private static IMediaPlayer createExoPlayer() {
		try {
			return (IMediaPlayer) mExoPlayerClass.newInstance();
		} catch (Throwable e) {
			LogTv.e("exo", "[np] createExoPlayer with error: " + e);
			return new AndroidMediaPlayer();
		}
	}

	/**
	 * Picks the engine in this order: an Ivi stream with a known Ivi class, then Exo, then native
	 * when the source and type support it or the source forces it, and otherwise the Android
	 * player.
	 */
	@Override
	protected IMediaPlayer createNewPlayer(final StreamSource streamSource) throws IOException, IllegalStateException {
		if (streamSource == null) {
			throw new IllegalStateException();
		}

		int playerType = PlayerUtils.getPlayerType();
		// A stored Exo type with no Exo class set is replaced persistently by MediaCodec-audio.
		if (playerType == PlayerUtils.PLAYER_TYPE_EXO && mExoPlayerClass == null) { // 9 - ExoPlayer
			LogTv.w(this,"[np] not found Exo player");
			playerType = PlayerUtils.PLAYER_TYPE_MEDIACODEC_AUDIO;
			PlayerUtils.setPlayerType(playerType);
		}

		String dataSource = getStreamUri();
		// DASH and storage sources always use the separately stored DRM engine type.
		if (PlayerUtils.isDASHSource(dataSource) || PlayerUtils.isStorageSource(dataSource)) {
			playerType = PlayerUtils.getDRMPlayerType();
		}

		LogTv.i(this,"[np] createNewPlayer, type: ", playerType, " dataSource: ", dataSource,  " playback position: ", mPlaybackPosition);

		IMediaPlayer mediaPlayerImpl;
		if (streamSource instanceof IviStreamSource && mIviPlayerClass != null) {
			mediaPlayerImpl = createIviPlayer();
		} else if (playerType == PlayerUtils.PLAYER_TYPE_EXO && mExoPlayerClass != null) {
			mediaPlayerImpl = createExoPlayer();
		} else if ((PlayerUtils.isSupportedSource(dataSource, playerType) && PlayerUtils.isNative(playerType)) ||
				streamSource.getForcePlayerNative()) {
			mReport.init();
			mediaPlayerImpl = new MediaPlayerNativeImpl(this);
			// The native error listener is set before the common listener setup, so onError here
			// sees every native error.
			mediaPlayerImpl.setOnErrorListener(this);
			try {
				// The cast reaches the interface installed by the adapter's constructor; any
				// failure only leaves QOS and decoder statistics unhooked.
				TalneMexMediaPlayerNativeInterface intf = (TalneMexMediaPlayerNativeInterface)((MediaPlayerNativeImpl)mediaPlayerImpl).getCommon().getInterface();
				if(intf != null){
					intf.setDecoderStatisticListener(this);
					if (intf.mQOS != null) {
						intf.mQOS.addListener(this);
					}
				}
			} catch(Throwable ex) {
			}
		} else {
			mediaPlayerImpl = new AndroidMediaPlayer();
		}
		LogTv.i(this,"[np] Player created - ", mediaPlayerImpl);
		preparePlayer(mediaPlayerImpl);
		mediaPlayerImpl.setOnInfoListener(this);

		// A forced DRM choice applies only to this one creation and is cleared afterwards.
		PlayerUtils.forceDrmPlayer(false);

		if (isPreview()) {
			mediaPlayerImpl.setPreviewMode();
		}

		return mediaPlayerImpl;
	}

	/**
	 * Resets the delayed video-size actions, tells listeners about the new source, then hands the
	 * URI or an opened file descriptor to the engine. Without an engine it stops after notifying
	 * listeners.
	 */
	@Override
	protected void setDataSource() throws IOException {
		if (mVideoSizeChanged == null) {
			mVideoSizeChanged = new DelayedActionController(0, 2, TimeUnit.SECONDS);
		} else {
			mVideoSizeChanged.clearTasks();
		}

		String dataSource = getStreamUri();
		mListeners.onSetDataSource(dataSource, mStreamSource.getSeekPositionMs());

		if (mPlayerImpl == null) {
			return;
		}

		final String schemeToDelete = "file:";
		mReport.setDataSource(dataSource);

		FileDescriptor fd = null;
		String scheme = android.net.Uri.parse(dataSource).getScheme();
		// Any URI that is not a file URI, including one with no scheme, is passed as the stream
		// source.
		if (TextUtils.isEmpty(scheme)
				|| !scheme.contentEquals("file")) {
			// Only a non-native engine is seeked before the source is set; the native one receives
			// the seek position inside setDataSourceAndSelect.
			if(castPlayer() == null
					&& mStreamSource.getSeekPositionMs() > 0){
				mPlayerImpl.seekTo(mStreamSource.getSeekPositionMs());
			}
			mPlayerImpl.setDataSource(mStreamSource);
			mLanguage = null;
			mSourceId = null;
		} else {
			int ind = dataSource.indexOf(schemeToDelete);
			// The "file:" prefix is stripped only at the very start, so "file:/a.ts" becomes
			// "/a.ts".
			if (ind == 0) {
				dataSource = dataSource.substring(ind + schemeToDelete.length());
			}
			RandomAccessFile dataSourceFile = null;
			try {
				dataSourceFile = new RandomAccessFile(dataSource, "r");
				fd = dataSourceFile.getFD();
				mPlayerImpl.setDataSource(fd);
			} catch (Throwable e) {
				if (dataSourceFile != null) {
					FileUtil.closeQuietly(dataSourceFile);
					dataSourceFile = null;
				}
				// удаляем файл, который не удалось воспроизвести
				new File(dataSource).delete();
				throw new IOException();
			} finally {
				// The file is also closed after a successful setDataSource, once the descriptor
				// has been handed to the engine.
				if (dataSourceFile != null) {
					FileUtil.closeQuietly(dataSourceFile);
				}
			}
		}
	}

	/**
	 * Выбор битрейта в плейлисте
	 */
	@Override
	public void selectBandwidth(int trackType, int bandwidth) throws IllegalStateException {
		if (mPlayerImpl == null) {
			throw new IllegalStateException();
		}

		mPlayerImpl.selectBandwidth(trackType, bandwidth);
	}

	/**
	 * Выбор языка
	 */
	@Override
	public void selectLanguage(String language) throws IllegalStateException {
		if (mPlayerImpl == null) {
			throw new IllegalStateException();
		}
		mPlayerImpl.setLanguage(language);
	}
	@Override
	public void selectLanguage(String language, String id) throws IllegalStateException {
		if (mPlayerImpl == null) {
			throw new IllegalStateException();
		}
		mPlayerImpl.setLanguage(language, id);
	}


	/**
	 * Throws unless a native engine is held; other engines do not support surface-change
	 * notifications.
	 */
	@Override
	public void onSurfaceChanged() throws IllegalStateException {
		MediaPlayerNativeImpl mediaPlayerImpl = castPlayer();
		if (mediaPlayerImpl == null) {
			throw new IllegalStateException();
		}
		mediaPlayerImpl.onSurfaceChanged();
	}

	@Override
	public void onSurfaceChangePrepare() throws IllegalStateException {
		MediaPlayerNativeImpl mediaPlayerImpl = castPlayer();
		if (mediaPlayerImpl == null) {
			throw new IllegalStateException();
		}
		mediaPlayerImpl.onSurfaceChangePrepare();
	}

	/**
	 * No engine at all is an error, but a non-native engine ignores the size.
	 */
	@Override
	public void setSurfaceSize(int width, int height) throws IllegalStateException {
		if (mPlayerImpl == null) {
			throw new IllegalStateException();
		}
		MediaPlayerNativeImpl mediaPlayerImpl = castPlayer();
		if (mediaPlayerImpl == null) {
			return;
		}
		mediaPlayerImpl.setSurfaceSize(width, height);
	}

	@Override
	public void setPreviewMode() throws IllegalStateException {
		mIsPreview = true;
	}

	public boolean isPreview() {
		return mIsPreview;
	}

	/**
	 * Based on the DRM type from the latest QOS notification, so it is false until a notification
	 * arrives.
	 */
	public boolean isProtected() {
		return mDRMType != 0;
	}

	/**
	 * Returns the cached id, or queries a short-lived native player that is always released.
	 * Exceptions leave the cache null.
	 */
	@Override
	public String getContentAuthoritySystemId() {
		if (mCASId != null) {
			return mCASId;
		}

		try {
			MediaPlayerNative player = new MediaPlayerNative();
			ApplicationBase app = ApplicationBase.getInstance();
			try {
				mCASId = player.getContentAuthoritySystemId(app);
			} finally {
				player.release();
			}
		} catch (SecurityException e) {
			mCASId = null;
			e.toString();
		} catch (Throwable e) {
			e.toString();
		}
		// An empty result is logged with the native notify message, which is empty when no native
		// engine is held.
		if(TextUtils.isEmpty(mCASId)){
			String qosMessage = getNotifyMsg().toString();
			LogTv.e(this.getClass().getName(), qosMessage);
		}
		return mCASId;
	}

	@Override
	public void changeAudioPostprocess(Runnable postProcess) {
		MediaPlayerNativeImpl mediaPlayerImpl = castPlayer();
		if (mediaPlayerImpl != null) {
			mediaPlayerImpl.setAudioPostprocess(postProcess);
		}
	}

	@Override
	public IMediaPlayerSettings.Info getAudioPostprocessInfo() {
		MediaPlayerNativeImpl mediaPlayerImpl = castPlayer();
		return ((mediaPlayerImpl != null) ? mediaPlayerImpl.getAudioPostprocessInfo() : null);
	}

	/**
	 * Converts native track descriptions into player tracks, skipping null entries, and logs each
	 * track.
	 */
	public static PlayerTrackInfo[] toPlayerTracks(MediaPlayerNative.TrackInfo[] tracks, boolean hasDuration){
		ArrayList<PlayerTrackInfo> playerTracks = new ArrayList<>();

		int len = tracks != null ? tracks.length : 0;
		LogTv.i("Player", "toPlayerTracks", len);
		for(MediaPlayerNative.TrackInfo src: tracks){
			if(src != null) {
				int type = src.getTrackType();
				int bitrate = src.getBitrate();
				int w = src.getWidth();
				int h = src.getHeight();

				PlayerTrackInfo pti = new PlayerTrackInfo(type, src.isPlayback(), bitrate,
						src.getName(), src.getLanguage(),
						w, h, src.getSize(), src.getId());

				LogTv.i("Player", "track ", pti.toString());
				playerTracks.add(pti);
			}
		}


		return playerTracks.toArray(new PlayerTrackInfo[0]);
	}

	private void setPlayerType(int playerType) {
		if (playerType == PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM) {
			PlayerUtils.setPlayerType(PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM);
		} else {
			PlayerUtils.setPlayerType(playerType);
		}
	}

	private void setTemporaryPlayerType(int playerType) {
		if (playerType == PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM) {
			PlayerUtils.setTemporaryPlayerType(PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM);
		} else {
			PlayerUtils.setTemporaryPlayerType(playerType);
		}

	}

	/**
	 * On VLC, a missing decoder success flag falls back to whether any secure decoder success was
	 * counted.
	 */
	private boolean hasSuccessDecoder() {
		String key = makeDecoderPreferenceName(KEY_DECODER_SUCCESS);
		boolean successDecoder = PreferenceUtil.getBool(key, false);
		if (MediaPlayerNativeCommon.isVLC() && !successDecoder) {
			return getSuccessSecureDecoder() > 0;
		}
		return successDecoder;
	}

	/**
	 * Reads the flag of a named backend rather than the current one, which lets onError list the
	 * OMX and VLC history.
	 */
	private boolean hasSuccessDecoder(String decoderName) {
		String key = makeDecoderPreferenceName(KEY_DECODER_SUCCESS, decoderName);
		boolean successDecoder = PreferenceUtil.getBool(key, false);
		return successDecoder;
	}

	private void saveSuccessDecoder() {
		String key = makeDecoderPreferenceName(KEY_DECODER_SUCCESS);
		PreferenceUtil.putBool(key, true);
	}

	private boolean hasSuccessAudioDecoder() {
		String key = makeDecoderPreferenceName(KEY_AUDIO_DECODER_SUCCESS);
		boolean successAudioDecoder = PreferenceUtil.getBool(key, false);
		return successAudioDecoder;
	}

	private void saveSuccessAudioDecoder() {
		String key = makeDecoderPreferenceName(KEY_AUDIO_DECODER_SUCCESS);
		PreferenceUtil.putBool(key, true);
	}

	private int getSuccessSecureDecoder() {
		String key = makeDecoderPreferenceName(KEY_SECURE_DECODER_SUCCESS);
		int successSecureDecoder = PreferenceUtil.getInt(key, 0);
		return successSecureDecoder;
	}

	private void setSuccessSecureDecoder(int value) {
		String key = makeDecoderPreferenceName(KEY_SECURE_DECODER_SUCCESS);
		PreferenceUtil.setInt(key, value);
	}

	/**
	 * Reads, increments and stores the audio or video failure counter of the current backend and
	 * build, then returns the new value.
	 */
	private int incrementCodecFailedCounter(boolean isAudio) {
		int codecFailedCount = PreferenceUtil.getInt(makeDecoderPreferenceName(isAudio ? KEY_AUDIO_DECODER_FAILED : KEY_DECODER_FAILED), 0);
		codecFailedCount += 1;
		PreferenceUtil.setInt(makeDecoderPreferenceName(isAudio ? KEY_AUDIO_DECODER_FAILED : KEY_DECODER_FAILED), codecFailedCount);
		return codecFailedCount;
	}

	private void resetCodecFailedCounter(boolean isAudio) {
		PreferenceUtil.setInt(makeDecoderPreferenceName(isAudio ? KEY_AUDIO_DECODER_FAILED : KEY_DECODER_FAILED), 0);
	}

	/**
	 * Keys look like prefix_backend_fingerprint, so a firmware update starts with fresh flags and
	 * counters.
	 */
	private String makeDecoderPreferenceName(String prefix, String decoderName) {
		return prefix + "_" + decoderName + "_" + Build.FINGERPRINT;
	}

	private String makeDecoderPreferenceName(String prefix) {
		// OMX maps to index 0, VLC to index 1, and any other backend to "android".
		int playerId = MediaPlayerNativeCommon.isOMX() ? 0 : (MediaPlayerNativeCommon.isVLC() ? 1 : 2);
		String[] playerName = new String[] { VALUE_DECODER_OMX, VALUE_DECODER_VLC, VALUE_DECODER_AND };
		return makeDecoderPreferenceName(prefix, playerName[playerId]);
	}

	private boolean isNativeSelected() {
		return PlayerUtils.isNativeSelected();
	}

	/**
	 * Null whenever no native engine is held, and all native-only calls rely on it.
	 */
	private MediaPlayerNativeImpl castPlayer() {
		return (mPlayerImpl != null) && isNativeSupported() ? (MediaPlayerNativeImpl) mPlayerImpl : null;
	}

	private boolean isNativeSupported() {
		return (mPlayerImpl instanceof MediaPlayerNativeImpl);
	}

	/**
	 * Returns an empty builder when no native engine or common object exists.
	 */
	private StringBuilder getNotifyMsg() {
		MediaPlayerNativeCommon common = castMediaPlayerNativeCommon();
		StringBuilder sb = new StringBuilder();
		if (common != null) {
			sb.append(common.getNotifyMsg());
		}
		return sb;
	}

	private MediaPlayerNativeCommon castMediaPlayerNativeCommon() {
		MediaPlayerNativeImpl player = castPlayer();
		if (player == null) {
			return null;
		}
		MediaPlayerNativeCommon common = player.getCommon();
		if (common == null) {
			return null;
		}
		return common;
	}

	private static class VCASGenerationError extends Exception {
	}

	/**
	 * Adapts MediaPlayerNative to IMediaPlayer. Each setter stores the listener and registers this
	 * adapter on the native player, and each native callback is forwarded with the owning player
	 * as its source. Its mPlayerImpl field hides the outer one and holds the owner, not the
	 * engine.
	 */
	public class MediaPlayerNativeImpl implements
			IMediaPlayer,
			MediaPlayerNative.OnErrorListener,
			MediaPlayerNative.OnInfoListener,
			MediaPlayerNative.OnBufferingUpdateListener,
			MediaPlayerNative.OnSeekCompleteListener,
			MediaPlayerNative.OnCompletionListener,
			MediaPlayerNative.OnPreparedListener,
			MediaPlayerNative.OnVideoSizeChangedListener,
			IMediaPlayerNativeAudio.OnAudioListener,
			MediaPlayerNative.OnSubtitleListener {
		private OnVideoSizeChangedListener mVideoSizeChangedListener;
		private OnPreparedListener mPreparedListener;
		private OnCompletionListener mCompletionListener;
		private OnBufferingUpdateListener mBufferingUpdateListener;
		private OnSeekCompleteListener mSeekCompleteListener;
		private OnErrorListener mErrorListener;
		private OnInfoListener mInfoListener;
		private OnTimedTextListener mOnTimedTextListener;
		private int mCurrentBufferPercentage;
		private MediaPlayerNative mPlayer;
		private TalneMexMediaPlayerNative mPlayerImpl;
		private int mVideoWidth;
		private int mVideoHeight;
		private Runnable mAudioPostProcess = null;
		private IMediaPlayerSettings.Info mAudioInfo = new Info();
		private String mLicenceServerUrl;

		/**
		 * Installs the callback interface that the owner later casts to reach QOS and decoder
		 * statistics, and asks for audio postprocess info when an audio component exists.
		 */
		MediaPlayerNativeImpl(TalneMexMediaPlayerNative player) {
			mCurrentBufferPercentage = 0;
			MediaPlayerNative mp = new MediaPlayerNative();
			MediaPlayerNativeCommon common = mp.getCommon();
			mPlayer = mp;
			mPlayerImpl = player;
			mPlayer.getCommon().setInterface(
					new TalneMexMediaPlayerNativeInterface(player));
			IMediaPlayerNativeAudio audio = common.getAudio();
			if (audio != null) {
				audio.setListener(MediaPlayerNativeImpl.this);
				getAudioPostprocess();
			}
			mPlayer.setOnSubtitleListener(MediaPlayerNativeImpl.this);
		}

		public MediaPlayerNativeCommon getCommon() {
			return mPlayer != null ? mPlayer.getCommon() : null;
		}

		/**
		 * The runnable is kept only when an audio component exists; onAudioProcessingChanged runs
		 * it once.
		 */
		public void setAudioPostprocess(Runnable postProcess) {
			if (mPlayer == null) {
				return;
			}
			IMediaPlayerNativeAudio audio = mPlayer.getCommon().getAudio();
			if (audio != null) {
				mAudioPostProcess = postProcess;
				audio.changeAudioPostprocess();
			}
		}

		public void getAudioPostprocess() {
			if (mPlayer == null) {
				return;
			}
			IMediaPlayerNativeAudio audio = mPlayer.getCommon().getAudio();
			if (audio != null) {
				audio.getAudioPostprocess();
			}
		}

		/**
		 * The audio info is returned only while the audio component reports processing; otherwise
		 * the result is null.
		 */
		public final IMediaPlayerSettings.Info getAudioPostprocessInfo() {
			if (getCommon() == null) {
				return null;
			}
			IMediaPlayerNativeAudio audio = getCommon().getAudio();
			return ((audio != null) && audio.hasProcessing()) ? mAudioInfo : null;
		}

		public void onSurfaceChanged() {
			if (mPlayer == null) {
				throw new IllegalStateException();
			}
			mPlayer.onSurfaceChanged();
		}

		public void onSurfaceChangePrepare() {
			if (mPlayer == null) {
				throw new IllegalStateException();
			}
			mPlayer.onSurfaceChangePrepare();
		}

		public void setSurfaceSize(int width, int height) {
			if (mPlayer != null) {
				mPlayer.setSurfaceSize(width, height);
			}
		}

		@Override
		public void setPreviewMode() {}

		@Override
		public void setLanguage(String language) {
			if (mPlayer != null) {
				mPlayer.setLanguage(language);
			}
		}

		@Override
		public void setLanguage(String language, String id) {
			if (mPlayer != null) {
				mPlayer.setLanguage(language, id);
			}
		}

		@Override
		public void selectBandwidth(int trackType, int bandwidth) {
			if (mPlayer != null) {
				mPlayer.selectBandwidth(trackType, bandwidth);
			}
		}

		/**
		 * After release this yields an empty array instead of querying the native player.
		 */
		@Override
		public PlayerTrackInfo[] getTracks() throws IllegalStateException {
			return TalneMexMediaPlayerNative.toPlayerTracks(mPlayer != null ?
					mPlayer.getTracks() : new MediaPlayerNative.TrackInfo[0], true);
		}

		/**
		 * Clears the owner's preview flag and every listener, detaches the audio listener, then
		 * releases the native player; every later call that checks for null does nothing.
		 */
		@Override
		public void release() {
			mIsPreview = false;
			mPreparedListener = null;
			mBufferingUpdateListener = null;
			mCompletionListener = null;
			mSeekCompleteListener = null;
			mErrorListener = null;
			mInfoListener = null;
			mVideoSizeChangedListener = null;
			if (getCommon() != null) {
				IMediaPlayerNativeAudio audio = getCommon().getAudio();
				if (audio != null) {
					audio.setListener(null);
				}
			}
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}

		@Override
		public void prepare() throws IllegalStateException, IOException {
			if (mPlayer != null) {
				mPlayer.prepare();
			}
		}

		@Override
		public void prepareAsync() throws IllegalStateException, IOException {
			if (mPlayer != null) {
				mPlayer.prepareAsync();
			}
		}

		@Override
		public void pause() throws IllegalStateException {
			if (mPlayer != null) {
				mPlayer.pause();
			}
		}

		@Override
		public void start() throws IllegalStateException {
			if (mPlayer != null) {
				mPlayer.start();
			}
		}

		@Override
		public boolean isPlaying() {
			return (mPlayer != null) && mPlayer.isPlaying();
		}

		@Override
		public void reset() {
			mIsPreview = false;
			if (mPlayer != null) {
				mPlayer.reset();
			}
		}

		@Override
		public void stop() throws IllegalStateException {
			if (mPlayer != null) {
				mPlayer.stop();
			}
		}

		@Override
		public Object getPlayerImpl() {
			return mPlayer;
		}

		@Override
		public int getBufferPercentage() {
			return mCurrentBufferPercentage;
		}

		/**
		 * A duration of -1 means pausing and seeking are unavailable.
		 */
		@Override
		public boolean canPause() {
			return mPlayer.getDuration() != -1;
		}

		@Override
		public boolean canSeekBackward() {
			return mPlayer.getDuration() != -1;
		}

		@Override
		public boolean canSeekForward() {
			return mPlayer.getDuration() != -1;
		}

		@Override
		public int getAudioSessionId() {
			return mPlayer.getAudioSessionId();
		}

		@Override
		public int getVideoWidth() {
			return mVideoWidth;
		}

		@Override
		public int getVideoHeight() {
			return mVideoHeight;
		}

		@Override
		public void setVolume(float leftVolume, float rightVolume) {
			if (mPlayer != null) {
				mPlayer.setVolume(leftVolume, rightVolume);
			}
		}

		@Override
		public void seekTo(int msec) throws IllegalStateException {
			if (mPlayer != null) {
				mPlayer.seekTo(msec);
			}
		}

		/**
		 * The source is set only when the native context accepts the stream's DRM type. An empty
		 * license server in the stream falls back to the one set through setLicenceServer.
		 */
		@Override
		public void setDataSource(StreamSource streamSource)
				throws IllegalStateException, IOException,
				IllegalArgumentException, SecurityException {
			if ((mPlayer != null) && mPlayer.setContext(ApplicationBase.getInstance().getApplicationContext(), streamSource.getDrmType())) {
				mPlayer.setDataSourceAndSelect(streamSource.getUri(),
						streamSource.getSeekPositionMs(),
						streamSource.getLanguage(),
						streamSource.getId(),
						TextUtils.isEmpty(streamSource.getLicenseServer()) ? mLicenceServerUrl : streamSource.getLicenseServer());
			}
		}

		@Override
		public void setDataSource(FileDescriptor fd)
				throws IllegalStateException, IOException,
				IllegalArgumentException, SecurityException {
			if (mPlayer != null) {
				mPlayer.setDataSource(fd);
			}
		}

		/**
		 * Reuses the owner's current stream settings but replaces the URI; it does nothing without
		 * a stream or engine.
		 */
		@Override
		public void updateDataSource(String dataSource)
			throws IllegalStateException, IOException,
			IllegalArgumentException, SecurityException {
			LogTv.i(this, "[np] updateDataSource");
			if (mPlayer != null && mStreamSource != null) {
				mPlayer.setDataSourceAndSelect(dataSource,
					mStreamSource.getSeekPositionMs(),
					mStreamSource.getLanguage(),
					mStreamSource.getId(),
					TextUtils.isEmpty(mStreamSource.getLicenseServer()) ? mLicenceServerUrl : mStreamSource.getLicenseServer());
			}
		}

		@Override
		public void setSurface(Surface surface) {
			if (mPlayer != null) {
				mPlayer.setSurface(surface);
			}
		}

		@Override
		public void setScreenOnWhilePlaying(boolean screenOn) {
			if (mPlayer != null) {
				mPlayer.setScreenOnWhilePlaying(screenOn);
			}
		}

		@Override
		public void setAudioStreamType(int streamtype) {
			if (mPlayer != null) {
				mPlayer.setAudioStreamType(streamtype);
			}
		}

		@Override
		public void setVideoScalingMode(int mode) {
			if (mPlayer != null) {
				mPlayer.setVideoScalingMode(mode);
			}
		}

		@Override
		public void setOnVideoSizeChangedListener(
				OnVideoSizeChangedListener listener) {
			mVideoSizeChangedListener = listener;
			if (mPlayer != null) {
				mPlayer.setOnVideoSizeChangedListener(this);
			}
		}

		@Override
		public void setOnPreparedListener(OnPreparedListener listener) {
			mPreparedListener = listener;
			if (mPlayer != null) {
				mPlayer.setOnPreparedListener(this);
			}
		}

		@Override
		public void setOnCompletionListener(OnCompletionListener listener) {
			mCompletionListener = listener;
			if (mPlayer != null) {
				mPlayer.setOnCompletionListener(this);
			}
		}

		@Override
		public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
			mSeekCompleteListener = listener;
			if (mPlayer != null) {
				mPlayer.setOnSeekCompleteListener(this);
			}
		}

		@Override
		public void setOnBufferingUpdateListener(
				OnBufferingUpdateListener listener) {
			mBufferingUpdateListener = listener;
			if (mPlayer != null) {
				mPlayer.setOnBufferingUpdateListener(this);
			}
		}

		@Override
		public void setOnErrorListener(OnErrorListener listener) {
			mErrorListener = listener;
			if (mPlayer != null) {
				mPlayer.setOnErrorListener(this);
			}
		}

		@Override
		public void setOnInfoListener(OnInfoListener listener) {
			mInfoListener = listener;
			if (mPlayer != null) {
				mPlayer.setOnInfoListener(this);
			}
		}

		@Override
		public void setOnTimedTextListener(OnTimedTextListener listener) {
			mOnTimedTextListener = listener;
		}

		@Override
		public void setDisplay(SurfaceHolder sh) {
			if (mPlayer != null) {
				mPlayer.setDisplay(sh);
			}
		}

		@Override
		public void setLooping(boolean looping) {
			if (mPlayer != null) {
				mPlayer.setLooping(looping);
			}
		}

		@Override
		public void setSurfaceView(SurfaceView sfv) {
			if (mPlayer != null) {
				mPlayer.setSurfaceView(sfv);
			}
		}

		@Override
		public int getPlayerType() {
			return mPlayer != null ? mPlayer.getPlayerType() : 0;
		}

		@Override
		public void setStatistic(boolean enabled) {
			if (mPlayer != null) {
				mPlayer.setStatistic(enabled);
			}
		}

		@Override
		public void setLicenceServer(String operatorLicenceServer) {
			mLicenceServerUrl = operatorLicenceServer;
		}

		@Override
		public String[] getStatistic() {
			return mPlayer != null ? mPlayer.getCommon().getStatistic().pull() : new String[0];
		}

		@Override
		public int getCurrentPosition() {
			return mPlayer != null ? mPlayer.getCurrentPosition() : -1;
		}

		@Override
		public long getCurrentTimestamp() {
			return mPlayer != null ? mPlayer.getCurrentTimestamp() : -1;
		}

		@Override
		public int getDuration() {
			return mPlayer != null ? mPlayer.getDuration() : -1;
		}

		/**
		 * Caches the size for getVideoWidth and getVideoHeight before notifying the listener and
		 * the report.
		 */
		@Override
		public void onVideoSizeChanged(MediaPlayerNative mp, int width,
				int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			if (mVideoSizeChangedListener != null) {
				mVideoSizeChangedListener.onVideoSizeChanged(mPlayerImpl,
						width, height);
			}
			mReport.onVideoSizeChanged(width, height);
		}

		/**
		 * Resets the buffer percentage for the new stream before notifying the listener and the
		 * report.
		 */
		@Override
		public void onPrepared(MediaPlayerNative mp) {
			mCurrentBufferPercentage = 0;
			if (mPreparedListener != null) {
				mPreparedListener.onPrepared(mPlayerImpl);
			}
			mReport.onPrepared(mPlayerImpl);
		}

		@Override
		public void onCompletion(MediaPlayerNative mp) {
			if (mCompletionListener != null) {
				mCompletionListener.onCompletion(mPlayerImpl);
			}
		}

		@Override
		public void onSeekComplete(MediaPlayerNative mp) {
			if (mSeekCompleteListener != null) {
				mSeekCompleteListener.onSeekComplete(mPlayerImpl);
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayerNative mp, int percent) {
			mCurrentBufferPercentage = percent;
			if (mBufferingUpdateListener != null) {
				mBufferingUpdateListener.onBufferingUpdate(mPlayerImpl,
						percent);
			}
		}

		/**
		 * Returns false when no listener is set, so the native side sees the event as unhandled.
		 */
		@Override
		public boolean onInfo(MediaPlayerNative mp, int what, int extra) {
			return (mInfoListener != null) && mInfoListener.onInfo(mPlayerImpl, what, extra);
		}

		@Override
		public boolean onError(MediaPlayerNative mp, int what, int extra) {
			return (mErrorListener != null)
					&& mErrorListener.onError(mPlayerImpl, what, extra);
		}

		/**
		 * Copies the native audio info into the settings object, but always marks it as having no
		 * postprocess.
		 */
		@Override
		public void onAudioInfo(IMediaPlayerNativeAudio.Info audioInfo) {
			if (audioInfo != null && mAudioInfo != null) {
				mAudioInfo.mEnablePostprocess = audioInfo.mEnableProcessing;
				mAudioInfo.mHasOutput = audioInfo.mHasOutput;
				mAudioInfo.mName = audioInfo.mName;
				mAudioInfo.mHasPostprocess = false;
			}
		}

		/**
		 * The stored runnable runs once and is then dropped, so each setAudioPostprocess call
		 * yields at most one run.
		 */
		@Override
		public void onAudioProcessingChanged() {
			if (mAudioPostProcess != null) {
				mAudioPostProcess.run();
				mAudioPostProcess = null;
			}
		}

		@Override
		public void onSubtitle(String text) {
			if (mOnTimedTextListener != null) {
				mOnTimedTextListener.onTimedText(mPlayerImpl,text);
			}
		}
	}
}
