/*
 * Turns the nullable config DTO into an item whose limits and flags are always filled in, and
 * which can be passed through a Parcel or Java serialization. fromDto supplies defaults from
 * resources or constants for anything the DTO lacks. EMPTY is that result when no DTO exists.
 */
package by.a1.common.configs.android

import android.content.res.Resources
import android.os.Parcelable
import by.a1.common.R
import by.a1.common.TvApplication
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AndroidConfigItem(
    val recommendationChannels: List<RecommendationChannelDto>?,
    val collectionItemsLoadingLimit: Int,
    val collectionPaginationLoadingLimit: Int,
    val adultCheckTimeoutSecs: Int?,
    val cardsWithoutText: Boolean,
    val timeUpdateChannelMutation: Int,
    val scaleCoefficient: List<ScaleCoefficient>,
    val testRemindsDownloadsNotificationTimeInMinutes: Int? = null,
) : Serializable, Parcelable {

    companion object {
        /**
         * Built once, when the companion is first touched, from the application's resources, so
         * TvApplication.instance must already be set by then.
         */
        val EMPTY = fromDto(null, TvApplication.instance.resources)

        fun fromDto(dto: AndroidConfigDto?, resources: Resources): AndroidConfigItem {
            // A null DTO or null list becomes an empty list, although the property type still
            // allows null.
            val listChannels: List<RecommendationChannelDto> = dto?.recommendationChannels.orEmpty()
            // Both loading limits fall back to the same integer resource when the value or the
            // whole DTO is missing.
            val collectionItemsLoadingLimit: Int = dto?.collectionItemsLoadingLimit
                ?: resources.getInteger(R.integer.b)
            val collectionPaginationLoadingLimit: Int = dto?.collectionPaginationLoadingLimit
                ?: resources.getInteger(R.integer.b)
            // Kept nullable with no fallback, so callers must handle a missing timeout themselves.
            val adultCheckTimeoutSecs: Int? = dto?.adultCheckTimeout
            val cardsWithoutText: Boolean = dto?.cardsWithoutText ?: false
            val timeUpdateChannelMutation: Int = dto?.timeUpdateChannelMutation ?: 10
            // Each entry is converted one to one, and a missing list gives an empty list, never
            // null.
            val scaleCoefficient: List<ScaleCoefficient> = dto?.scaleCoefficient
                ?.map { ScaleCoefficient.fromDto(it) }
                ?: emptyList()
            // Arguments are positional, so they must follow the constructor's parameter order.
            return AndroidConfigItem(
                listChannels,
                collectionItemsLoadingLimit,
                collectionPaginationLoadingLimit,
                adultCheckTimeoutSecs,
                cardsWithoutText,
                timeUpdateChannelMutation,
                scaleCoefficient,
                dto?.testRemindsDownloadsNotificationTimeInMinutes,
            )
        }
    }
}
