/*
 * Runs as a broadcast receiver that prepares the player library. It registers the native player
 * class with MediaPlayerCreationHelper, falling back to the plain TalneMexMediaPlayer if that
 * fails. It then updates the native player's DNS servers and makes sure the app-private "files"
 * directory exists.
 */
package com.talnemex.libtvmediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mediaplayer.MediaPlayerNative;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.utils.LogTv;

import java.io.File;

public class LibraryInit extends BroadcastReceiver {
	private static final String TAG = "TvMediaPlayer";
	private static final String FILES = "files";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogTv.d(TAG, ">>onReceive");
		try {
			// Throwable is caught so that errors, not just exceptions, from loading the native
			// player also fall back to TalneMexMediaPlayer.
			MediaPlayerCreationHelper.setMediaPlayerClass(TalneMexMediaPlayerNative.class);
		} catch (Throwable th) {
			LogTv.e(this, th);
			MediaPlayerCreationHelper.setMediaPlayerClass(TalneMexMediaPlayer.class);
		}
		// Runs whichever player class was registered, so a failure to register the native class
		// does not skip this step.
		MediaPlayerNative.updateDNSServers(context);
		LibraryInit.this.createPlayerFolder();
		LogTv.d(TAG, "<<onReceive");
	}

	private void createPlayerFolder() {
		// Uses the application instance rather than the receiver's context. Context.getDir with
		// MODE_PRIVATE returns the app-private directory, creating it when absent.
		final Context context = ApplicationBase.getInstance();
		final File folder = context.getDir(FILES, Context.MODE_PRIVATE);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		LogTv.d(this, "Player internal folder is " + folder.getAbsolutePath());
	}
}
