/*
 * Four player settings categories, declared in a fixed order.
 */
package by.a1.androidTv.screens.player

enum class Category {
    VIDEO_QUALITY,
    AUDIO,
    SUBTITLES,
    PLAYBACK_SPEED
}
