/*
 * Declares the callbacks a listener receives about a media player: attaching it, the lifecycle
 * steps (data source, sync or async prepare, start, seek, pause, stop, reset, release), and the
 * playback events that follow (seek and playback completion, buffering, size changes, QOS
 * statistics, error and info codes).
 */
package com.talnemex.libmediaplayercommon.base.states;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import by.a1.common.player.qos.PlayerQOS;

public interface IMediaPlayerEventsListener {

	void onAttachMediaPlayer(IMediaPlayer player);

	void onSetDataSource(String path, int seekPosition);

	void onPrepareSync();

	void onPrepared();

	void onPrepareAsync();

	void onStart();

	void onSeek(int msec);

	void onPause();

	void onStop();

	void onReset();

	void onRelease();

	void onSeekComplete();

	void onCompletion();

	void onBufferingUpdate(int percent);

	void onVideoSizeChanged(int width, int height);

	void onStatistics(PlayerQOS qos);

	void onError(final int what, final int extra);

	void onInfo(final int what, final int extra);
}
