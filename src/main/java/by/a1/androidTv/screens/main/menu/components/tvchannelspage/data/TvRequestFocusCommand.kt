/*
 * Sealed set of focus requests for the group, EPG and channel areas, each with a needFocus flag.
 * Each subclass overrides needFocus and passes the same value to the base, so both properties
 * agree. Equality and copy come from the data classes.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

sealed class TvRequestFocusCommand(open val needFocus: Boolean) {

    data class RequestTvGroupFocus(override val needFocus: Boolean) : TvRequestFocusCommand(needFocus)

    data class RequestEpgFocus(override val needFocus: Boolean) : TvRequestFocusCommand(needFocus)
    data class RequestChannelFocus(override val needFocus: Boolean) : TvRequestFocusCommand(needFocus)
}
