/*
 * Maps a nullable video file response into its model, replacing absent lists with empty lists and
 * an absent player URL with an empty string.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.BannerVideoFileResponse
import by.a1.common.cleanarchitecture.domain.model.banners.BannerVideoFile
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class BannerVideoFileMapper : MapperWithNull<BannerVideoFile, BannerVideoFileResponse> {
    /**
     * A null response and a null field both produce empty lists, so callers cannot tell which of
     * the two cases occurred.
     */
    override fun map(response: BannerVideoFileResponse?) = BannerVideoFile(
        externalPlayerUrl = response?.externalPlayerUrl ?: "",
        allowedDrms = response?.allowedDrms ?: emptyList(),
        allowedPlatforms = response?.allowedPlatforms ?: emptyList(),
        allowedProtocols = response?.allowedProtocols ?: emptyList()
    )
}
