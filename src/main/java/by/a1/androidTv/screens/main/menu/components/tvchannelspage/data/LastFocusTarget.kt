/*
 * Two-constant enum, CHANNEL or EPG; its names match two TvFocusTarget constants, but it is a
 * separate type.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

enum class LastFocusTarget {
    CHANNEL,
    EPG
}
