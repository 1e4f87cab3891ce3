package by.a1.common.player.session

import com.talnemex.tools.preferences.BooleanPreference

/** Whether playback goes on while the app is in the background (phone settings); off by default. */
object BackgroundPlayingPreference : BooleanPreference("background_playing")
