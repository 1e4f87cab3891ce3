/*
 * Holds Android client settings as a Parcelable value, and Parcelize generates its parcel read and
 * write code.
 */
package by.a1.common.cleanarchitecture.domain.model.configs.android

import android.os.Parcelable
import by.a1.common.cleanarchitecture.domain.model.recommendations.RecommendationChannelItem
import kotlinx.parcelize.Parcelize

/**
 * Only recommendationChannels and adultCheckTimeoutSecs are nullable; the other fields must always
 * be given.
 */
@Parcelize
data class AndroidConfigItem(
    val recommendationChannels: List<RecommendationChannelItem>?,
    val collectionItemsLoadingLimit: Int,
    val collectionPaginationLoadingLimit: Int,
    val adultCheckTimeoutSecs: Int?,
    val cardsWithoutText: Boolean,
    val timeUpdateChannelMutation: Int,
    val scaleCoefficient: List<AndroidConfigScaleCoefficientItem>,
) : Parcelable
