/*
 * Builds the Android app configuration item from a nullable response. Recommendation channels and
 * scale coefficients go through injected mappers, and missing numbers are filled from app
 * resources or fixed defaults.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.android

import android.content.res.Resources
import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.R
import by.a1.common.cleanarchitecture.data.mapper.recommendations.RecommendationChannelIMapper
import by.a1.common.cleanarchitecture.data.model.configs.android.AndroidConfigResponse
import by.a1.common.cleanarchitecture.domain.model.configs.android.AndroidConfigItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class AndroidConfigMapper(
    private val recommendationChannelIMapper: RecommendationChannelIMapper,
    private val androidConfigScaleCoefficientMapper: AndroidConfigScaleCoefficientMapper,
    private val resources: Resources,
) : MapperWithNull<AndroidConfigItem, AndroidConfigResponse> {

    companion object {}

    override fun map(response: AndroidConfigResponse?): AndroidConfigItem {
        return AndroidConfigItem(
            recommendationChannels = response?.recommendationChannels?.map {
                recommendationChannelIMapper.map(
                    it
                )
            }.orEmpty(),
            collectionItemsLoadingLimit = response?.collectionItemsLoadingLimit
                ?: resources.getInteger(R.integer.collection_loading_limit),
            collectionPaginationLoadingLimit = response?.collectionPaginationLoadingLimit
                ?: resources.getInteger(R.integer.collection_loading_limit),
            adultCheckTimeoutSecs = response?.adultCheckTimeout,
            cardsWithoutText = response?.cardsWithoutText ?: false,
            timeUpdateChannelMutation = response?.timeUpdateChannelMutation ?: 10,
            scaleCoefficient = response?.scaleCoefficient?.map {
                androidConfigScaleCoefficientMapper.map(it)
            }.orEmpty()
        )
    }
}
