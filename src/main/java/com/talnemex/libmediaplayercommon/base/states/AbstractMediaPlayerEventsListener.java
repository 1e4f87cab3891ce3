/*
 * Gives every IMediaPlayerEventsListener callback an empty body, so a subclass overrides only the
 * events it cares about and inherits a no-op for the rest. Lifecycle calls, playback events, QOS
 * statistics, errors and info codes are all ignored unless a subclass overrides them.
 */
package com.talnemex.libmediaplayercommon.base.states;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import by.a1.common.player.qos.PlayerQOS;

/**
 * The class is not declared abstract, so it can also be created directly as a listener that
 * ignores every event.
 */
public class AbstractMediaPlayerEventsListener implements IMediaPlayerEventsListener {

	@Override
	public void onAttachMediaPlayer(final IMediaPlayer player) {

	}

	@Override
	public void onSetDataSource(final String path, final int seekPosition) {
	}

	@Override
	public void onPrepareSync() {
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void onPrepareAsync() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSeek(int msec) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void onCompletion() {
	}

	@Override
	public void onBufferingUpdate(final int percent) {
	}

	@Override
	public void onVideoSizeChanged(final int width, final int height) {
	}

	@Override
	public void onStatistics(final PlayerQOS qos) {
	}

	@Override
	public void onError(final int what, final int extra) {
	}

	@Override
	public void onInfo(final int what, final int extra) {
	}
}
