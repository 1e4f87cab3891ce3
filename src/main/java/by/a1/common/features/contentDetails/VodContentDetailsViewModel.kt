/*
 * Narrows the content details view model to screen states that are VOD content states. It passes
 * every constructor argument straight through to the base and keeps the same defaults.
 */
package by.a1.common.features.contentDetails

import by.a1.common.content.ContentIdentity
import by.a1.common.content.vod.VodContentState
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.player.RelatedContentContext
import toothpick.Scope

/**
 * Subclasses pick a state type that extends VodContentState. Loading a series together with its
 * episodes stays on unless the subclass passes false.
 */
abstract class VodContentDetailsViewModel<ScreenState : VodContentState>(
    scope: Scope,
    contentIdentity: ContentIdentity,
    autoplay: Boolean,
    relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    promoCodeItem: PromoCodeItem? = null,
    loadSeriesWithEpisodes: Boolean = true
) :
    ContentDetailsViewModel<ScreenState>(
        scope,
        contentIdentity,
        autoplay,
        relatedContentContext,
        promoCodeItem = promoCodeItem,
        loadSeriesWithEpisodes = loadSeriesWithEpisodes
    )
