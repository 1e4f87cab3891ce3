/*
 * Builds a RatingItem from rating responses. The users, IMDb and Kinopoisk values each come from
 * the first response whose source matches that type, rescaled to 10. The five-star value comes
 * from the first response, whatever its source. Each value is wrapped with an icon and colour: a
 * value in 8..10 gets the high icon and paletteUpL, any other value gets no icon and paletteLowD0.
 */
package by.a1.common.cleanarchitecture.data.mapper.rating

import by.a1.common.cleanarchitecture.data.model.rating.RatingResponse
import by.a1.common.cleanarchitecture.domain.model.rating.RatingItem
import by.a1.common.content.base.dtos.RatingType
import by.a1.common.cleanarchitecture.domain.model.rating.RatingsInfo
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.uikit.R
import by.a1.uikit.theme.paletteLowD0
import by.a1.uikit.theme.paletteUpL
import toothpick.InjectConstructor

@InjectConstructor
class RatingMapper : MapperWithNull<RatingItem, RatingResponse> {

    /** One rating response gives an item with only its own source (and the five-star value) set. */
    override fun map(response: RatingResponse?): RatingItem = toRatingItem(listOfNotNull(response))

    /**
     * A null list is treated as empty, so all four ratings come out null.
     */
    fun toRatingItem(ratings: List<RatingResponse>?): RatingItem {
        val list = ratings ?: emptyList()
        return RatingItem(
            userRating = list.getRatingsInfo(RatingType.USERS),
            imdbRating = list.getRatingsInfo(RatingType.IMDB),
            kinopoiskRating = list.getRatingsInfo(RatingType.KINOPOISK),
            fiveStarsRating = list.firstOrNull()?.getRatingOutOf5()?.getKpImdbUsersInfo()
        )
    }

    /**
     * A null response or source is compared as "", and a source with no matching type gives null.
     */
    private fun RatingResponse?.getRatingType(): RatingType? {
        val sourceKey = this?.source.orEmpty()
        return RatingType.entries.firstOrNull { it.value == sourceKey }
    }

    private fun List<RatingResponse>.getRatingsInfo(ratingType: RatingType): RatingsInfo? {
        return firstOrNull { it.getRatingType() == ratingType }
            ?.getRatingOutOf10()
            ?.getKpImdbUsersInfo()
    }

    /**
     * Example: 8.5 gets the high icon and paletteUpL, while 7.9 or null gets no icon and
     * paletteLowD0.
     */
    private fun Float?.getKpImdbUsersInfo(): RatingsInfo {
        val isHighRating = this != null && this in highRatingRange
        val icon = R.drawable.ic_rating_high.takeIf { isHighRating }
        return RatingsInfo(
            iconRatings = icon,
            rating = this,
            color = paletteUpL.takeIf { isHighRating } ?: paletteLowD0
        )
    }

    // Rescales value/maxValue to the given scale; zero results count as no rating
    private fun RatingResponse?.getRatingOutOf(scale: Float): Float? {
        // Each missing value returns null before any division takes place.
        if (this == null) return null
        val value = ratingValue ?: return null
        val maxValue = maxRatingValue ?: return null
        // A zero maximum would divide to Infinity or NaN, so it is rejected here.
        if (maxValue == 0f) return null
        // Example: value 4 with max 5 at scale 10 gives 8.0, which lands in the high range.
        val result = value * scale / maxValue
        return result.takeIf { it != 0f }
    }

    private fun RatingResponse.getRatingOutOf10(): Float? {
        return getRatingOutOf(10f)
    }

    private fun RatingResponse.getRatingOutOf5(): Float? {
        return getRatingOutOf(5f)
    }

    private companion object {
        /**
         * The range is inclusive at both ends, so 8.0 and 10.0 both count as high.
         */
        val highRatingRange = 8f..10f
    }
}
