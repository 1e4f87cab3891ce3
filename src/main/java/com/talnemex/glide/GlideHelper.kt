package com.talnemex.glide

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.TransitionDrawable

import androidx.core.graphics.drawable.WrappedDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GlideHelper {

    /**
     * Compared against memoryClass, which is in megabytes, so this means 512 MB.
     */
    private const val LARGE_HEAP_THRESHOLD = 512L

    // Full-quality bitmaps on TV devices or when the app has a large heap, RGB_565 otherwise
    val decodeFormat by lazy {
        // Computed once, on first access; init must have run before then.
        val isTv = applicationContext.packageManager?.hasSystemFeature(PackageManager.FEATURE_LEANBACK) == true
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val largeHeap: Boolean = activityManager?.let { am ->
            val memoryClass = if ((applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                am.largeMemoryClass
            } else {
                am.memoryClass
            }
            memoryClass >= LARGE_HEAP_THRESHOLD
        } ?: false
        if (isTv || largeHeap) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565
    }

    /**
     * Set by init; decodeFormat and clearCaches throw if used before init.
     */
    private lateinit var applicationContext: Context

    fun init(context: Context) {
        applicationContext = context.applicationContext
    }

    suspend fun clearCaches() {
        val glide = Glide.get(applicationContext)
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the two
        // dispatchers.
        withContext(Dispatchers.Main.immediate) {
            glide.clearMemory()
        }
        withContext(Dispatchers.IO) {
            glide.clearDiskCache()
        }
    }

    /**
     * Peels nested wrappers until a non-wrapper is reached; returns null if a wrapper holds no
     * drawable.
     */
    fun Drawable.unwrapped(): Drawable? {
        var unwrapped: Drawable? = this
        do {
            unwrapped = when (unwrapped) {
                is WrappedDrawable -> unwrapped.wrappedDrawable
                is DrawableWrapper -> unwrapped.drawable
                else -> break
            }
        } while (unwrapped != null)
        return unwrapped
    }

    fun Drawable.safe(): Drawable? {
        return unwrapped()?.let { drawable ->
            val lastDrawable = when (drawable) {
                is TransitionDrawable -> {
                    val layersCount = drawable.numberOfLayers
                    if (layersCount > 0) {
                        // A transition ends showing its last layer, so that is the image it
                        // settles on.
                        drawable.getDrawable(layersCount - 1)
                    } else {
                        null
                    }
                }
                else -> drawable
            }
            // Returns null for a bitmap drawable whose bitmap is recycled or missing, since a
            // recycled bitmap cannot be drawn.
            lastDrawable?.takeIf { it !is BitmapDrawable || it.bitmap?.isRecycled == false }
        }
    }
}
