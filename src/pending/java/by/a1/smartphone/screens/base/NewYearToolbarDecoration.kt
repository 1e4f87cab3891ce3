/*
 * Overlays a seasonal image on a Toolbar and keeps it fitted into the gap between the title and
 * the menu. On construction the image is wrapped in WidthScaledToolbarDrawable and added to the
 * toolbar's overlay. Every layout change re-picks the drawable resource, swapping the overlay
 * entry when it differs, and then recomputes the bounds from the visible children. dispose()
 * detaches both the listener and the overlay entry.
 */
package by.a1.smartphone.screens.base

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import by.a1.smartphone.R

class NewYearToolbarDecoration(
    private val toolbar: Toolbar,
) {

    /**
     * drawableRes must be declared before drawable because createDrawable reads it; swapping the
     * two declarations would make createDrawable read it before it is set.
     */
    private var drawableRes = currentDrawableRes()
    private var drawable: Drawable? = createDrawable()
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateBounds()
    }

    init {
        drawable?.let { toolbar.overlay.add(it) }
        toolbar.addOnLayoutChangeListener(layoutListener)
        updateBounds()
    }

    private fun currentDrawableRes(): Int {
        return newYearToolbarDrawableRes(
            orientation = toolbar.resources.configuration.orientation,
            isTablet = toolbar.resources.getBoolean(R.bool.is_tablet),
        )
    }

    private fun createDrawable(): Drawable? {
        val rawDrawable = ContextCompat.getDrawable(toolbar.context, drawableRes)
        // mutate() gives this decoration its own drawable state, so alpha or color filter changes
        // passed through the wrapper stay local; a missing resource yields no decoration at all.
        val mutableDrawable = rawDrawable?.mutate() ?: return null
        return WidthScaledToolbarDrawable(
            image = mutableDrawable,
            fixedTabletWidth = {
                toolbar.resources.displayMetrics.density * newYearTabletImageWidthDp(
                    toolbar.resources.configuration,
                )
            },
            fixedPhoneWidth = {
                mutableDrawable.intrinsicWidth.toFloat().takeIf {
                    !toolbar.resources.getBoolean(R.bool.is_tablet)
                }
            },
            toolbarCenter = {
                val phoneCenterOffset = if (
                    toolbar.resources.getBoolean(R.bool.is_tablet) &&
                    toolbar.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
                ) {
                    0f
                } else {
                    toolbar.resources.displayMetrics.density * 4
                }
                toolbar.width / 2f + phoneCenterOffset
            },
        )
    }

    private fun updateBounds() {
        val newDrawableRes = currentDrawableRes()
        // The drawable is rebuilt only when the chosen resource changes; the old one is removed
        // from the overlay first, otherwise both would draw.
        if (drawableRes != newDrawableRes) {
            drawable?.let { toolbar.overlay.remove(it) }
            drawableRes = newDrawableRes
            drawable = createDrawable()?.also { toolbar.overlay.add(it) }
        }

        val currentDrawable = drawable ?: return
        val density = toolbar.resources.displayMetrics.density
        val horizontalPadding = (HORIZONTAL_PADDING_DP * density).toInt()

        // The decoration fills the free space between the title and the menu items.
        val visibleChildren = toolbar.children
            .filter { it.visibility == View.VISIBLE && it.width > 0 }
            .toList()
        // In RTL the menu sits at the start, so the start edge is the menu's right edge; in LTR it
        // is the rightmost TextView's right edge. With no such child the content inset is used.
        val reservedStart = if (toolbar.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            visibleChildren
                .filterIsInstance<ActionMenuView>()
                .maxOfOrNull { it.right }
        } else {
            visibleChildren
                .filterIsInstance<TextView>()
                .maxOfOrNull { it.right }
        } ?: toolbar.currentContentInsetLeft

        val reservedEnd = if (toolbar.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            visibleChildren
                .filterIsInstance<TextView>()
                .minOfOrNull { it.left }
        } else {
            visibleChildren
                .filterIsInstance<ActionMenuView>()
                .minOfOrNull { it.left }
        } ?: (toolbar.width - toolbar.currentContentInsetRight)

        // Example: the title ends at 300px, the menu starts at 900px and density 2 gives 16px
        // padding, so the bounds span 316 to 884.
        val left = reservedStart + horizontalPadding
        val right = reservedEnd - horizontalPadding
        val width = (right - left).coerceAtLeast(0)
        val contentHeight = (toolbar.height - toolbar.paddingTop - toolbar.paddingBottom)
            .coerceAtLeast(0)
        // Empty bounds make WidthScaledToolbarDrawable.draw skip drawing while the gap is closed
        // or the toolbar has no content height.
        if (width == 0 || contentHeight == 0) {
            currentDrawable.setBounds(0, 0, 0, 0)
            return
        }

        val top = toolbar.paddingTop + (0 / 2)
        currentDrawable.setBounds(left, top, right, top + contentHeight)
    }

    /**
     * Without this call the listener keeps updating bounds and the image stays in the toolbar's
     * overlay.
     */
    fun dispose() {
        toolbar.removeOnLayoutChangeListener(layoutListener)
        drawable?.let { toolbar.overlay.remove(it) }
    }

    companion object {
        private const val HORIZONTAL_PADDING_DP = 8
    }
}
