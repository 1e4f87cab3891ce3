/*
 * Lists the action buttons on the VOD details screen, and only Play carries state, namely its
 * enabled and loading flags.
 */
package by.a1.androidTv.newscreens.voddetails.base.data

internal sealed class BaseVodScreenButtonType {
    data class Play(
        val enabled: Boolean,
        val loading: Boolean
    ) : BaseVodScreenButtonType()

    data object Favorite : BaseVodScreenButtonType()

    data object Trailer : BaseVodScreenButtonType()
}
