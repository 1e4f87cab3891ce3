/*
 * Draws white vertical marks on a seek bar at the start times of program events that fall inside a
 * timeshift window ending at the clock-adjusted current time. setData filters and stores the
 * events and window, then updateState uses on-screen state, visibility and window attachment to
 * either stop, refresh once, or start a repeating refresh. Each refresh runs on an IO coroutine,
 * recomputes mark fractions, then invalidates on the main thread and reschedules every five
 * seconds while updating is set. onDraw maps each fraction across the padded width.
 */
package by.a1.common.player.legacy.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimeshiftSeekBar : AppCompatSeekBar {
    companion object {
        private const val UPDATE_INTERVAL = 5000L
        private const val LINE_WIDTH_DP = 3
    }

    private val currentTimestamp: Long
        get() {
            // Device time minus timestampDiff; a diff of 2000 puts this two seconds behind the
            // device clock.
            return System.currentTimeMillis() - timestampDiff
        }

    private var events: List<ProgramEventItem> = mutableListOf()
    private var markPositions = mutableListOf<Float>()
    private var timeshiftInterval: Long = 0
    private var timestampDiff: Long = 0
    private var updateTimestamp: Long = 0
    private var onScreen = true

    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var updating = false
    private var updateJob: Job? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setData(timeshiftInterval: Long, timestampDiff: Long, events: List<ProgramEventItem>) {
        if (events != this.events ||
            timeshiftInterval != this.timeshiftInterval ||
            timestampDiff != this.timestampDiff) {
            this.events = events.filter { isEventRelevant(it.startAt.time) }
            this.timeshiftInterval = timeshiftInterval
            this.timestampDiff = timestampDiff
            updateState()
        }
    }

    /**
     * The window start counts as inside; the current instant itself does not.
     */
    private fun isEventRelevant(startTime: Long) =
        startTime < currentTimestamp && startTime >= (currentTimestamp - timeshiftInterval)

    fun setOnScreen(onScreen: Boolean) {
        if (this.onScreen != onScreen) {
            this.onScreen = onScreen
            updateState()
        }
    }

    private fun updateState() {
        // Any one of off screen, not visible or detached stops the repeating refresh.
        if (!onScreen || visibility != View.VISIBLE || !ViewCompat.isAttachedToWindow(this)) {
            stopUpdating()
        } else {
            // With no events, one refresh still runs so old marks are cleared, but no repeating
            // loop starts.
            if (events.isEmpty()) {
                coroutineScope.launch {
                    updateView()
                }
            } else {
                startUpdatingIfNeeded()
            }
        }
    }

    private suspend fun updateView() {
        updateMarkPositions()
        updateTimestamp = System.currentTimeMillis()
        withContext(Dispatchers.Main) {
            invalidate()
        }
    }

    private fun updateMarkPositions() {
        val events = events.filter { it.startAt.time <= currentTimestamp }
        markPositions = events.mapNotNull { getStartMarkPosition(it, currentTimestamp) }.toMutableList()
    }

    // Returns the event start as a fraction of the timeshift window, or null if it lies outside it.
    private fun getStartMarkPosition(event: ProgramEventItem, currentTimestamp: Long): Float? {
        val startTime = event.startAt.time
        if (isEventRelevant(startTime)) {
            val beforeTimeshiftWindow = currentTimestamp - timeshiftInterval
            val startIntervalPositionMls = startTime - beforeTimeshiftWindow
            // Example: interval 3,600,000, now 10,000,000, start 8,200,000 gives window start
            // 6,400,000, offset 1,800,000, fraction 0.5.
            return startIntervalPositionMls.toFloat() / timeshiftInterval.toFloat()
        }
        return null
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        markPositions.forEach { position ->
            drawMark(canvas, position)
        }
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
        // Reattaching calls updateState, which restarts the refresh if the other conditions hold.
        stopUpdating()
    }

    private fun drawMark(canvas: Canvas, position: Float) {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, android.R.color.white)
        // Converts 3 dp to pixels; at density 2 the stroke is 6 px.
        paint.strokeWidth = (LINE_WIDTH_DP * resources.displayMetrics.density)

        val paddingX = paddingStart + paddingEnd
        val effectiveWidth = (width - paddingX) * position
        // Example: width 500, padding 20 per side, position 0.5 gives 460 × 0.5 + 20 = 250.
        val x = effectiveWidth + paddingStart
        val progressHeight = progressDrawable.bounds.height().toFloat()
        // The mark spans only the progress drawable's height, centred vertically in the view.
        val verticalPadding = (height - progressHeight) / 2
        canvas.drawLine(x, verticalPadding, x, (height + progressHeight) / 2, paint)
    }

    private fun startUpdatingIfNeeded() {
        // Keeps a single loop; repeated updateState calls while running do nothing.
        if (!updating) {
            updating = true
            postUpdate(0L)
        }
    }

    private fun stopUpdating() {
        // Clearing the flag also stops a job already inside updateView from scheduling another
        // one.
        updating = false
        updateJob?.cancel()
    }

    private fun postUpdate(updateInterval: Long) {
        // Cancelling the previous job leaves at most one pending refresh.
        updateJob?.cancel()
        updateJob = coroutineScope.launch {
            // The first call passes 0, so marks appear at once; later calls wait UPDATE_INTERVAL.
            delay(updateInterval)
            updateView()
            if (updating) postUpdate(UPDATE_INTERVAL)
        }
    }
}
