package com.talnemex.libmediaplayercommon

import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.utils.LogTv

/**
 * Helper class to provide ability to make default player class replacement.
 */
object MediaPlayerCreationHelper {

    /**
     * Stays the base class until setMediaPlayerClass replaces it.
     */
    private var mediaPlayerClass: Class<out TalneMexMediaPlayer> = TalneMexMediaPlayer::class.java

    /**
     * Set media player class method.
     * playerClass - Class, extended from TalneMexMediaPlayer
     */
    @JvmStatic
    fun setMediaPlayerClass(playerClass: Class<out TalneMexMediaPlayer>) {
        mediaPlayerClass = playerClass
    }

    /**
     * Create player method. Returns new player instance,
     * falling back to a plain TalneMexMediaPlayer if instantiation fails.
     *
     * @return player instance, derived from TalneMexMediaPlayer
     */
    @JvmStatic
    fun createMediaPlayer(): TalneMexMediaPlayer {
        return try {
            // Needs a public no-argument constructor; errors from that constructor are caught
            // below.
            mediaPlayerClass.newInstance()
        } catch (e: Exception) {
            LogTv.e(this, e)
            // Any failure falls back to the base player, so a player is always returned.
            TalneMexMediaPlayer()
        }
    }
}
