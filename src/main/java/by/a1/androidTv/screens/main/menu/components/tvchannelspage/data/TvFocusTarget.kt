/*
 * Four-constant enum; NONE is a no-target value that LastFocusTarget lacks, next to GROUP, CHANNEL
 * and EPG.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

enum class TvFocusTarget {
    NONE,
    GROUP,
    CHANNEL,
    EPG
}
