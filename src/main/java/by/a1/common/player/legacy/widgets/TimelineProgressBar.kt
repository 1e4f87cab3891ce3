/*
 * Shows how far the current NTP time is through a start–end window, refreshing every five seconds
 * while attached. update is the single refresh point: it cancels the pending refresh, then hides
 * the bar when the window is missing or now is outside it. Otherwise it sets the percentage and
 * reposts itself. showStaticProgress stops the timer, but the stored window remains, so a later
 * attach or update returns to timeline mode.
 */
package by.a1.common.player.legacy.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.core.view.ViewCompat

import by.a1.common.helpers.time.Ntp

import com.talnemex.kotlin.extensions.view.setInvisible

class TimelineProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    private val updateIntervalMs = 5_000L
    private val ntp = Ntp.getOrCreate(context)
    private val updater = Runnable { update() }

    private var startAt: Long? = null
    private var endAt: Long? = null

    fun hide() {
        startAt = null
        endAt = null
        update()
    }

    fun showTimeline(startAt: Long?, endAt: Long?) {
        this.startAt = startAt
        this.endAt = endAt
        update()
    }

    fun showStaticProgress(progress: Int, max: Int) {
        removeCallbacks(updater)
        this.max = max
        this.progress = progress
        visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        update()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(updater)
    }

    private fun update() {
        removeCallbacks(updater)

        // State set while detached is applied on the next attach, which calls update again.
        if (!ViewCompat.isAttachedToWindow(this)) return

        val start = startAt
        val end = endAt
        val now = ntp.currentTimeMillis
        if (start == null || end == null || start > now || end < now) {
            setInvisible(true)
        } else {
            max = 100
            // For start 0, end 200000 and now 50000, progress is 0.25 × 100 = 25. When start, end
            // and now are equal, 0/0 gives NaN, which toInt turns into 0.
            progress = ((((now - start).toFloat() / (end - start)) * max).toInt())
                .coerceAtLeast(0)
                .coerceAtMost(max)
            setInvisible(false)

            postDelayed(updater, updateIntervalMs)
        }
    }

}
