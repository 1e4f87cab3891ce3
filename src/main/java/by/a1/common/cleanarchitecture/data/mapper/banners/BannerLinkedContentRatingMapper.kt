/*
 * Turns a nullable rating response into a rating model and never returns null, so callers always
 * get a full set of scores.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.BannersLinkedContentRatingResponse
import by.a1.common.cleanarchitecture.domain.model.banners.BannerLinkedContentRating
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class BannerLinkedContentRatingMapper : MapperWithNull<BannerLinkedContentRating, BannersLinkedContentRatingResponse> {

    /**
     * A null response or any missing score becomes 0f, so a zero score cannot be told apart from
     * an absent one.
     */
    override fun map(response: BannersLinkedContentRatingResponse?) = BannerLinkedContentRating(
        imdb = response?.imdb ?: 0f,
        kinopoisk = response?.kinopoisk ?: 0f,
        users = response?.users ?: 0f
    )
}
