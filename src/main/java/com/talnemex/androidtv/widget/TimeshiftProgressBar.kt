/*
 * Draws thin white vertical marks on top of a progress bar, one for each program event that
 * started within the last timeshiftInterval milliseconds, placed by how far back from "now" it
 * started. setData stores the window, the clock offset and the filtered events. setOnScreen,
 * setVisibility and the attach/detach callbacks all funnel into updateState, which runs the
 * refresh loop only while the view is on screen, visible and attached. Each refresh recomputes the
 * mark fractions on the computation scheduler, then invalidates on the main thread so onDraw
 * paints them.
 */
package com.talnemex.androidtv.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import by.a1.common.content.events.items.ProgramEventItem

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TimeshiftProgressBar : ProgressBar {

    /**
     * Main-looper handler that runs the periodic refresh loop.
     */
    private val localHandler = Handler(Looper.getMainLooper())

    /**
     * Holds only events that passed isEventRelevant when setData ran; updateMarkPositions checks
     * them again against the current time on every refresh.
     */
    private var events = emptyList<ProgramEventItem>() // only relevant events
    private var timeshiftInterval: Long = 0L
    /**
     * Offset subtracted from the device clock to get the reference "now" used for all position
     * maths.
     */
    private var timestampDiff: Long = 0L
    private var updateTimestamp: Long = 0L

    private var updating: Boolean = true
    private var onScreen: Boolean = false

    /**
     * Fractions of the bar width in [0, 1), one per mark, rebuilt by updateMarkPositions and read
     * by onDraw.
     */
    private var markPositions = emptyList<Float>()

    /**
     * Recomputes the marks, then reschedules itself, so the loop repeats every UPDATE_INTERVAL
     * until stopUpdating removes it.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            updateView()
            postUpdate(UPDATE_INTERVAL)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Device time corrected by timestampDiff; for example, a device clock of 10,000 with a diff of
     * 2,000 gives 8,000.
     */
    private fun getCurrentTimestamp() = System.currentTimeMillis() - timestampDiff

    fun setData(timeshiftInterval: Long, timestampDiff: Long, events: List<ProgramEventItem>) {
        if (events != this.events || timeshiftInterval != this.timeshiftInterval || timestampDiff != this.timestampDiff) {
            this.timeshiftInterval = timeshiftInterval
            this.timestampDiff = timestampDiff
            // Filtering happens here, against the new interval and offset already assigned above,
            // so relevance uses the updated window.
            this.events = events.filter { isEventRelevant(it.startAt.time) }
            updateState()
        }
    }

    /**
     * Keeps starts in [now - interval, now). With an interval of 0 the range is empty, so no event
     * passes and getStartMarkPosition never divides by zero.
     */
    private fun isEventRelevant(startTime: Long) =
        startTime < getCurrentTimestamp() && startTime >= getCurrentTimestamp() - timeshiftInterval

    fun setOnScreen(onScreen: Boolean) {
        if (this.onScreen != onScreen) {
            this.onScreen = onScreen
            updateState()
        }
    }

    private fun updateState() {
        if (onScreen && visibility == View.VISIBLE && isAttachedToWindow) {
            // With no events, one refresh clears the marks instead of starting the loop.
            if (events.isEmpty()) {
                updateView()
            } else {
                startUpdatingIfNeeded()
            }
        } else {
            stopUpdating()
        }
    }

    /**
     * Fractions are computed off the main thread, and invalidate runs back on the main thread so
     * the redraw happens where views may be touched.
     */
    fun updateView() {
        Observable
            .fromCallable {
                updateMarkPositions()
                updateTimestamp = System.currentTimeMillis()
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                invalidate()
            }
    }

    private fun updateMarkPositions() {
        markPositions = events
            .filter { it.startAt.time <= getCurrentTimestamp() }
            .mapNotNull { getStartMarkPosition(it, getCurrentTimestamp()) }
    }

    /**
     * Fraction = (start - (now - interval)) / interval; with a one-hour window (3,600,000 ms), an
     * event that started 15 minutes ago gives 2,700,000 / 3,600,000 = 0.75.
     */
    private fun getStartMarkPosition(event: ProgramEventItem, currentTimestamp: Long): Float? {
        val startTimestamp = event.startAt.time
        return if (isEventRelevant(startTimestamp)) {
            (startTimestamp - (currentTimestamp - timeshiftInterval)).toFloat() / timeshiftInterval
        } else {
            null
        }
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        markPositions.forEach { drawMark(canvas, it) }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateState()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Posting defers the check until detaching has finished, so isAttachedToWindow reads false
        // and the loop stops.
        localHandler.post {
            updateState()
        }
    }

    private fun drawMark(canvas: Canvas, position: Float) {
        val paint = Paint()

        paint.color = resources.getColor(android.R.color.white)
        paint.strokeWidth = LINE_WIDTH

        // Converts the fraction to pixels; 0.75 on a 400 px wide bar gives x = 300.
        val startX = position * width

        canvas.drawLine(startX, 0f, startX, height.toFloat(), paint)
    }

    private fun startUpdatingIfNeeded() {
        if (!updating) {
            updating = true
            // A delay of 0 refreshes right away, before the regular interval starts.
            postUpdate(0)
        }
    }

    private fun stopUpdating() {
        updating = false
        localHandler.removeCallbacks(updateRunnable)
    }

    fun postUpdate(updateInterval: Long) {
        // Removing any pending copy first keeps at most one scheduled refresh.
        localHandler.removeCallbacks(updateRunnable)
        localHandler.postDelayed(updateRunnable, updateInterval)
    }

    companion object {
        private const val LINE_WIDTH = 5f
        private const val UPDATE_INTERVAL = 5_000L // 5 sec
    }
}
