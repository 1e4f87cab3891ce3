package by.a1.common.player.legacy

import com.talnemex.utils.LogTv

/**
 * Legacy player helper stub.
 *
 * **DEPRECATED and NON-FUNCTIONAL**
 */
@Suppress("unused")
@Deprecated(
    message = "Legacy player helper - non-functional. Migrate to Media3",
    replaceWith = ReplaceWith("ExoPlayerFactory from mediaplayer module"),
    level = DeprecationLevel.WARNING
)
object MediaPlayerCreationHelper {

    private var mediaPlayerClass: Class<out TalneMexMediaPlayer> = TalneMexMediaPlayer::class.java

    /**
     * Sets the player class to use.
     */
    @JvmStatic
    fun setMediaPlayerClass(playerClass: Class<out TalneMexMediaPlayer>) {
        // Process-wide setting: every later createMediaPlayer call uses this class until it is set
        // again.
        mediaPlayerClass = playerClass
    }

    /**
     * Creates a media player instance.
     *
     * **NOTE**: This creates a STUB player that does nothing.
     * For functional playback, use Media3 ExoPlayer via ExoPlayerFactory.
     *
     * @return A non-functional player stub
     */
    @JvmStatic
    fun createMediaPlayer(): TalneMexMediaPlayer {
        return try {
            // Needs an accessible no-argument constructor. Any failure is logged and falls back to
            // the base stub, so this never returns null.
            mediaPlayerClass.newInstance()
        } catch (e: Exception) {
            LogTv.e(this, e)
            TalneMexMediaPlayer()
        }
    }
}
