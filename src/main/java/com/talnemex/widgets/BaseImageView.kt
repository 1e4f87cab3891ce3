/*
 * Loads images into a shaped image view through Glide from many kinds of source, applying corner
 * rounding, caller transformations, percent padding and an optional crossfade. Each setImageSource
 * call becomes a task that runs only once the view is attached, visible and sized. Until then the
 * task is stored and replayed from onAttachedToWindow, onLayout or onVisibilityChanged. A hash of
 * the source and its transformations skips repeat requests, and any new source first cancels the
 * previous one. Entities with a positive refresh rate become live images: they bypass Glide's
 * caches and reload on a timer after each success or failure while visible, showing a copy of the
 * current bitmap as placeholder until it is no longer displayed.
 */
package com.talnemex.widgets

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import by.a1.common.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.talnemex.glide.GlideHelper
import com.talnemex.glide.transitions.RevisedCrossFadeFactory
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.lang.ref.WeakReference
import java.net.URI
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.math.roundToInt
import kotlin.text.Charsets

/**
 * The view is its own Glide RequestListener, so each request started here reports back to the
 * retry and loaded-state logic below.
 */
open class BaseImageView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ShapeableImageView(context, attrs, defStyle), RequestListener<Drawable> {

    private val sizeController: ViewSizeController
    // Created once and reused, so removeCallbacks with the same instance can cancel a pending
    // retry.
    private val retryTask = lazy { RetryTask(this) }

    // Holds at most one pending load; a newer request replaces one that has not run yet, so only
    // the last source set before layout is loaded.
    private var scheduledImageTask: (() -> Unit)? = null
    // Shown whenever a request is cleared, and used as placeholder and error drawable for
    // non-retry loads; each read passes the stored drawable through GlideHelper.safe.
    var emptyStub: Drawable? = null
        get() = field?.let { GlideHelper.safe(it) }

    // Tracks only bitmap copies made by createSafePlaceholder; weak references do not keep a copy
    // alive.
    private val recyclablePlaceholders = mutableListOf<WeakReference<BitmapDrawable>>()

    // Zero or negative values store null, meaning no RoundedCorners; the XML default of -1
    // therefore leaves corners unrounded.
    var cornerRadiusPx: Int? = null
        set(value) {
            field = if (value != null && value > 0) value else null
        }

    // Accepted only strictly between 0 and 0.5; for example 0.5 or -1 store null and no
    // PercentPadding is added.
    var percentPadding: Float? = null
        set(value) {
            field = if (value != null && value > 0 && value < .5) value else null
        }
    var fadeDurationMillis: Int? = null
        set(value) {
            field = if (value != null && value > 0) value else null
        }

    var isBlurred: Boolean = false
    var imageLoadedListener: ((Drawable) -> Unit)? = null
    var isLoaded: Boolean = false
        private set
    // Hash of the last accepted source plus its transformations; null means nothing is loading, so
    // the next source always passes withSourceHashCheck.
    private var sourceHashCode: Int? = null
    // Uri and refresh period in seconds of a live image; while it is non-null, requests skip
    // caches and each result schedules another load.
    private var liveRetryDescriptor: Pair<Uri, Long>? = null
    private var liveRetryTransformations: List<BitmapTransformation> = emptyList()

    private val isVisible: Boolean
        get() = visibility == View.VISIBLE

    init {
        if (attrs != null) {
            val typedArr = context.obtainStyledAttributes(
                attrs,
                R.styleable.BaseImageView,
                defStyle, 0
            )
            try {
                // getDimension returns pixels as a Float, so the Float overloads apply these
                // directly; 0 gives a square corner.
                setCornerRadiusTopRight(
                    typedArr.getDimension(
                        R.styleable.BaseImageView_corner_radius_top_right, 0f
                    )
                )

                setCornerRadiusTopLeft(
                    typedArr.getDimension(
                        R.styleable.BaseImageView_corner_radius_top_left, 0f
                    )
                )
                cornerRadiusPx = typedArr.getDimension(
                    R.styleable.BaseImageView_corner_radius, -1f
                ).roundToInt()

                isBlurred = typedArr.getBoolean(R.styleable.BaseImageView_blur, false)
                emptyStub = typedArr.getResourceId(R.styleable.BaseImageView_empty_stub, 0)
                    .takeIf { it != 0 }
                    ?.let { DrawableDecoderCompat.getDrawable(context, it, null) }
                percentPadding = typedArr.getFloat(R.styleable.BaseImageView_percent_padding, -1f)
                // The default of 0 is stored as null, so there is no fade unless the attribute is
                // set.
                fadeDurationMillis = typedArr.getInteger(
                    R.styleable.BaseImageView_fade_anim_duration_millis,
                    0
                )
                // The try/finally yields android:src, else srcCompat, else null; recycle runs
                // before the id reaches setImageSource. During construction the view is not
                // attached, so the load is only stored as the scheduled task.
                typedArr.getResourceId(R.styleable.BaseImageView_android_src, 0)
                    .takeIf { it != 0 }
                    ?: typedArr.getResourceId(R.styleable.BaseImageView_srcCompat, 0)
                        .takeIf { it != 0 }
            } finally {
                typedArr.recycle()
            }?.let { setImageSource(it) }

            sizeController = ViewSizeController(this, attrs)
        } else {
            sizeController = ViewSizeController(this)
        }
    }

