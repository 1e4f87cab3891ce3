/*
 * Draws one PIN digit indicator as an oval in a muted color, overlaid by a centred oval in the
 * active color whose size follows percentFill. Setting isSet drives one shared ValueAnimator
 * between 0 and 1, and each animation update stores the value and redraws the view.
 */
package by.a1.common.security.pin.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import by.a1.common.R
import com.talnemex.kotlin.extensions.view.color
import com.talnemex.kotlin.extensions.view.integer

class PinDigitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {

    var isSet = false
        set(value) {
            // Only a real change animates. cancel stops any run in progress before playback
            // restarts from the matching end.
            if (field != value) {
                field = value
                animator.cancel()
                if (value) {
                    percentFill = 0f
                    animator.start()
                } else {
                    percentFill = 1f
                    // reverse plays from 1 back to 0, shrinking the active oval away.
                    animator.reverse()
                }
            }
        }

    private var percentFill = 0f

    private val paintUnsetted = Paint().apply {
        color = context.color(R.color.on_surface_emphasis_medium)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val paintSetted = Paint().apply {
        color = context.color(R.color.color_active)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * Runs from 0 to 1 over the platform's short animation duration.
     */
    private val animator: ValueAnimator = ObjectAnimator.ofFloat(0f, 1f).apply {
        duration = context.integer(android.R.integer.config_shortAnimTime).toLong()
        addUpdateListener {
            val value = it.animatedValue
            if (value is Float) {
                percentFill = value
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until layout has given the view a size.
        if (width <= 0f || height <= 0f) {
            return
        }
        canvas.drawOval(1.5f, 1.5f, width - 1.5f, height - 1.5f, paintUnsetted)
        // When the value is 0 or outside (0, 1], only the muted oval is drawn.
        val percent = percentFill.takeIf { it > 0f && it <= 1f } ?: return

        // Example: with width 40 and percent 0.5, boundWidth is 20 and boundX is 10. The active
        // oval then spans x from 11.5 to 28.5, centred inside the muted one.
        val boundWidth = percent * width
        val boundHeight = percent * height
        val boundX = (width - boundWidth) / 2f
        val boundY = (height - boundHeight) / 2f

        canvas.drawOval(
            1.5f + boundX, 1.5f + boundY,
            boundWidth + boundX - 1.5f, boundHeight + boundY - 1.5f,
            paintSetted
        )
    }
}
