/*
 * Writes each player event to the debug log in fixed-width columns so consecutive lines line up.
 * Error and info codes are shown as a label, a right-aligned decimal and zero-padded hex. A nested
 * MediaPlayerStateLogger is passed to the base constructor and logs each state transition with the
 * milliseconds spent in the previous state. onAttachMediaPlayer must run before onSeekComplete or
 * onPrepared, because both read the attached player.
 */
package com.talnemex.libmediaplayercommon.base.states;

import android.text.TextUtils;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.utils.LogTv;

public class MediaPlayerEventsLogger extends MediaPlayerStateMachineAdapter {

	public static final String TAG = "MediaPlayerLogger";
	/**
	 * Set only in onAttachMediaPlayer; it stays null until then, and the player-reading callbacks
	 * depend on it.
	 */
	private IMediaPlayer mPlayer;
	private static final String ZERO = String.valueOf(0);
	private static final int NUMBER_OF_CHARS_DEC = 5;
	private static final int NUMBER_OF_CHARS_IN_HEX = 4;

	public MediaPlayerEventsLogger() {
		super(new MediaPlayerStateLogger());
	}

	@Override
	public void onAttachMediaPlayer(final IMediaPlayer player) {
		super.onAttachMediaPlayer(player);
		mPlayer = player;
	}

	@Override
	public void onSeekComplete() {
		// Only logs; unlike onPrepared, onError and onSetDataSource, this override does not call
		// super.
		LogTv.d(TAG, "on seek complete. pos - ", mPlayer.getCurrentPosition());
	}

	@Override
	public void onPrepared() {
		super.onPrepared();
		showPlayerType(mPlayer);
	}

	@Override
	public void onBufferingUpdate(int percent) {
		final String percentStr;
		// Right-aligns the percent to three characters: 5 gives "  5", 42 gives " 42", 100 gives
		// "100". A negative value such as -3 also takes the first branch and becomes "  -3".
		if (percent < 10) {
			percentStr = "  " + String.valueOf(percent);
		} else if (percent < 100) {
			percentStr = " " + String.valueOf(percent);
		} else {
			percentStr = String.valueOf(percent);
		}
		LogTv.d(TAG, "on buffering complete( -", percentStr, "%");
	}

	@Override
	public void onInfo(int what, int extra) {
		LogTv.d(TAG, "on info.  what(", getInfoWhatString(what), ";", getUserFriendlyNumber(what), "). extra(", getUserFriendlyNumber(extra), ")");
	}

	@Override
	public void onError(int what, int extra) {
		LogTv.d(TAG, "on error. what(", getErrorWhatString(what), ";", getUserFriendlyNumber(what), "). extra(", getUserFriendlyNumber(extra), ")");
		super.onError(what, extra);
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		LogTv.d(TAG, "on video size changed. ", width, " X ", height);
	}

	@Override
	public void onSetDataSource(String path, int pos) {
		LogTv.d(TAG, "on set data source(seek to ", pos, ") path - ", path);
		// A null or empty path is still logged but is not passed on to the base class.
		if (!TextUtils.isEmpty(path)) {
			super.onSetDataSource(path, pos);
		}
	}

	/**
	 * Right-aligns the decimal value in five characters, then appends the hex value, left-padded
	 * with zeros to four digits and uppercased. For example, 701 gives "  701 - 0x02BD". Longer
	 * values are never cut: -1004 gives "-1004 - 0xFFFFFC14", because both padding loops run zero
	 * times when the count is negative.
	 */
	private static String getUserFriendlyNumber(final int value) {
		final StringBuilder result = new StringBuilder();
		final String dec = String.valueOf(value);

		final int blankSize = NUMBER_OF_CHARS_DEC - dec.length();
		for (int counter = 0; counter < blankSize; ++counter) {
			result.append(" ");
		}
		result.append(dec).append(" - 0x");

		final String hex = Integer.toHexString(value);
		final int zeroSize = NUMBER_OF_CHARS_IN_HEX - hex.length();
		for (int counter = 0; counter < zeroSize; ++counter) {
			result.append(ZERO);
		}
		result.append(hex.toUpperCase());
		return result.toString();
	}