    // Treats the argument as a dimension resource id and resolves it to pixels first; the Float
    // overloads take pixels directly, and the other corners keep their settings.
    private fun setCornerRadiusTopRight(radiusResId: Int) {
        val dimension = context.resources.getDimension(radiusResId)
        shapeAppearanceModel = shapeAppearanceModel.toBuilder().setTopRightCorner(CornerFamily.ROUNDED, dimension).build()
    }

    private fun setCornerRadiusTopRight(radius: Float) {
        shapeAppearanceModel = shapeAppearanceModel.toBuilder().setTopRightCorner(CornerFamily.ROUNDED, radius).build()
    }

    private fun setCornerRadiusTopLeft(radiusResId: Int) {
        val dimension = context.resources.getDimension(radiusResId)
        shapeAppearanceModel = shapeAppearanceModel.toBuilder().setTopLeftCorner(CornerFamily.ROUNDED, dimension).build()
    }

    private fun setCornerRadiusTopLeft(radius: Float) {
        shapeAppearanceModel = shapeAppearanceModel.toBuilder().setTopLeftCorner(CornerFamily.ROUNDED, radius).build()
    }

    // Stops everything tied to the current source: the scheduled task, live retrying with any
    // posted retry, and the Glide request, after which emptyStub is shown. Clearing sourceHashCode
    // last lets the same source load again later.
    fun cancelImageLoading() {
        sourceHashCode?.let {
            if (LogTv.hasActiveLoggers()) LogTv.d(Log.createTag(), "${logView()}*LOAD CANCELED* ${logSource()}")
        }
        scheduledImageTask = null
        liveRetryDescriptor = null
        removeCallbacks(retryTask.value)
        glideClear()
        sourceHashCode = null
    }

    /**
     * Note, not all [source] types are supported.
     */
    open fun setImageSource(source: Any?, transformations: List<BitmapTransformation> = listOf()) {
        // Each branch wraps the load in a task, so work such as building an entity URL runs only
        // once the view has a size. An Icon whose drawable comes back null loads nothing and
        // leaves the previous image.
        when (source) {
            is Icon -> startOrScheduleImageTask { source.loadDrawable(context)?.let { loadFromDrawable(it, transformations) } }
            is Int -> startOrScheduleImageTask { loadFromResource(source, transformations) }
            is Drawable -> startOrScheduleImageTask { loadFromDrawable(source, transformations) }
            is Bitmap -> startOrScheduleImageTask { loadFromBitmap(source, transformations) }
            is Uri -> startOrScheduleImageTask { loadFromUri(source, transformations = transformations) }
            is URI -> startOrScheduleImageTask { loadFromUri(Uri.parse(source.toString()), transformations = transformations) }
            is String -> startOrScheduleImageTask { loadFromUri(Uri.parse(source), transformations = transformations) }
            is IImageBase -> startOrScheduleImageTask {
                val retryPeriodSec = source.getRefreshRate().takeIf { it > 0 }?.toLong()
                // Width, height and scale type are known here because the task runs only for a
                // sized view; a null URL cancels loading and clears the old image.
                val uri = source.getImageUrl(width, height, scaleType, isBlurred)?.let { Uri.parse(it) }
                if (uri != null) {
                    loadFromUri(uri, retryPeriodSec, transformations)
                } else {
                    cancelImageLoading()
                }
            }
            is by.a1.common.content.images.IImageBase -> startOrScheduleImageTask {
                // Handled like the other entity type, but refreshRate is a property and no blur
                // flag is passed.
                val retryPeriodSec = source.refreshRate.takeIf { it > 0 }?.toLong()
                val uri = source.getImageUrl(width, height, scaleType)?.let { Uri.parse(it) }
                if (uri != null) {
                    loadFromUri(uri, retryPeriodSec, transformations)
                } else {
                    cancelImageLoading()
                }
            }
            null -> cancelImageLoading()
            else -> startOrScheduleImageTask { loadFromAny(source, transformations) }
        }
    }

