/*
 * Creates a Coil ImageLoader that fetches Uri models over the injected OkHttpClient. It adds a
 * memory cache sized by device RAM and a disk cache in the app cache directory. Each call builds a
 * new loader with its own memory cache, but all loaders share the same disk directory.
 */
package by.a1.androidTv.newscreens.helper.image

import android.content.Context
import by.a1.androidTv.newscreens.helper.isLowRamDevice
import coil3.ImageLoader
import coil3.Uri
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.NetworkClient
import coil3.network.NetworkFetcher
import coil3.network.okhttp.asNetworkClient
import okhttp3.OkHttpClient
import okio.Path.Companion.toOkioPath
import toothpick.InjectConstructor

@InjectConstructor
class AppImageLoaderFactory(private val okHttpClient: OkHttpClient) {

    fun newImageLoader(context: Context): ImageLoader {
        // Low-RAM devices get an 8 MiB memory cache; all other devices get 16 MiB.
        val maxSizeBytes = when (isLowRamDevice()) {
            true -> 8 * 1024 * 1024L // 8 mb
            else -> 16 * 1024 * 1024L // 16 mb
        }

        return ImageLoader.Builder(context)
            .components {
                // The fetcher factory takes a function rather than a client, and calls it to wrap
                // the shared OkHttpClient.
                val client = { createNetworkClient() }
                add(NetworkFetcher.Factory(client), Uri::class)
            }
            .memoryCache { createMemoryCache(maxSizeBytes) }
            .diskCache { createDiskCache(context) }
            .build()
    }

    private fun createNetworkClient(): NetworkClient {
        return okHttpClient.asNetworkClient()
    }

    private fun createMemoryCache(maxSizeBytes: Long): MemoryCache {
        return MemoryCache.Builder()
            .maxSizeBytes(maxSizeBytes)
            .build()
    }

    private fun createDiskCache(context: Context): DiskCache {
        // The size is given as a 0.7 fraction of disk space as Coil computes it, not as a byte
        // count.
        return DiskCache.Builder()
            .directory(context.cacheDir.resolve("image_cache").toOkioPath())
            .maxSizePercent(0.7)
            .build()
    }

    companion object
}
