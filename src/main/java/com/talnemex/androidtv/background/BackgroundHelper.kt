/*
 * Shows the activity's window background through the leanback BackgroundManager, using images
 * loaded by Glide on an IO thread and tinted over the theme's window background.
 * setBackgroundFromImage records the requested image and schedules a load, and attach and detach
 * bind the manager to the window and restore the last image. Only one load subscription is kept at
 * a time: each new request unsubscribes the pending one, so an older pending load cannot overwrite
 * a newer request. An image with a nonzero refresh rate reloads itself after each load delivered
 * while attached.
 */
package com.talnemex.androidtv.background

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.leanback.app.BackgroundManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.bumptech.glide.signature.EmptySignature
import com.bumptech.glide.signature.ObjectKey
import com.talnemex.androidtv.R
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.LogTv
import com.talnemex.widgets.IImageBase

import java.security.MessageDigest
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class BackgroundHelper(private val activity: Activity) {

    private val metrics: DisplayMetrics = DisplayMetrics().also {
        activity.windowManager.defaultDisplay.getMetrics(it)
    }
    private val backgroundManager = BackgroundManager.getInstance(activity).also {
        // Turns off release on stop, so the manager stays attached until detach calls release.
        it.isAutoReleaseOnStop = false
    }

    private val shadowColor = ContextCompat.getColor(activity, R.color.leanback_background_overlay_color)
    /**
     * Falls back to black if resolving windowBackground or reading it as a colour resource throws.
     */
    private val backgroundColor = runCatching {
        TypedValue().let { value ->
            activity.theme.resolveAttribute(android.R.attr.windowBackground, value, true)
            ContextCompat.getColor(activity, value.resourceId)
        }
    }.getOrNull() ?: Color.BLACK

    /**
     * lastSetImage is the latest requested image, lastShownImage the image whose load last
     * completed, and lastLoadedBitmap that load's result, which may be null.
     */
    private var lastSetImage: IImageBase? = null
    private var lastShownImage: IImageBase? = null
    private var lastLoadedBitmap: Bitmap? = null

    private var backgroundSubscription: Subscription? = null

    fun setBackgroundFromImage(image: IImageBase?) {
        // A null image passes even when unchanged, so a clear is always reapplied. While detached,
        // only the request is recorded and attach shows it later.
        if (lastSetImage != image || image == null) {
            // When no image was set before, the new one is loaded without delay
            val immediate = lastSetImage != null
            lastSetImage = image
            if (backgroundManager.isAttached) {
                // Example: first call with A (previous null) loads at once, A to B waits 500 ms
                // (700 ms if B has a positive refresh rate), and A to null clears at once.
                when {
                    !immediate -> setBackgroundFromImageImmediate(image)
                    image != null -> setBackgroundFromImageInternal(image)
                    else -> setBackgroundFromImageImmediate(image)
                }
            }
        }
    }

    fun attach() {
        if (!backgroundManager.isAttached) {
            backgroundManager.attach(activity.window)
        }
        // The cached bitmap is reused only if it belongs to the image requested now; a refreshing
        // image then schedules its next reload. Otherwise the requested image, if any, is loaded
        // at once.
        lastLoadedBitmap
            ?.takeIf { lastShownImage === lastSetImage }
            ?.let {
                backgroundManager.setBitmap(it)
                if (lastSetImage != null && lastSetImage?.getRefreshRate() != 0) {
                    setBackgroundFromImageInternal(lastSetImage)
                }
            } ?: lastSetImage?.let {
            setBackgroundFromImageImmediate(it)
        }
    }

    /**
     * Cached images and bitmap are kept, so a later attach can restore them without reloading.
     */
    fun detach() {
        dropBackgroundSubscription()
        backgroundManager.release()
    }

    /**
     * A short delay means quick focus moves cancel loads before they start.
     */
    private fun setBackgroundFromImageInternal(image: IImageBase?) =
        setBackgroundFromImageDelayed(image, if (image != null && image.getRefreshRate() > 0) 700L else 500L)

    private fun setBackgroundFromImageImmediate(image: IImageBase?) =
        setBackgroundFromImageDelayed(image, 0L)

    /**
     * Runs the result on the main thread. It caches the bitmap even when detached so attach can
     * reuse it, but shows it and schedules a refresh only while attached. The refresh calls this
     * again after getRefreshRate() × 1000 ms, e.g. 30 gives 30 000 ms.
     */
    private fun setBackgroundFromImageDelayed(image: IImageBase?, delayMs: Long) {
        dropBackgroundSubscription()
        backgroundSubscription = loadImage(
            activity,
            image,
            metrics.widthPixels,
            metrics.heightPixels,
            backgroundColor,
            shadowColor
        )
            .delaySubscription(delayMs, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(activity)))
            .subscribeBy {
                lastLoadedBitmap = it
                lastShownImage = image
                dropBackgroundSubscription()
                if (backgroundManager.isAttached) {
                    backgroundManager.setBitmap(it)
                    if (image != null && needRefresh(image)) {
                        setBackgroundFromImageDelayed(image, image.getRefreshRate() * 1000L)
                    }
                }
            }
    }

    private fun dropBackgroundSubscription() {
        backgroundSubscription?.unsubscribe()
        backgroundSubscription = null
    }

    /**
     * Keeps the source size and ignores outWidth and outHeight. It fills the bitmap with the
     * background colour, then draws the source with the shadow colour applied SRC_ATOP, which
     * keeps the source's alpha and blends the shadow over its pixels.
     */
    private class BackgroundImageTransformation(
        private val backgroundColor: Int,
        private val shadowColor: Int
    ) : BitmapTransformation() {
        /**
         * Both colours are part of the disk cache key, so results tinted with different colours
         * don't collide.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("BackgroundImageTransformation(shadow=$shadowColor,backround=$backgroundColor)".toByteArray())
        }

        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawPaint(Paint().apply {
                    color = backgroundColor
                    style = Paint.Style.FILL
                })
                drawBitmap(
                    toTransform,
                    0f,
                    0f,
                    Paint().apply {
                        isAntiAlias = true
                        colorFilter = PorterDuffColorFilter(shadowColor, PorterDuff.Mode.SRC_ATOP)
                    }
                )
            }
        }
    }

    companion object {

        /**
         * Blocks on Glide's future inside fromCallable, which is why it subscribes on io. A null
         * image or a failed load emits null rather than an error, and the caller passes that null
         * to setBitmap. The memory cache is skipped so a refreshed image is not served from
         * memory.
         */
        private fun loadImage(
            context: Context,
            image: IImageBase?,
            width: Int,
            height: Int,
            backgroundColor: Int,
            shadowColor: Int
        ): Observable<Bitmap?> {
            return Observable
                .fromCallable {
                    image?.let {
                        LogTv.d(context, "load bitmap", it.getImageUrl())
                        runCatching {
                            Glide.with(context)
                                .asBitmap()
                                .load(it.getImageUrl(width, height, ImageView.ScaleType.CENTER_CROP))
                                .transform(BackgroundImageTransformation(backgroundColor, shadowColor))
                                .skipMemoryCache(true)
                                .signature(it.getSignature())
                                .into(SIZE_ORIGINAL, SIZE_ORIGINAL)
                                .get()
                        }.onFailure {
                            LogTv.e(context, "load bitmap error", it)
                        }.getOrNull()
                    }
                }.subscribeOn(Schedulers.io())
        }

        private fun needRefresh(image: IImageBase?) = image != null && image.getRefreshRate() != 0

        private fun IImageBase.getSignature(): Key = if (needRefresh(this)) {
            // The key is the index of the current refresh period, e.g. rate 60 at 125 000 000 ms
            // gives 2083, so each new period gives a new key and forces a fresh load. needRefresh
            // rules out a zero divisor.
            ObjectKey((System.currentTimeMillis() / (getRefreshRate() * 1000)).toString())
        } else EmptySignature.obtain()
    }
}