    // Kotlin resolves one-argument calls to this overload, which forwards an empty list so
    // overrides of the two-argument form still see them.
    fun setImageSource(any: Any?) = setImageSource(any, emptyList())

    private var drawableSet = false

    /** True once [setDrawableInternal] has put a drawable (or none) in place, until [resetHasDrawable]. */
    fun hasDrawable() = drawableSet

    fun resetHasDrawable() {
        drawableSet = false
    }

    /** Shows a drawable that a subclass built itself, outside the Glide request. */
    protected fun setDrawableInternal(drawable: Drawable?) {
        drawableSet = true
        // Calls super to get past the hidden setImageDrawable override.
        super.setImageDrawable(drawable)
    }

    /** Runs when the view is attached and after each layout: a subclass starts its own load here. */
    protected open fun loadFromCache() {}

    /** The older callers' name for [setImageSource] with an image entity (this package's or by.a1's). */
    fun setImageEntity(image: Any?) = setImageSource(image)

    interface BitmapLoadingListener {
        fun onBitmapLoaded(bitmap: Bitmap)
    }

    fun interface ImageLoadingListener {
        fun onImageLoaded()
    }

    /** The older callers' form of [imageLoadedListener]. */
    fun setImageLoadingListener(listener: ImageLoadingListener?) {
        imageLoadedListener = listener?.let { { _: Drawable -> it.onImageLoaded() } }
    }

    /** The older callers' name for [percentPadding]. */
    fun setSizeProportionPadding(padding: Float) {
        percentPadding = padding
    }

    /**
     * Set image view aspect ratio for its width measure.
     * For example to make image view to have square with width equals its height, set aspectRatio to `1`.
     *
     * @param aspectRatio set expected width to height ratio in decimal format (1:3 is 0.3333)
     */
    fun setAspectRatio(aspectRatio: Float) {
        sizeController.setAspectRatio(aspectRatio)
    }

    // Runs the task now only if the view is attached, visible and both sides are above zero.
    // Otherwise it is stored, and when attached with no layout pending a layout is requested so
    // onLayout can retry it; while detached it waits for onAttachedToWindow.
    protected fun startOrScheduleImageTask(imageTask: () -> Unit) {
        if (ViewCompat.isAttachedToWindow(this) && isVisible && width > 0 && height > 0) {
            scheduledImageTask = null
            imageTask()
        } else {
            scheduledImageTask = imageTask
            if (ViewCompat.isAttachedToWindow(this) && !isLayoutRequested) {
                requestLayout()
            }
        }
    }

    protected fun loadFromResource(
        resource: Int,
        transformations: List<BitmapTransformation> = emptyList()
    ) = withSourceHashCheck(listOf(resource, transformations)) {
        startGlideRequest(transformations = transformations) { it.load(resource) }
    }

    protected fun loadFromDrawable(
        drawable: Drawable,
        transformations: List<BitmapTransformation> = emptyList()
    ) = withSourceHashCheck(listOf(drawable, transformations)) {
        startGlideRequest(transformations = transformations) { it.load(drawable) }
    }

    protected fun loadFromBitmap(
        bitmap: Bitmap,
        transformations: List<BitmapTransformation> = emptyList()
    ) = withSourceHashCheck(listOf(bitmap, transformations)) {
        startGlideRequest(transformations = transformations) { it.load(bitmap) }
    }

    protected fun loadFromUri(
        uri: Uri,
        retryPeriodSec: Long? = null,
        transformations: List<BitmapTransformation> = emptyList()
    ) = withSourceHashCheck(listOf(uri, transformations)) {
        // Set inside the action, after cancelImageLoading has cleared the old descriptor and
        // before startGlideRequest reads it to turn off caching.
        retryPeriodSec?.let {
            liveRetryDescriptor = Pair(uri, retryPeriodSec)
            liveRetryTransformations = transformations
        }
        startGlideRequest(transformations = transformations) { it.load(uri) }
    }