	/**
	 * Maps known info codes to fixed-width labels. Any other code gets an all-blank label of the
	 * same width, so the numeric columns after it stay aligned.
	 */
	private static String getInfoWhatString(final int code) {
		final String result;
		switch (code) {
			case 1:
				result = "UNKNOWN            ";
				break;
			case -1301:
				result = "DEVICE_DECODER_LAGGING";
				break;
			case 3:
				result = "V_RENDERING_START  ";
				break;
			case 700:
				result = "V_TRACK_LAGGING    ";
				break;
			case 701:
				result = "BUFFERING_START    ";
				break;
			case 702:
				result = "BUFFERING_END      ";
				break;
			case 703:
				result = "NETWORK_BANDWIDTH  ";
				break;
			case 800:
				result = "BAD_INTERLEAVING   ";
				break;
			case 801:
				result = "NOT_SEEKABLE       ";
				break;
			case 802:
				result = "METADATA_UPDATE    ";
				break;
			default:
				result = "                   ";
		}
		return result;
	}

	/**
	 * Same scheme as getInfoWhatString for error codes, with its own label width. Unknown codes
	 * produce blanks.
	 */
	private static String getErrorWhatString(final int code) {
		final String result;
		switch (code) {
			case 1:
				result = "UNKNOWN        ";
				break;
			case 100:
				result = "SERVER_DIED    ";
				break;
			case -1301:
				result = "DEV_DEC_LAGG   ";
				break;
			case 201:
				result = "CODEC_FAILED   ";
				break;
			case -2002:
				result = "DEV_NOT_SECURED";
				break;
			case -2001:
				result = "DEV_PROVISION  ";
				break;
			case -1010:
				result = "UNSUPPORTED    ";
				break;
			case -1007:
				result = "MALFORMED      ";
				break;
			case -1004:
				result = "ERROR_IO       ";
				break;
			case -110:
				result = "TIMED_OUT      ";
				break;
			default:
				result = "               ";
				break;
		}
		return result;
	}

	private static final void showPlayerType(final IMediaPlayer a_mediaPlayer) {
		LogTv.d(TAG, "Player type: ", a_mediaPlayer.getPlayerType());
	}

	private static final class MediaPlayerStateLogger implements IMediaPlayerStateChangeListener {
		/**
		 * Holds -1 until the first transition, so toString shows the default label before any
		 * state change.
		 */
		private int mStateCode = -1;
		/**
		 * Set when the logger is created, so the delta logged for the first transition is the time
		 * since construction rather than since an earlier state.
		 */
		private long mLastStateChangeTime = System.currentTimeMillis();

		public MediaPlayerStateLogger() {
		}

		@Override
		public void onMediaPlayerStateChanged(final int oldState, final int newState) {
			mStateCode = newState;

			final long currentTime = System.currentTimeMillis();
			final long delta = currentTime - mLastStateChangeTime;
			mLastStateChangeTime = currentTime;

			// The tag gets a suffix, so state transitions can be filtered apart from event lines.
			LogTv.d(TAG + "State", "on state changed: from ", getCodeString(oldState), " to ", getCodeString(newState), ". (ms)", delta);
		}

		@Override
		public String toString() {
			return "State - " + getCodeString(mStateCode);
		}

		/**
		 * Labels state codes 0 to 9. Any other code, including the initial -1, gets the default
		 * label.
		 */
		private static final String getCodeString(final int code) {
			final String result;
			switch (code) {
				case 0:
					result = "Idle       ";
					break;
				case 1:
					result = "Initialized";
					break;
				case 2:
					result = "Preparing  ";
					break;
				case 3:
					result = "Prepared   ";
					break;
				case 4:
					result = "Started    ";
					break;
				case 5:
					result = "Stopped    ";
					break;
				case 6:
					result = "Paused     ";
					break;
				case 7:
					result = "Playback completed";
					break;
				case 8:
					result = "End        ";
					break;
				case 9:
					result = "Error      ";
					break;
				default:
					result = "Uknown     ";
					break;
			}

			return result;
		}
	}
}
