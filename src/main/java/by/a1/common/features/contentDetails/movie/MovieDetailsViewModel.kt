/*
 * Binds the VOD details view model to the movie screen state. It forwards scope, identity,
 * autoplay, related content context and promo code by position.
 */
package by.a1.common.features.contentDetails.movie

import by.a1.common.content.ContentIdentity
import by.a1.common.content.movies.MovieDetailsScreenState
import by.a1.common.features.contentDetails.VodContentDetailsViewModel
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.player.RelatedContentContext
import toothpick.Scope

class MovieDetailsViewModel(
    scope: Scope,
    contentIdentity: ContentIdentity,
    autoplay: Boolean,
    relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    promoCodeItem: PromoCodeItem? = null
) : VodContentDetailsViewModel<MovieDetailsScreenState>(
    scope,
    contentIdentity,
    autoplay,
    relatedContentContext,
    promoCodeItem
)
