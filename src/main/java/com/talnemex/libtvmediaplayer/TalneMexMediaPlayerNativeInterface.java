/*
 * Implements the callbacks and queries the native player makes back into the app. Native log lines
 * are routed to LogTv by level. QOS statistics are copied field by field into one reused
 * PlayerQOS, which is then handed to each of its listeners. Decoder statistics are forwarded to an
 * optional listener. The remaining methods answer environment queries (storages, display size,
 * logging, preview, adaptive, proxy) by delegating to app utilities or the owning
 * TalneMexMediaPlayerNative.
 */
package com.talnemex.libtvmediaplayer;

import android.graphics.Point;
import android.util.Log;

import by.a1.commonUtils.managers.StorageMountManager;
import by.a1.deviceutils.DisplayUtils;

import com.mediaplayer.IMediaPlayerNativeExternal;
import com.mediaplayer.MediaPlayerNativeStatistic;
import com.talnemex.libapplication.ApplicationBase;
import by.a1.common.player.qos.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

public class TalneMexMediaPlayerNativeInterface implements IMediaPlayerNativeExternal {

	/**
	 * One instance is reused for every statistic. Each listener receives this same object, so a
	 * listener that keeps it sees the values overwritten by the next OnStatistic call.
	 */
	PlayerQOS mQOS = new PlayerQOS();

	private TalneMexMediaPlayerNative mImpl;
	private IMediaPlayerDecoderStatisticListener decoderStatisticListener = null;

    public TalneMexMediaPlayerNativeInterface(TalneMexMediaPlayerNative base)
	{
		// May be null; isPreview treats a null owner as not preview.
		mImpl = base;
	}
	public void setDecoderStatisticListener(IMediaPlayerDecoderStatisticListener decoderStatisticListener) {
		this.decoderStatisticListener = decoderStatisticListener;
	}

	@Override
	public void OnLog(int level, String text, String debug) {
		// Only the error, warning and info levels are logged; any other level, such as debug or
		// verbose, is dropped.
		if (level == Log.ERROR) {
			LogTv.e(text, debug);
		} else if (level == Log.WARN) {
			LogTv.w(text, debug);
		} else if (level == Log.INFO) {
			LogTv.i(text, debug);
		}

	}

	@Override
	public void OnStatistic(final com.mediaplayer.MediaPlayerNativeStatistic.QOSStatistic stat) {
		if ((stat != null) && (mQOS != null)) {
			// With no listener list, returns before copying, so the QOS object keeps the previous
			// statistic's values.
			if (mQOS.getListeners() == null)
				return;

			mQOS.setBufferLengthBytes(stat.mBufferLengthBytes);
			mQOS.setBufferLengthChunks(stat.mBufferLengthChunks);
			mQOS.setBufferLengthMsec(stat.mBufferLengthMsec);
			mQOS.setBufferLengthPercents(stat.mBufferLengthPercents);
			mQOS.setNetworkBandwidth(stat.mNetworkBandwidth);
			mQOS.setStreamBandwidth(stat.mStreamBandwidth);
			mQOS.setResolutionHeight(stat.mResolutionHeight);
			mQOS.setResolutionWidth(stat.mResolutionWidth);
			mQOS.setNetTotalTimeMs(stat.mNetTotalTimeMs);
			mQOS.setNetStartTransferTimeMs(stat.mNetStartTransferTimeMs);
			mQOS.setNetNameLookupTimeMs(stat.mNetNameLookupTimeMs);
			mQOS.setNetConnectTimeMs(stat.mNetConnectTimeMs);
			mQOS.setNetDownloadBytes(stat.mNetDownloadBytes);
			mQOS.setNetStatusCode(stat.mNetStatusCode);
			mQOS.setNetworkState(stat.mNetworkState);
			mQOS.setRequestType(stat.mRequestType);
			mQOS.setDrmType(stat.mDRMType);
			mQOS.setFps(stat.mFPS);
			mQOS.setNetLocalIP(stat.mNetLocalIP);
			mQOS.setNetPrimaryIP(stat.mNetPrimaryIP);
			// The native buffering seconds value is stored through the per-hour setter.
			mQOS.setBufferingTimeSecPerHour(stat.mBufferingTimeSec);
			for (final PlayerQOS.IMediaPlayerQOSListener item : mQOS.getListeners()) {
				item.onNotify(mQOS);
			}
		}

	}

	@Override
	public void OnDecoderStatistic(com.mediaplayer.MediaPlayerNativeStatistic.DecoderStatistic stat) {
		// Without a registered listener, decoder statistics are dropped.
		if (decoderStatisticListener != null) {
			decoderStatisticListener.onDecoderStatistic(stat);
		}
	}

	@Override
	public int getPlayerType() {
		// The player type is computed by PlayerUtils from a fixed argument rather than stored in
		// this class.
		return PlayerUtils.getPlayerType(3);
	}

	@Override
	public Object[] storages() {
		// Converts the storage list to a plain Object array for the native side.
		return StorageMountManager.INSTANCE.getStorages().toArray();
	}

	@Override
	public Point displaySize() {
		return DisplayUtils.getMaxSurfaceSize(ApplicationBase.getInstance());
	}

	@Override
	public boolean isLogEnable() {
		// Native logging follows LogTv, and is enabled only while at least one logger is active.
		return LogTv.hasActiveLoggers();
	}

	@Override
	public boolean isPreview() {
		return mImpl != null && mImpl.isPreview();
	}

	@Override
	public boolean isAdaptiveIgnore() {
		return PlayerUtils.isAdaptiveIgnore();
	}

	@Override
	public String[] getProxy() {
		return PlayerUtils.getProxy();
	}

	public interface IMediaPlayerDecoderStatisticListener {
		void onDecoderStatistic(com.mediaplayer.MediaPlayerNativeStatistic.DecoderStatistic stat);
	}
}
