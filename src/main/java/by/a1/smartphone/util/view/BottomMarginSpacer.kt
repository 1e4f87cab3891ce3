package by.a1.smartphone.util.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** A [View] that draws nothing and reserves space at the bottom of the layout.
 ** Its height follows the bottom content padding.
 */
class BottomMarginSpacer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Declared before init, so a height reported during construction is not reset to 0 afterwards.
     */
    private var lastHeight = 0

    init {
        // Cache the reported height and apply it to the current layout params.
        attachBottomContentPadding { bottomPx ->
            lastHeight = bottomPx
            updateSize()
        }
    }

    /**
     * Every params assignment goes through updateSize so the cached height is reapplied; null
     * params are ignored and the old ones stay.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        updateSize(params)
    }

    /** Applies the latest height to the view; the width is always 1 px. */
    private fun updateSize(params: ViewGroup.LayoutParams? = layoutParams) {
        val p = params ?: return
        p.width = 1
        // A non-positive height falls back to 1 px.
        p.height = lastHeight.takeIf { it > 0 } ?: 1
        super.setLayoutParams(p)
    }

    override fun draw(canvas: Canvas) {
        // No drawing: this is a spacer placeholder.
    }
}
