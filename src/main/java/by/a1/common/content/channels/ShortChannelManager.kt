/*
 * Keeps an app-wide list of short channel items and a loading flag in state flows, loads up to 300
 * channels from the repository on the application scope, and caches channel logos on disk.
 * getShortChannelsListFlow cancels running work, empties the list, loads it again and returns a
 * flow that turns true once loading ends, whether it worked or not. onBlocksReady then caches
 * logos from the current list. Both jobs are stored so that clearJob can cancel them.
 */
package by.a1.common.content.channels

import android.content.Context
import by.a1.common.api.PaginationParams
import by.a1.common.features.viewmodels.singleCollection.StudioIconCacheHelper
import by.a1.common.helpers.FileManager
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class ShortChannelManager(
    val channelsRepository: ChannelsRepository,
    val appPreferences: AppPreferences,
    val context: Context,
    private val appCoroutineScopes: AppCoroutineScopes,
    private val dispatchers: AppDispatchers,
) {
    private val hostScope get() = appCoroutineScopes.applicationScope
    var loadShortChannelJob: Job? = null
    private var logoDownloadJob: Job? = null
    val shortChannelsIsLoading = createStateFlow(false)
    val shortChannelsList = createStateFlow<List<ShortChannelItem>>(emptyList())

    private fun needShortChannelLoading(isLoading: Boolean) {
        shortChannelsIsLoading.value = isLoading
    }

    private suspend fun setAllLogoChannelToCache(shortChannelList: List<ShortChannelItem>) {
        val currentTime = System.currentTimeMillis()
        // The stored value is the time of the last logo caching, in milliseconds.
        val lastTime = appPreferences.otherPreferences.prefFirstLong.value
        // Cached logos are kept for five hours
        if (
            FileManager.hasImages(context, "imageChannelDir")
            && currentTime - lastTime < 18000000L
        ) return

        // The cache is stale or empty here, so old logos are removed before new ones are written.
        FileManager.deleteImageDir(context, "imageChannelDir")

        val data = shortChannelList.mapNotNull { channel ->
            val fileName = channel.name.replace(" ", "_")
            channel.logoUrl?.takeIf { it.isNotBlank() }?.let { logoUrl ->
                fileName to logoUrl
            }
        }

        StudioIconCacheHelper.preloadImagesToMemory(data, "imageChannelDir")
        // The time is saved only after preloading returns, so an exception here keeps the old
        // time.
        appPreferences.otherPreferences.prefFirstLong.set(currentTime)
    }

    fun clearJob() {
        loadShortChannelJob?.cancel()
        loadShortChannelJob = null
        logoDownloadJob?.cancel()
        logoDownloadJob = null
    }

    fun getChannelById(channelId: String?): ShortChannelItem? {
        return getCurrentShortChannelsList().find { it.id == channelId }
    }

    fun getCurrentShortChannelsList(): List<ShortChannelItem> = shortChannelsList.value

    fun getShortChannelsListFlow(): Flow<Boolean> = run {
        // Cancelling first stops an earlier load from writing its list after this one.
        clearJob()
        val resultFlow = createStateFlow(false)
        loadShortChannelJob = hostScope.launch(dispatchers.io + createExceptionHandler()) {
            setShortChannelList(emptyList())
            // When the cache is not fresh, this deletes the logo directory and saves the time
            // without downloading anything.
            setAllLogoChannelToCache(emptyList())
            needShortChannelLoading(true)

            runCatching {
                channelsRepository.getShortChannelsList(
                    pagination = PaginationParams(
                        limit = CHANNEL_LIMITS
                    )
                )
            }.onSuccess { result ->
                setShortChannelList(result.items)
                needShortChannelLoading(false)
                resultFlow.emit(true)
            }.onFailure {
                // Cancellation is rethrown, so a load cancelled by clearJob leaves the list and
                // flags alone.
                if (it is CancellationException) throw it
                setShortChannelList(emptyList())
                needShortChannelLoading(false)
                // True is emitted on failure too, so collectors waiting for completion are never
                // stuck.
                resultFlow.emit(true)
            }
        }
        resultFlow
    }

    fun onBlocksReady() = run {
        // An active logo job is never started twice.
        if (logoDownloadJob?.isActive == true) return@run

        // The list is read before launching, so later changes don't affect this caching run.
        val channels = getCurrentShortChannelsList()
        if (channels.isEmpty()) return@run

        logoDownloadJob = hostScope.launch(dispatchers.io + createExceptionHandler()) {
            setAllLogoChannelToCache(channels)
        }
    }

    fun setShortChannelList(shortChannelsList: List<ShortChannelItem>) {
        this.shortChannelsList.value = shortChannelsList
    }

    companion object {
        private const val CHANNEL_LIMITS = 300
    }
}
