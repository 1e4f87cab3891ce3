/*
 * Tracks player readiness as a set of boolean flags updated by lifecycle callbacks, so callers can
 * ask whether pause, duration queries or paused state are meaningful before acting. Setting a data
 * source, reset, release and error each clear the readiness flags, and later callbacks set them
 * again. None of the overrides call super, whose bodies are empty.
 */
package com.talnemex.libmediaplayercommon.base.states;

public class MediaPlayerStatesController extends AbstractMediaPlayerEventsListener {

	protected boolean mIsComplete = false;
	protected boolean mIsReadyForPause = false;
	private boolean mIsGetDurationReady = false;
	protected boolean mStreamStarted = false;
	protected boolean mStreamPaused = false;

	public boolean isComplete() {
		return mIsComplete;
	}

	public boolean isReadyForPause() {
		return mIsReadyForPause;
	}

	public boolean isReadyForGetDuration() {
		return mIsGetDurationReady;
	}

	/**
	 * Returns the same flag as isReadyForGetDuration. onPrepared sets it; onPrepareAsync,
	 * onSetDataSource, onReset, onRelease and onError clear it.
	 */
	public boolean isPrepared() {
		return mIsGetDurationReady;
	}

	public boolean isStreamStarted() {
		return mStreamStarted;
	}

	public boolean streamNotStarted() {
		return !mStreamStarted;
	}

	public boolean isStreamPaused() {
		// mStreamPaused is cleared only by onStart, so it can stay true after a prepare or data
		// source change. Requiring mStreamStarted hides that stale value, because those callbacks
		// reset mStreamStarted to false.
		return mStreamStarted && mStreamPaused;
	}

	@Override
	public void onPrepared() {
		mStreamStarted = false;
		mIsGetDurationReady = true;
		mIsComplete = false;
	}

	@Override
	public void onPrepareAsync() {
		mStreamStarted = false;
		mIsGetDurationReady = false;
		mIsComplete = false;
	}

	@Override
	public void onStart() {
		mStreamStarted = true;
		mIsComplete = false;
		mStreamPaused = false;
	}

	@Override
	public void onPause() {
		mStreamPaused = true;
	}

	@Override
	public void onSetDataSource(String path, int seekPosition) {
		mIsComplete = false;
		mIsReadyForPause = false;
		mStreamStarted = false;
		mIsGetDurationReady = false;
	}

	@Override
	public void onCompletion() {
		mIsComplete = true;
	}

	@Override
	public void onBufferingUpdate(int percent) {
		// Readiness for pause becomes true on the first buffering update, info event or video size
		// change, whatever their values. onSetDataSource, onStop, onReset, onRelease and onError
		// clear it.
		mIsReadyForPause = true;
	}

	@Override
	public void onInfo(int what, int extra) {
		mIsReadyForPause = true;
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		mIsReadyForPause = true;
	}

	@Override
	public void onReset() {
		mIsReadyForPause = false;
		mIsGetDurationReady = false;
		mIsComplete = false;
	}

	@Override
	public void onStop() {
		mIsReadyForPause = false;
	}

	@Override
	public void onRelease() {
		mIsReadyForPause = false;
		mIsGetDurationReady = false;
		mIsComplete = false;
	}

	@Override
	public void onError(int what, int extra) {
		mIsReadyForPause = false;
		mIsGetDurationReady = false;
		mIsComplete = false;
	}
}
