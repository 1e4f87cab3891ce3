/*
 * The series version of the VOD details view model, which passes its arguments straight to the
 * base class and only decides which content to move to next.
 */
package by.a1.common.features.contentDetails.series

import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.SeriesDetailsScreenState
import by.a1.common.features.contentDetails.VodContentDetailsViewModel
import by.a1.common.payments.products.items.PromoCodeItem
import toothpick.Scope
import toothpick.ktp.KTP

open class SeriesDetailsViewModel(
    scope: Scope = KTP.openRootScope()
        .openSubScope(SeriesDetailsViewModel::class),
    contentIdentity: ContentIdentity,
    autoplay: Boolean,
    promoCodeItem: PromoCodeItem? = null,
    loadSeriesWithEpisodes: Boolean = true
) : VodContentDetailsViewModel<SeriesDetailsScreenState>(
    scope,
    contentIdentity,
    autoplay,
    promoCodeItem = promoCodeItem,
    loadSeriesWithEpisodes = loadSeriesWithEpisodes
) {
    /**
     * If the loaded item names a next episode, the next identity is that episode. Otherwise it
     * falls back to the current identity.
     */
    override fun nextContentIdentity(): ContentIdentity {
        val contentState = stateHandler.content
        // For example, nextEpisodeId "e2" yields ContentIdentity.episode("e2"). No loaded content
        // or no next episode returns contentIdentity.
        return contentState?.item?.nextEpisodeId?.let {
            ContentIdentity.episode(it)
        } ?: contentIdentity
    }
}
