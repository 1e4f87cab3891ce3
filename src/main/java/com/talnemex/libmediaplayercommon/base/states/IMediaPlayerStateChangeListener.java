package com.talnemex.libmediaplayercommon.base.states;

/**
 * Told of each change of the player's state, as MediaPlayerStateMachineAdapter numbers them.
 */
public interface IMediaPlayerStateChangeListener {
	void onMediaPlayerStateChanged(int oldState, int newState);
}
