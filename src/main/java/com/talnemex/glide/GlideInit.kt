/*
 * Configures Glide for the app through its annotated module. applyOptions sizes the bitmap pool
 * and memory cache from the device's heap and sets a 35 MiB image disk cache. registerComponents
 * routes URL loads through a dedicated OkHttp client and adds a decoder for text drawables and
 * loaders for avatar models. Every bitmap the pool hands out is stamped with the screen density.
 */
package com.talnemex.glide

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.resource.drawable.TextDrawableDecoder
import com.bumptech.glide.module.AppGlideModule
import com.talnemex.glide.modelLoaders.AvatarInfo
import com.talnemex.glide.modelLoaders.AvatarLocalModelLoaderFactory
import com.talnemex.glide.modelLoaders.AvatarRemoteModelLoaderFactory
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.textdrawable.TextDrawable

import java.io.InputStream
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import com.bumptech.glide.load.model.GlideUrl

@GlideModule
class GlideInit : AppGlideModule() {

    /**
     * Sizes are in bytes: 35 MiB holds decoded image files, and 15 MiB holds raw HTTP responses
     * that OkHttp keeps in a separate folder.
     */
    companion object {
        private const val IMG_DISK_CACHE_FOLDER = "glide-images"
        private const val IMG_DISK_CACHE_SIZE = 35 * 1024 * 1024L

        private const val HTTP_DISK_CACHE_FOLDER = "glide-http"
        private const val HTTP_DISK_CACHE_SIZE = 15 * 1024 * 1024L
        private const val HTTP_CONNECTIONS_COUNT = 25
        private const val HTTP_KEEP_ALIVE_DURATION_MIN = 5L
        private const val HTTP_CONNECT_TIMEOUT_SEC = 15L
        private const val HTTP_READ_TIMEOUT_SEC = 20L
        private const val MEGABYTES_TO_BYTES = 1024 * 1024L

        /**
         * The heap in megabytes assumed when ActivityManager is unavailable, and the divisor that
         * gives each memory cache a twentieth of the heap.
         */
        private const val HEAP_MINIMUM_SIZE_MB = 40L
        private const val HEAP_SPLITTING = 20L
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val memoryCacheSize = calculateCacheSize(context)
        val diskSize = InternalCacheDiskCacheFactory(context, IMG_DISK_CACHE_FOLDER, IMG_DISK_CACHE_SIZE)

        // The same byte count sizes both the bitmap pool and the resource cache, so together they
        // may take a tenth of the heap.
        builder.apply {
            setBitmapPool(
                LruBitmapPoolWithContext(
                    size = memoryCacheSize,
                    densityDpi = context.resources.displayMetrics.densityDpi
                )
            )
            setMemoryCache(LruResourceCache(memoryCacheSize))

            setDiskCache(diskSize)
            setLogLevel(Log.ERROR)
        }
    }

    /**
     * Skips scanning the manifest for legacy GlideModule entries, so only this annotated module
     * configures Glide.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val diskCacheDir = CacheHelper.getOrCreateCacheDir(context, HTTP_DISK_CACHE_FOLDER)
        val diskCache = Cache(diskCacheDir, HTTP_DISK_CACHE_SIZE)
        // Keeps up to 25 idle connections alive for 5 minutes each, so repeated image requests to
        // the same hosts can reuse them.
        val connectionsPool = ConnectionPool(
            maxIdleConnections = HTTP_CONNECTIONS_COUNT,
            keepAliveDuration = HTTP_KEEP_ALIVE_DURATION_MIN,
            timeUnit = TimeUnit.MINUTES
        )

        val httpClient = OkHttpClient.Builder()
            .connectTimeout(HTTP_CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .readTimeout(HTTP_READ_TIMEOUT_SEC, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .connectionPool(connectionsPool)
            .cache(diskCache)
            .build()

        // replace drops the existing GlideUrl-to-stream loaders, so every URL fetch uses this
        // client with its timeouts, retry and HTTP cache. prepend makes the TextDrawable decoder
        // run before any other, while append puts the avatar loaders after the existing ones.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(httpClient))
        registry.prepend(TextDrawable::class.java, Bitmap::class.java, TextDrawableDecoder(context))

        registry.append(AvatarInfo.Local::class.java, Drawable::class.java, AvatarLocalModelLoaderFactory(context))
        registry.append(AvatarInfo.Remote.Web::class.java, InputStream::class.java, AvatarRemoteModelLoaderFactory())
    }

    /**
     * For example, a memory class of 256 MB gives 268435456 / 20 = 13421772 bytes after integer
     * division. Without an ActivityManager, the 40 MB fallback gives 2097152 bytes.
     */
    private fun calculateCacheSize(context: Context): Long {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memoryClass = activityManager?.let {
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                it.largeMemoryClass.toLong()
            } else {
                it.memoryClass.toLong()
            }
        } ?: HEAP_MINIMUM_SIZE_MB
        return (MEGABYTES_TO_BYTES * memoryClass) / HEAP_SPLITTING
    }

    /**
     * Bitmaps handed out by the pool are reused and may carry another density, so both get and
     * getDirty set it to the display densityDpi before returning.
     */
    class LruBitmapPoolWithContext(size: Long, private val densityDpi: Int) : LruBitmapPool(size) {

        private fun Bitmap.applyCtx(): Bitmap {
            apply { density = densityDpi }
            return this
        }

        override fun get(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
            return super.get(width, height, config).applyCtx()
        }

        override fun getDirty(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
            return super.getDirty(width, height, config).applyCtx()
        }
    }
}
