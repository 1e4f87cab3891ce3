/*
 * Shows how far the current time lies between two timestamps as a 0–100 progress value, refreshed
 * every five seconds while attached. showTimeline and hide store the bounds and call update, which
 * reschedules itself through updater; outside the window, or with missing bounds, the bar is made
 * invisible. showStaticProgress stops the refresh loop and shows a fixed value instead.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.core.view.ViewCompat

import by.a1.common.helpers.time.Ntp
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setVisible

class TimelineProgressBar : ProgressBar {

    private val updateIntervalMs = 5000L

    /**
     * Time source for update, giving currentTimeMillis that the timestamps are compared with.
     */
    private val ntp: Ntp = Ntp.getOrCreate(context)

    /**
     * Bounds in the same millisecond clock as ntp.currentTimeMillis; either being null hides the
     * bar.
     */
    private var startAt: Long? = null
    private var endAt: Long? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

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
        // Stops the timeline loop so the fixed value is not overwritten; a later attach or
        // showTimeline restarts it from the stored bounds.
        removeCallbacks(updater)
        this.max = max
        this.progress = progress
        setVisible(true)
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
        // Cancels any pending run first so at most one refresh stays queued.
        removeCallbacks(updater)
        // While detached nothing is scheduled; onAttachedToWindow calls update again.
        if (!ViewCompat.isAttachedToWindow(this)) {
            return
        }

        val startAt = startAt
        val endAt = endAt
        val now = ntp.currentTimeMillis

        // Before the start or after the end the bar is hidden and the loop stops until called
        // again.
        if (startAt == null || endAt == null || startAt > now || endAt < now) {
            setInvisible(true)
            return
        }

        max = 100
        // Elapsed share of the interval, e.g. start 0, end 10,000, now 2,500 gives 25; clamping
        // keeps it within 0–100.
        progress = (((now - startAt).toFloat() / (endAt - startAt).toFloat()) * max)
                .toInt()
                .coerceAtLeast(0)
                .coerceAtMost(max)

        setInvisible(false)
        postDelayed(updater, updateIntervalMs)
    }

    private val updater = Runnable { update() }

}
