package com.talnemex.libmediaplayercommon.base.states;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;

/**
 * Follows the player's events through the states of Android's MediaPlayer: 0 idle, 1 initialized,
 * 2 preparing, 3 prepared, 4 started, 5 stopped, 6 paused, 7 playback completed, 8 end, 9 error;
 * and tells its listener of each change.
 */
public class MediaPlayerStateMachineAdapter extends AbstractMediaPlayerEventsListener {

	private final IMediaPlayerStateChangeListener mListener;
	private int mState = 0;

	public MediaPlayerStateMachineAdapter(IMediaPlayerStateChangeListener listener) {
		mListener = listener;
	}

	private void setState(int state) {
		if (state != mState) {
			int oldState = mState;
			mState = state;
			mListener.onMediaPlayerStateChanged(oldState, state);
		}
	}

	@Override
	public void onAttachMediaPlayer(IMediaPlayer player) {
		setState(0);
	}

	@Override
	public void onSetDataSource(String path, int seekPosition) {
		setState(1);
	}

	@Override
	public void onPrepareSync() {
		setState(2);
	}

	@Override
	public void onPrepareAsync() {
		setState(2);
	}

	@Override
	public void onPrepared() {
		setState(3);
	}

	@Override
	public void onStart() {
		setState(4);
	}

	@Override
	public void onStop() {
		setState(5);
	}

	@Override
	public void onPause() {
		setState(6);
	}

	@Override
	public void onCompletion() {
		setState(7);
	}

	@Override
	public void onRelease() {
		setState(8);
	}

	@Override
	public void onReset() {
		setState(0);
	}

	@Override
	public void onError(int what, int extra) {
		setState(9);
	}
}
