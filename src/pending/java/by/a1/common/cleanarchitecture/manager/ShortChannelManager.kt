/*
 * Keeps a shared list of short channel items in a state flow and caches their logo images on disk.
 * refreshChannels cancels any running work, then collects the use case's channel flow in the app
 * scope, publishing each list and saving its images. cacheChannelImages saves images for the
 * current list only when no image job is active. Image saving is throttled by a stored timestamp.
 */
package by.a1.common.cleanarchitecture.manager

import android.content.Context
import by.a1.common.cleanarchitecture.domain.model.content.channels.ShortChannelItem
import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase
import by.a1.datastore.repository.AppPreferences
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import unnamed.ChannelImage
import unnamed.DefaultAppDispatchers
import unnamed.ImageDownloader
import unnamed.e59
import unnamed.recreateImageChannelDirectory

@InjectConstructor
class ShortChannelManager(
    private val channelsUseCase: ChannelsUseCase,
    private val appPreferences: AppPreferences,
    private val context: Context,
    private val appCoroutineScopes: AppCoroutineScopes,
    private val dispatchers: AppDispatchers
) {

    private val shortChannels = MutableStateFlow<List<ShortChannelItem>>(listOf())
    private val isLoading = MutableStateFlow(false)

    private var channelsJob: Job? = null
    private var imagesJob: Job? = null

    fun observeShortChannels(): MutableStateFlow<List<ShortChannelItem>> {
        return shortChannels
    }

    fun setShortChannels(shortChannelsList: List<ShortChannelItem>) {
        shortChannels.value = shortChannelsList
    }

    /**
     * The returned flow turns true when the job starts and false after the first list arrives; if
     * the flow never emits, it stays true.
     */
    fun refreshChannels(): MutableStateFlow<Boolean> {
        // Cancelling both jobs first keeps an older collection from overwriting the list after a
        // newer refresh starts.
        channelsJob?.cancel()
        channelsJob = null
        imagesJob?.cancel()
        imagesJob = null
        // Each refresh reports its progress through its own flow
        val loadingState = MutableStateFlow(false)
        channelsJob = appCoroutineScopes.appScope().launch(
            (dispatchers as DefaultAppDispatchers).io + e59.h()
        ) {
            loadingState.value = true
            channelsUseCase.getShortChannels().onEach {
                setShortChannels(it)
                // Only the first emission changes the flag; later emissions set it to false again.
                loadingState.value = false
                // Images are saved inside the channels job, so imagesJob is not set here.
                saveChannelImages(it)
            }.collect()
        }
        return loadingState
    }

    fun cacheChannelImages() {
        // The check is true both for a null job and for a finished or cancelled one.
        if (imagesJob?.isActive != true) {
            val channels = shortChannels.value
            // An empty list launches nothing.
            if (channels.isNotEmpty()) {
                imagesJob = appCoroutineScopes.appScope().launch(
                    (dispatchers as DefaultAppDispatchers).io + e59.h()
                ) {
                    saveChannelImages(channels)
                }
            }
        }
    }

    private suspend fun saveChannelImages(list: List<ShortChannelItem>) {
        val now = System.currentTimeMillis()
        val lastMillis = appPreferences.channelPrefs.imagesUpdatedAt.get()
        val imageFolder = File(context.filesDir, IMAGE_CHANNEL_DIRECTORY)
        val folderIsValid = imageFolder.exists()
                && imageFolder.isDirectory
                && imageFolder.listFiles().orEmpty().any { it.length() > 0 }
        // Saving is skipped only when the folder has a non-empty file and the last save is recent.
        // Example: saved at 10:00 with a valid folder, a call at 12:00 returns; a call at 16:00
        // downloads again.
        if (folderIsValid && (now - lastMillis) < IMAGE_SAVE_DELAY) {
            return
        }

        recreateImageChannelDirectory(context, IMAGE_CHANNEL_DIRECTORY)
        buildList {
            list.forEach { channel ->
                val modifiedChannelName = channel.name.replace(" ", "_")
                // Null or blank logo URLs are left out.
                val imageUrl = channel.logoUrl?.takeUnless { it.isBlank() }
                if (imageUrl != null) {
                    this.add(
                        ChannelImage(
                            modifiedChannelName,
                            imageUrl
                        )
                    )
                }
            }
        }.also { imagesList ->
            ImageDownloader.download(imagesList, IMAGE_CHANNEL_DIRECTORY)
            // The stored time is the one read at the start, written after the download call
            // returns.
            appPreferences.channelPrefs.imagesUpdatedAt.set(now)
        }
    }

    private companion object {
        const val IMAGE_CHANNEL_DIRECTORY = "imageChannelDir"

        // Images are downloaded again at most once every 5 hours
        const val IMAGE_SAVE_DELAY = 18_000_000L
    }
}
