/*
 * Keeps each catalog item's image id and URL pair where both are present, preloads those images
 * into memory under a cache directory name, then records the time given at construction as the
 * logo cache's last update time.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.images.ExternalCatalogItem
import by.a1.common.features.viewmodels.singleCollection.StudioIconCacheHelper

internal class SetAllLogoExternalCatalogToCacheWriter(
    private val viewModel: NewMainAndroidTvViewModel,
    private val now: Long
) : suspend (List<ExternalCatalogItem>) -> Unit {
    override suspend fun invoke(items: List<ExternalCatalogItem>) {
        val pairs = buildList {
            items.forEach { catalogItem ->
                val imageId = catalogItem.imageId.takeUnless { it.isNullOrBlank() }
                val imageUrl = catalogItem.imageUrl.takeUnless { it.isNullOrBlank() }
                if (imageId != null && imageUrl != null) {
                    add(imageId to imageUrl)
                }
            }
        }
        StudioIconCacheHelper.preloadImagesToMemory(
            pairs,
            LOGO_IMAGES_CACHE_DIR
        )
        // The stored time is the value passed in at construction, not the time the preload
        // finished.
        viewModel.getAppPreferencesOf().logoCache.lastUpdateTime.set(now)
    }

    private companion object {
        const val LOGO_IMAGES_CACHE_DIR = "imageDir"
    }
}