    protected fun loadFromAny(any: Any, transformations: List<BitmapTransformation> = emptyList()) = withSourceHashCheck(listOf(any, transformations)) {
        startGlideRequest(transformations = transformations) { it.load(any) }
    }

    // Equal hashes do nothing, so setting the same source again, even after a failed load, starts
    // no request. A different hash cancels the old load and then stores the new hash; the order
    // matters because cancelling resets the hash to null.
    private fun withSourceHashCheck(source: Any, action: () -> Unit) {
        // Loaders pass listOf(value, transformations), so the same URL with other transformations
        // counts as a new source.
        val sourceHash = source.hashCode()
        if (sourceHashCode != sourceHash) {
            cancelImageLoading()
            sourceHashCode = sourceHash
            action()
        }
    }

    // isRetry is true only from RetryTask, which calls this directly and so keeps the current
    // image and source hash.
    private fun startGlideRequest(
        isRetry: Boolean = false,
        transformations: List<BitmapTransformation> = emptyList(),
        loadSource: (RequestBuilder<Drawable>) -> RequestBuilder<Drawable>
    ) {
        // Without a usable context nothing loads, yet sourceHashCode stays set.
        val glideContext = glideContext() ?: return
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "${logView()}*LOAD STARTED* ${logSource()}")
        }
        // Frees old placeholder copies that are off screen before a new copy is made from the
        // current drawable.
        recycleSafePlaceholders()
        val placeholder = createSafePlaceholder(isRetry)
        // Rounding is applied first, then caller transformations, then padding, so padding adds a
        // border around the already rounded image.
        val allTransformations = listOfNotNull(
            cornerRadiusPx?.let { RoundedCorners(it) },
            *transformations.toTypedArray(),
            percentPadding?.let { PercentPadding(it) }
        )
        loadSource(Glide.with(glideContext).asDrawable())
            .let {
                fadeDurationMillis?.let { fadeDurationMillis ->
                    it.transition(RevisedCrossFadeFactory.newTransition(fadeDurationMillis, placeholder))
                }
                // The same drawable serves as placeholder and error image, so a failed live retry
                // keeps the last frame on screen.
                it.placeholder(placeholder).error(placeholder)
                // Live images skip memory and disk caches so every retry fetches the image anew.
                if (liveRetryDescriptor != null) {
                    it.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                }
                if (allTransformations.isNotEmpty()) {
                    it.transform(MultiTransformation(allTransformations))
                }
                it.override(width, height)
                    .format(GlideHelper.decodeFormat)
                    .listener(this)
                    .into(BaseImageViewTarget(this))
                    .reloadOnAttachedIfNeed()
            }
    }

    // Called after each success or failure; it does nothing unless the image is live and the view
    // visible, and onVisibilityChanged resumes it later.
    private fun retryIfNeeded() {
        liveRetryDescriptor?.takeIf { isVisible }?.let { (uri, delay) ->
            if (LogTv.hasActiveLoggers()) LogTv.d(Log.createTag(), "${logView()}*SCHEDULED* Scheduled $uri with delay $delay sec. ${logSource()}")
            // Removing first keeps at most one delayed reload queued; a period of 30 seconds posts
            // with a 30000 ms delay.
            removeCallbacks(retryTask.value)
            postDelayed(retryTask.value, TimeUnit.SECONDS.toMillis(delay))
        }
    }

    // Holds the view weakly so a queued callback does not keep a discarded view alive.
    private class RetryTask(view: BaseImageView) : Runnable {
        private val viewRef = WeakReference(view)

        override fun run() {
            val view = viewRef.get() ?: return
            // Reads the descriptor at run time, so a cancel between posting and running stops the
            // reload.
            val (uri, _) = view.liveRetryDescriptor ?: return
            val transformations = view.liveRetryTransformations
            view.startOrScheduleImageTask {
                // Calls startGlideRequest directly rather than loadFromUri, whose matching hash
                // would skip the load and whose cancel would clear the descriptor and the image.
                viewRef.get()?.startGlideRequest(true, transformations) { it.load(uri) }
            }
        }
    }

    // Walks the ContextWrapper chain to the first LifecycleOwner; an owner below CREATED,
    // including a destroyed one, gives null, so no request is started or cleared. A chain with no
    // owner returns its innermost context.
    private fun glideContext(): Context? {
        var context = context
        do {
            if (context is LifecycleOwner)
                break
            else if (context is ContextWrapper)
                context = context.baseContext ?: break
            else break
        } while (true)
        return if (context is LifecycleOwner) {
            context.takeIf { it.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }
        } else if (context != null) {
            context
        } else {
            null
        }
    }

    // Cancels this view's request, shows emptyStub, then recycles placeholder copies, which are
    // off screen once the stub is set.
    private fun glideClear() {
        glideContext()?.let { Glide.with(it).clear(this) }
        super.setImageDrawable(emptyStub)
        recycleSafePlaceholders()
    }

    // The current image is reused as a placeholder only while retrying a live image.
    private fun createSafePlaceholder(isRetry: Boolean) =
        drawable
            ?.takeIf { isRetry && liveRetryDescriptor != null }
            ?.let { GlideHelper.safe(it) }?.let {
                // Only a BitmapDrawable is copied; the immutable copy keeps the original config
                // and is tracked for recycling, so the bitmap Glide delivered is never recycled
                // here.
                if (it is BitmapDrawable) {
                    val copy = try {
                        // A bitmap with no config is not copied, and the placeholder falls back to
                        // emptyStub.
                        it.bitmap?.run { takeIf { config != null }?.copy(config!!, false) }
                    } catch (error: OutOfMemoryError) {
                        // Running out of memory while copying also falls back to emptyStub rather
                        // than failing the load.
                        Log.e(error) { "${logView()}*PLACEHOLDER ERROR* ${logSource()}" }
                        null
                    }
                    copy?.let { BitmapDrawable(resources, it) }?.also { recyclablePlaceholders.add(WeakReference(it)) }
                } else {
                    // Other drawable types are reused as they are and never tracked or recycled.
                    it
                }
            }
            ?: emptyStub

    private fun recycleSafePlaceholders() {
        // Recycle pieces if they were replaced inside,
        // we can recycle only safe-copied bitmaps.
        recyclablePlaceholders.forEach { wDrawable ->
            wDrawable.get()
                ?.takeIf { it.bitmap != null && !it.bitmap!!.isRecycled }
                ?.also {
                    // With no current drawable the entry is left alone; otherwise the copy counts
                    // as shown if it is the current drawable or any layer of a LayerDrawable, each
                    // unwrapped with GlideHelper.unwrapped.
                    val foundInDrawable = when (val currentDrawable = drawable?.let { GlideHelper.unwrapped(it) } ?: return@also) {
                        is LayerDrawable -> {
                            var isFound = false
                            for (i in 0 until currentDrawable.numberOfLayers) {
                                val layerDrawable = currentDrawable.getDrawable(i)
                                if (!isFound && GlideHelper.unwrapped(layerDrawable) === it) {
                                    isFound = true
                                }
                            }
                            isFound
                        }
                        else -> {
                            currentDrawable === it
                        }
                    }
                    // Only copies off screen are recycled; a shown copy stays listed until a later
                    // call.
                    if (!foundInDrawable) {
                        it.bitmap?.recycle()
                    }
                }
        }
        // Drop references whose bitmaps are gone or recycled
        recyclablePlaceholders.removeAll { it.get()?.bitmap?.isRecycled != false }
    }

    private fun logView() = "BaseImageView hc#${hashCode()} | "
    private fun logSource() = "Image source hc#${sourceHashCode}. "

    // Returning false lets Glide still deliver the error drawable to the target; a live image
    // schedules another try.
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        Log.w(e) { "${logView()}*LOAD FAILED* ${logSource()}" }
        retryIfNeeded()
        return false
    }

    // Returning false lets Glide put the resource into the target as usual, after the next live
    // reload is scheduled and the listener is told.
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (LogTv.hasActiveLoggers()) LogTv.d(Log.createTag(), "${logView()}*LOAD SUCCESS* ${logSource()}")
        retryIfNeeded()
        isLoaded = true
        imageLoadedListener?.invoke(resource)
        return false
    }

    // Adds a transparent border proportional to the bitmap size on every side by enlarging the
    // bitmap, not by shrinking the image.
    class PercentPadding(private val percentPadding: Float) : BitmapTransformation() {

        companion object {
            private const val ID = "PercentPadding"
            private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
        }

        /**
         * Example: 100x50 with 0.1 gives padding of 10 and 5 px, an output of 120x60, and the
         * source drawn at (10, 5). outWidth and outHeight are not used.
         */
        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap? {
            if (toTransform.isRecycled) {
                return null
            }
            val sourceWidth = toTransform.width
            val sourceHeight = toTransform.height
            val paddingPxHor = sourceWidth * percentPadding
            val paddingPxVer = sourceHeight * percentPadding
            // toInt truncates, so fractional padding rounds the output size down.
            val destinationWidth = (sourceWidth + 2f * paddingPxHor).toInt()
            val destinationHeight = (sourceHeight + 2f * paddingPxVer).toInt()
            // Keeps RGBA_F16 on Android O and later when the input uses it; every other case gets
            // ARGB_8888.
            val outBitmap = pool.get(
                destinationWidth,
                destinationHeight,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && toTransform.config === Bitmap.Config.RGBA_F16) {
                    Bitmap.Config.RGBA_F16
                } else {
                    Bitmap.Config.ARGB_8888
                }
            )
            // Marks the bitmap as having alpha so the transparent border survives.
            outBitmap.setHasAlpha(true)
            val canvas = Canvas(outBitmap)
            canvas.drawBitmap(toTransform, paddingPxHor, paddingPxVer, null)
            return outBitmap
        }

        /**
         * The key is the ID bytes followed by the four bytes of the float, so each padding value
         * gets its own disk cache entry.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            val bytes = ByteBuffer.allocate(4).putFloat(percentPadding).array()
            messageDigest.update(ID_BYTES)
            messageDigest.update(bytes)
        }

        override fun equals(other: Any?): Boolean =
            if (javaClass != other?.javaClass) {
                false
            } else if (percentPadding != (other as PercentPadding).percentPadding) {
                false
            } else {
                true
            }

        /**
         * Combines a fixed seed with the padding hash, consistent with equals, so Glide matches
         * equal transformations in its caches.
         */
        override fun hashCode(): Int =
            Util.hashCode(203412524, Util.hashCode(percentPadding))
    }

    // HIDDEN removes these setters from Kotlin source, steering callers to setImageSource; calls
    // from Java or the framework still reach them and pass straight to super.
    @Deprecated(
        "Use setImageSource instead.",
        replaceWith = ReplaceWith("setImageSource(source)"),
        level = DeprecationLevel.HIDDEN
    )
    override fun setImageResource(resId: Int) = super.setImageResource(resId)

    @Deprecated(
        "Use setImageSource instead.",
        replaceWith = ReplaceWith("setImageSource(source)"),
        level = DeprecationLevel.HIDDEN
    )
    override fun setImageDrawable(drawable: Drawable?) = super.setImageDrawable(drawable)

    @Deprecated(
        "Use setImageSource instead.",
        replaceWith = ReplaceWith("setImageSource(source)"),
        level = DeprecationLevel.HIDDEN
    )
    override fun setImageBitmap(bm: Bitmap?) = super.setImageBitmap(bm)

    @Deprecated(
        "Use setImageSource instead.",
        replaceWith = ReplaceWith("setImageSource(source)"),
        level = DeprecationLevel.HIDDEN
    )
    override fun setImageIcon(icon: Icon?) = super.setImageIcon(icon)

    @Deprecated(
        "Use setImageSource instead.",
        replaceWith = ReplaceWith("setImageSource(source)"),
        level = DeprecationLevel.HIDDEN
    )
    override fun setImageURI(uri: Uri?) = super.setImageURI(uri)

    // Attaching may be the first moment a stored task can run; if the size is still zero it stays
    // stored and a layout is requested.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduledImageTask?.let(::startOrScheduleImageTask)
        loadFromCache()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        sizeController.onMeasure(widthMeasureSpec, heightMeasureSpec)?.let {
            super.onMeasure(it.widthMeasuredSpec, it.heightMeasuredSpec)
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    // The controller may adjust the bounds passed to super. After layout the view has a size, so
    // the stored task is retried, then the subclass hook runs.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        sizeController.onLayout(changed, left, top, right, bottom)?.let {
            super.onLayout(changed, it.left, it.top, it.right, it.bottom)
        } ?: super.onLayout(changed, left, top, right, bottom)
        scheduledImageTask?.let(::startOrScheduleImageTask)
        loadFromCache()
    }

    // Becoming visible runs a stored task, or else restarts a live image at once with no delay;
    // hiding removes the pending retry so hidden views do not reload.
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            val task = scheduledImageTask
            if (task != null) {
                startOrScheduleImageTask(task)
            } else if (liveRetryDescriptor != null) {
                post(retryTask.value)
            }
        } else {
            if (liveRetryDescriptor != null) {
                removeCallbacks(retryTask.value)
            }
        }
    }
}
