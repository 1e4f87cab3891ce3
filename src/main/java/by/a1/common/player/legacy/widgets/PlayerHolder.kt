/*
 * Hosts a video SurfaceView inside a FrameLayout and sizes every visible child to the video's
 * aspect ratio according to the scale type. createSurface wraps a new SurfaceView in a
 * SurfaceAdapterAbstract and adds it as a child. Its SurfaceHolder.Callback forwards to
 * surfaceCreated, surfaceChanged and surfaceDestroyed, which relay to the PlayerCallback. The
 * surfaceCreated flag lets a callback set late still receive onCreated. setVideoSize,
 * setFullscreen and setScaleType request a layout only when their value changes, and in fullscreen
 * the layout uses the largest display size seen and shifts children by this view's global offset.
 */
package by.a1.common.player.legacy.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import by.a1.common.player.legacy.SurfaceAdapterAbstract
import by.a1.deviceutils.DisplayUtils

import com.talnemex.utils.LogTv

import kotlin.annotation.AnnotationRetention

open class PlayerHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    protected var surfaceAdapter: SurfaceAdapterAbstract? = null
    protected var needCreateSurface = true
    /**
     * True between surfaceCreated and surfaceDestroyed or destroySurface; setCallback reads it to
     * replay onCreated.
     */
    protected var surfaceCreated = false

    /**
     * Holds CENTER_INSIDE, CENTER_CROP or FIT_XY. The setter is renamed on the JVM because the
     * generated setScaleType(int) would clash with the explicit setScaleType method below.
     */
    @ScaleType
    @set:JvmName("assignScaleType")
    protected var scaleType = CENTER_INSIDE
    private var videoWidth = 0
    private var videoHeight = 0
    private var isFullscreen: Boolean = false
    private var callback: PlayerCallback? = null

    @Retention(AnnotationRetention.SOURCE)
    annotation class ScaleType

    /**
     * Starts at the player display size and only grows, in landscape fullscreen layouts;
     * setFullscreenVideoSize and surfaceChanged in fullscreen report it.
     */
    private var displayH = 0
    private var displayW = 0

    init {
        DisplayUtils.getDisplaySizeForPlayer(context).let {
            displayH = it.y
            displayW = it.x
        }
    }

    protected open fun createSurface(): SurfaceAdapterAbstract? =
        SurfaceView(context)
            .let { v ->
                SurfaceAdapterAbstract.createSurface(
                    v,
                    object : SurfaceHolder.Callback {
                        override fun surfaceCreated(holder: SurfaceHolder) {
                            this@PlayerHolder.surfaceCreated()
                        }

                        override fun surfaceChanged(
                            holder: SurfaceHolder,
                            format: Int,
                            width: Int,
                            height: Int
                        ) {
                            this@PlayerHolder.surfaceChanged(format, width, height)
                        }

                        override fun surfaceDestroyed(holder: SurfaceHolder) {
                            this@PlayerHolder.surfaceDestroyed()
                        }
                    }
                ).also {
                    addView(v, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
                }
            }

    /**
     * Always builds a new surface: an existing adapter is destroyed first, and run calls
     * createSurface whether the apply chain yielded an adapter or null.
     */
    fun createSurfaceIfNeeded() {
        surfaceAdapter = surfaceAdapter?.apply {
            onDestroy()
            surfaceAdapter = null
        }.run {
            createSurface()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        var bottom = b
        var right = r
        // In landscape fullscreen, lay out against the largest display size seen so far
        if (isFullscreen && bottom <= right) {
            if (bottom > displayH) {
                displayH = bottom
            }
            if (right > displayW) {
                displayW = right
            }
            bottom = displayH
            right = displayW
        }
        // Subtracting the on-screen offset places children as if this view started at the screen
        // origin, so fullscreen video centres on the display rather than on this view.
        val offset = getGlobalOffset()
        val count = childCount
        val parentW = right - l
        val parentH = bottom - t
        for (i in 0 until count) {
            val v = getChildAt(i)
            if (v.visibility != View.GONE) {
                var childW = parentW
                var childH = parentH
                // For a 1920x1080 video in a 1000x1000 parent, CENTER_INSIDE gives 1000x562 and
                // CENTER_CROP gives 1777x1000. FIT_XY, or no full video size yet, keeps the parent
                // size.
                if (videoWidth > 0 && videoHeight > 0) {
                    val videoHeight = videoHeight
                    val childRatio = videoWidth.toFloat() / videoHeight
                    val parentRatio = parentW.toFloat() / parentH
                    if (scaleType == CENTER_INSIDE || scaleType == CENTER_CROP) {
                        if (childRatio < parentRatio && scaleType == CENTER_CROP
                            || childRatio >= parentRatio && scaleType == CENTER_INSIDE
                        ) {
                            // Width is kept and height follows the video ratio; the else branch
                            // keeps height instead. The product is computed before the integer
                            // division, so results truncate.
                            childH = videoHeight * childW / videoWidth
                        } else {
                            childW = videoWidth * childH / videoHeight
                        }
                    }
                }
                // The offset goes negative when the child is larger, so CENTER_CROP overflows both
                // sides equally: for a 1777-wide child in 1000, x = -777 / 2 = -388.
                val x = (parentW - childW) / 2 - offset.x
                val y = (parentH - childH) / 2 - offset.y
                LogTv.d(this,
                    "parent: ", parentW, "x", parentH,
                    " child: ", childW, "x", childH,
                    " offset: ", offset.x, "x", offset.y,
                    " position: ", x, "x", y,
                    " expanded: ", isFullscreen
                )
                LogTv.d(this, "layout rect - ", x, ", ", y, " - ", x + childW, ", ", y + childH)
                v.layout(x, y, x + childW, y + childH)
            }
        }
    }

    /**
     * Outside fullscreen the shared ZERO_POINT is returned, so callers must not modify the result.
     */
    private fun getGlobalOffset(): Point {
        if (isFullscreen) {
            val location = Rect()
            val offset = Point()
            getGlobalVisibleRect(location, offset)
            return offset
        } else {
            return ZERO_POINT
        }
    }

    /**
     * Uses the display size as the video size, so the child takes the display's aspect ratio.
     */
    fun setFullscreenVideoSize() {
        setVideoSize(displayW, displayH)
    }

    /**
     * A zero or negative size is still stored, making onLayout fall back to the parent size, but
     * only a positive size triggers a new layout.
     */
    fun setVideoSize(width: Int, height: Int) {
        LogTv.d(this, "setVideoSize: ", width, "x", height)
        if (videoHeight != height || videoWidth != width) {
            videoWidth = width
            videoHeight = height
            if (videoHeight > 0 && videoWidth > 0) {
                requestLayoutIfNeeded()
            }
        }
    }

    fun setFullscreen(fullScreen: Boolean) {
        LogTv.d(this, "setFullscreen: ", fullScreen)
        if (isFullscreen != fullScreen) {
            isFullscreen = fullScreen
            requestLayoutIfNeeded()
        }
    }

    /**
     * Skips the request when a layout pass is already pending.
     */
    private fun requestLayoutIfNeeded() {
        if (!isLayoutRequested) {
            requestLayout()
        }
    }

    /**
     * Without a known video size the scale type has no effect on layout, so no layout is requested
     * then.
     */
    fun setScaleType(@ScaleType scale: Int) {
        LogTv.d(this, "setScaleType: ", scale)
        if (scaleType != scale) {
            scaleType = scale
            if (videoHeight > 0 && videoWidth > 0) {
                requestLayoutIfNeeded()
            }
        }
    }

    fun recreateSurface(activity: Activity) {
        surfaceAdapter?.recreateSurface(activity)
    }

    /**
     * Order: stop the adapter, tell the callback, remove the view (also when its surface was already
     * destroyed), then drop the callback and the adapter. A new callback must be set afterwards.
     */
    fun destroySurface() {
        surfaceAdapter?.apply {
            onDestroy()
            callback?.onDestroyed(this)
            removeView(getSurface())
            if (surfaceCreated) {
                surfaceCreated = false
            }
            callback = null
        }.run {
            // run executes even without an adapter; in that case the callback is kept.
            surfaceAdapter = null
        }
    }

    /**
     * Setting the same instance again is ignored. A new callback gets onCreated immediately if the
     * surface already exists, so it may be set before or after surface creation.
     */
    fun setCallback(c: PlayerCallback) {
        if (this.callback === c) return
        this.callback = c
        surfaceAdapter?.takeIf { surfaceCreated }?.also {
            c.onCreated(this, it)
        }
    }

    fun surfaceCreated() {
        surfaceCreated = true
        surfaceAdapter?.also {
            callback?.onCreated(this, it)
        }
    }

    /**
     * The surface's own width and height are only logged; the callback receives the display size
     * in fullscreen, otherwise this view's current size.
     */
    fun surfaceChanged(format: Int, width: Int, height: Int) {
        if (callback == null) return
        var parentWidth: Int
        var parentHeight: Int
        if (isFullscreen) {
            parentWidth = displayW
            parentHeight = displayH
        } else {
            parentWidth = getWidth()
            parentHeight = getHeight()
        }
        LogTv.d(this,
            "Surface changed f:", format,
            ",w:", width,
            ",h:", height,
            "pw:", parentWidth,
            ",ph:", parentHeight
        )
        surfaceAdapter?.also {
            callback?.onSizeChanged(it, parentWidth, parentHeight)
        }
    }

    /**
     * Clearing the flag stops a later setCallback from replaying onCreated for a dead surface.
     */
    fun surfaceDestroyed() {
        surfaceCreated = false
        surfaceAdapter?.also {
            callback?.onDestroyed(it)
        }
    }

    interface PlayerCallback {
        fun onCreated(holder: PlayerHolder, surface: SurfaceAdapterAbstract)
        fun onDestroyed(surface: SurfaceAdapterAbstract)
        fun onSizeChanged(
            surface: SurfaceAdapterAbstract,
            width: Int,
            height: Int
        )
    }

    /**
     * Values for ScaleType; FIT_XY keeps each child at the full parent size.
     */
    companion object {
        const val CENTER_INSIDE = 0
        const val CENTER_CROP = 1
        const val FIT_XY = 2

        private val ZERO_POINT = Point(0, 0)
    }
}
