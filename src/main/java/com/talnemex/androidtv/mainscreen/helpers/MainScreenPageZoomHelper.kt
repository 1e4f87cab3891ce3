/*
 * Zooms a set of views and forwards the menu offset to nested handlers. Each offset change
 * computes the scale (screenWidth - offset) / screenWidth and scales every view, adding a
 * translation so it shrinks toward the screen's left edge and vertical centre. It then passes the
 * same offsets to each nested handler. Layout changes on a zoomed view replay the last offsets, so
 * new bounds are rescaled.
 */
package com.talnemex.androidtv.mainscreen.helpers

import android.content.Context
import android.view.View
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl
import by.a1.deviceutils.DisplayUtils

class MainScreenPageZoomHelper(
    context: Context,
    private val viewsToZoom: List<View> = emptyList(),
    private val nestedHandlers: List<CanHandleMenuOffsetChange>
) : CanHandleMenuOffsetChange {

    private val screenWidth: Int = DisplayUtils.getDisplaySize(context.applicationContext).x
    private val screenHeight: Int = DisplayUtils.getDisplaySize(context.applicationContext).y

    private var lastOffset: Float = 0f
    private var lastMaxMenuOffset: Float = 0f
    private var lastScale: Float = 1f

    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        handleMenuOffsetChange(lastOffset, lastMaxMenuOffset)
    }

    init {
        for (view in viewsToZoom) {
            view.addOnLayoutChangeListener(layoutListener)
        }
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        lastOffset = offset
        lastMaxMenuOffset = maxMenuOffset

        // For example, an offset of 384 on a 1920-wide screen gives scale 0.8.
        lastScale = (screenWidth - offset) / screenWidth
        for (view in viewsToZoom) {
            scaleView(view)
        }
        for (handler in nestedHandlers) {
            handler.handleMenuOffsetChange(offset, maxMenuOffset)
        }
    }

    private fun scaleView(view: View) {
        val pivotX = view.left + (view.right - view.left) / 2f
        // Measured from the screen's vertical middle, so views above the middle move down and
        // views below it move up.
        val pivotY = view.top + (view.bottom - view.top) / 2f - screenHeight / 2

        // Assuming a centre pivot, this moves the centre to pivot * scale. For example, a centre
        // at 960 with scale 0.8 gives -192, which places the centre at 768.
        val translationX = pivotX * lastScale - pivotX
        val translationY = pivotY * lastScale - pivotY
        view.setTranslationXAndMirrorForRtl(translationX)
        view.translationY = translationY
        view.apply {
            scaleX = lastScale
            scaleY = lastScale
        }
    }
}
