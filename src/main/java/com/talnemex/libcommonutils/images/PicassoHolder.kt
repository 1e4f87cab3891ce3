/*
 * Builds three lazily created Picasso instances that all share one in-memory LRU cache sized from
 * the device memory class, so clearing it empties memory for every instance. They differ only in
 * their downloader: Picasso's own default, the default OkHttp client, or that client with a
 * separate disk cache directory for offline images.
 */
package com.talnemex.libcommonutils.images

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.libokhttp.OkHttp
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.Cache

object PicassoHolder {
    private val picassoCache by lazy {
        LruCache(calculateMemoryCacheSize(ApplicationBase.instance))
    }

    private fun calculateMemoryCacheSize(context: Context): Int {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // With the large-heap manifest flag set, largeMemoryClass is used instead of memoryClass.
        val memoryClass = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0)
            activityManager.largeMemoryClass else activityManager.memoryClass
        // This is one twelfth of the memory class, in bytes; a 192 MB class gives 1024 * 1024 *
        // 192 / 12 = 16,777,216. The Long keeps the product from overflowing Int.
        return (1024 * 1024 * memoryClass.toLong() / 12).toInt() // bytes
    }

    fun clearMemoryCache() {
        // Reading the lazy cache here creates it if no Picasso instance has done so yet.
        picassoCache.clear()
    }

    /**
     * Picasso with the shared memory cache and the default downloader.
     */
    val iconsPicasso: Picasso by lazy {
        Picasso.Builder(ApplicationBase.instance.applicationContext)
            .memoryCache(picassoCache)
            .build()
    }


    /**
     * Picasso with the shared memory cache, downloading through the default OkHttp client.
     */
    val defaultPicasso: Picasso by lazy {
        Picasso.Builder(ApplicationBase.instance.applicationContext)
            .memoryCache(picassoCache)
            .downloader(OkHttp3Downloader(OkHttp.createDefaultClient()))
            .build()
    }

    /**
     * Picasso for offline images loading, with its own disk cache directory.
     */
    val offlinePicasso: Picasso by lazy {
        Picasso.Builder(ApplicationBase.instance.applicationContext)
            .memoryCache(picassoCache)
            .downloader(
                CacheHelper.createPicassoOfflineCacheDir(ApplicationBase.instance.applicationContext)
                    .run {
                        OkHttp3Downloader(
                            OkHttp.createDefaultClient().newBuilder()
                                .cache(Cache(this, CacheHelper.calculateDiskCacheSize(this)))
                                .build()
                        )
                    }
            )
            .build()
    }
}
