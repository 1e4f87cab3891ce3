/*
 * Flags telling the player which controls and panels apply, with preset profiles for common cases.
 * The constructor defaults allow seeking, pausing and progress display, but turn off speed change,
 * live jump, timeshift, related content and episodes. Each preset sets every flag explicitly
 * rather than relying on those defaults.
 */
package by.a1.androidTv.newscreens.player.state

import androidx.compose.runtime.Immutable

@Immutable
data class PlayerFeatures(
    val canSeek: Boolean = true,
    val canPause: Boolean = true,
    val canChangeSpeed: Boolean = false,
    val canGoToLive: Boolean = false,
    val hasTimeshift: Boolean = false,
    val hasRelatedContent: Boolean = false,
    val hasEpisodes: Boolean = false,
    val showProgress: Boolean = true,
) {
    companion object {
        /**
         * VOD adds speed change and related content, with no live jump or timeshift.
         */
        val VOD = PlayerFeatures(
            canSeek = true,
            canPause = true,
            canChangeSpeed = true,
            canGoToLive = false,
            hasTimeshift = false,
            hasRelatedContent = true,
            hasEpisodes = false,
            showProgress = true,
        )

        /**
         * LIVE adds go-to-live and timeshift, while speed change and related content stay off.
         */
        val LIVE = PlayerFeatures(
            canSeek = true,
            canPause = true,
            canChangeSpeed = false,
            canGoToLive = true,
            hasTimeshift = true,
            hasRelatedContent = false,
            hasEpisodes = false,
            showProgress = true,
        )

        /**
         * FULL matches VOD and also turns on episodes.
         */
        val FULL = PlayerFeatures(
            canSeek = true,
            canPause = true,
            canChangeSpeed = true,
            canGoToLive = false,
            hasTimeshift = false,
            hasRelatedContent = true,
            hasEpisodes = true,
            showProgress = true,
        )

        /**
         * NONE turns every flag off, including the progress display.
         */
        val NONE = PlayerFeatures(
            canSeek = false,
            canPause = false,
            canChangeSpeed = false,
            canGoToLive = false,
            hasTimeshift = false,
            hasRelatedContent = false,
            hasEpisodes = false,
            showProgress = false,
        )
    }
}
