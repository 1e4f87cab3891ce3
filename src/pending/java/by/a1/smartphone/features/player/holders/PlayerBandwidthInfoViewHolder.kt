/*
 * Shows a debug overlay of playback quality: a one-line status text plus charts of bandwidth,
 * network timings and buffer fill, drawn on a custom View. The holder is fed by update with each
 * PlayerControllerState. Playback states pass video size, track list and QOS samples down to
 * BandwidthChartsView, while an idle state clears the charts and the counters. The chart view
 * turns each QOS sample into pixel heights right away, keeps the last 32 of them in a queue and
 * redraws them in onDraw as polylines over scales built from the track bitrates and from fixed
 * time steps. A hide button toggles between a collapsed strip as wide as the button and an
 * expanded panel a third of the maximum surface width.
 */
package by.a1.smartphone.features.player.holders

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import by.a1.common.player.states.PlayerControllerState
import by.a1.deviceutils.DeviceType
import by.a1.deviceutils.DisplayUtils
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentPlayerBandwidthInfoBinding
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import java.util.ArrayDeque
import java.util.Collections

/**
 * Owns the views of one inflated overlay. The init block wires the hide button and sets the
 * expanded width, so the binding's root must already have layout params and a parent when the
 * holder is created.
 */
class PlayerBandwidthInfoViewHolder(private val binding: FragmentPlayerBandwidthInfoBinding) {

    companion object {
        /**
         * Collapsed width used when the hide button has not been measured yet and its width is
         * still 0; it is multiplied by display density, e.g. 40 × 3.0 = 120 px.
         */
        private const val HIDE_BUTTON_WIDTH_DP = 40
    }

    private val rootView: RelativeLayout = binding.root

    private var hideButton: Button
    private var statusLine: TextView
    private var charts: BandwidthChartsView
    /**
     * Last track list, video size and QOS seen; each setter compares against these so the charts
     * are only touched on a change.
     */
    private var tracksInfo: TracksInfo? = null
    private var resolutionWidth: Int = 0
    private var resolutionHeight: Int = 0
    /**
     * Running total of whole kilobytes downloaded over all accepted QOS samples since the last
     * idle state; it is shown divided by 1024 as megabytes.
     */
    private var downloadedKBytes: Long = 0
    /**
     * Copy target for the latest sample; it is compared by toString, so a new sample with the same
     * text form is ignored.
     */
    private var qos: PlayerQOS = PlayerQOS()

    init {
        hideButton = binding.hideMenu
        statusLine = binding.statusLine
        // The layout must declare this nested class for chartsView, otherwise the cast throws
        // ClassCastException.
        charts = binding.chartsView as BandwidthChartsView
        hideButton.setOnClickListener { changeVisibility() }
        updateView()
    }

    /**
     * Forwards a new track list to the charts, which rebuild their bandwidth scale from it; lists
     * equal by equals are skipped.
     */
    private fun setPlayerInfo(tracksInfo: TracksInfo) {
        if (tracksInfo != this.tracksInfo) {
            this.tracksInfo = tracksInfo
            charts.setPlayerInfo(tracksInfo)
        }
    }

    /**
     * Records the video size shown in the status line and asks the charts to mark the newest
     * point, so a resolution switch appears as a circle on the stream line.
     */
    private fun setResolution(playerWidth: Int, playerHeight: Int) {
        if (resolutionWidth != playerWidth || resolutionHeight != playerHeight) {
            resolutionWidth = playerWidth
            resolutionHeight = playerHeight
            charts.onResolutionChanged()
        }
    }

    /**
     * Applies a QOS sample only when its text form differs from the stored one; the traffic total,
     * the status line and the chart history then each advance by this one sample.
     */
    private fun setQOS(qos: PlayerQOS) {
        if (this.qos.toString() != qos.toString()) {
            this.qos.set(qos)
            val playerName = PlayerUtils.getPlayerName()
            // Bytes become whole kilobytes per sample, so each sample drops its remainder below
            // 1024 bytes; e.g. 1,500,000 bytes adds 1464 KB.
            downloadedKBytes += qos.mNetDownloadBytes / 1024
            // Megabytes come from a second integer division, e.g. 3417 KB shows as 3 mb; the
            // resolution is the one setResolution stored earlier in the same update.
            statusLine.text = "Res: " + resolutionWidth.toString() + "x" +
                    resolutionHeight.toString() + ", d: " + playerName +
                    "(" + qos.mDRMType + "), traffic: " +
                    (downloadedKBytes / 1024).toString() + " mb"
            // The charts receive the caller's object, not the copy held in this.qos.
            charts.setQOS(qos)
        }
    }

    /**
     * Toggles between collapsed and expanded, using the current visibility of the status line as
     * the state.
     */
    private fun changeVisibility() {
        val isVisible = (statusLine.getVisibility() == View.VISIBLE);
        if (isVisible) {
            statusLine.setVisibility(View.GONE)
            val params = rootView.getLayoutParams()
            // Narrows the root to the hide button's own width so only the button remains on
            // screen.
            params.width = hideButton.getWidth()
            if (params.width == 0) {
                params.width =
                        (HIDE_BUTTON_WIDTH_DP * rootView.getResources().getDisplayMetrics().density).toInt()
            }
            charts.setVisibility(View.INVISIBLE)
            rootView.setLayoutParams(params)
            // The parent is asked to lay out again so the new width takes effect; the safe call
            // skips this when there is no parent.
            rootView.getParent()?.requestLayout()
        } else {
            statusLine.setVisibility(View.VISIBLE)
            charts.setVisibility(View.VISIBLE)
            // Expanding restores the width through updateView instead of remembering the width
            // before collapse.
            updateView()
        }
        // Reports the new state to PlayerUtils: 1 after collapsing, 2 after expanding.
        PlayerUtils.setPlayerInfo(if (isVisible) 1 else 2)
    }

    /**
     * Sets the expanded width to a third of the largest surface width from DisplayUtils, e.g. 2400
     * px gives 800 px, then requests a parent layout; this call expects the root to have a parent.
     */
    private fun updateView() {
        val params = rootView.getLayoutParams()
        val context = rootView.getContext()
        params.width = DisplayUtils.getMaxSurfaceSize(context).x / 3
        rootView.setLayoutParams(params)
        rootView.getParent().requestLayout()
    }

    /**
     * Draws the QOS history as charts: bandwidth always, network timings only on tablets, then a
     * buffer bar. Heights are computed once per sample in setQOS, so a later scale change affects
     * only newer points.
     */
    class BandwidthChartsView : View {
        /**
         * Display density truncated to a whole number; it scales the chart height and the gaps
         * between charts.
         */
        private var mDestiny = 0.0f
        /**
         * Chart height and width in pixels. The height is set when the view is created and the
         * width on the first draw; once both are non-zero neither changes again.
         */
        private var mChartHeight = 0.0f
        private var mChartWidth = 0.0f
        private var mTextSizeNano = 0.0f
        private var mIsTablet = false
        /**
         * Raw stream bandwidth of the last sample; a scale row whose value equals it gets a green
         * label.
         */
        private var mStreamBandwidth = 0

        /**
         * Paths reused on every draw and rewound after being drawn, so no allocation happens in
         * onDraw.
         */
        private val mBandwidthGrid = Path()
        private val mTimesGrid = Path()
        private val mPath = Path()
        private val mBandwidthBuffer = Path()
        private lateinit var mCornerPathEffect: CornerPathEffect
        private lateinit var mDashPathEffect: DashPathEffect
        private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Legend entries per chart; the first of each list is a header with ID.EMPTY, which gets
         * no value and no line.
         */
        private var mBandwidthDescription = ArrayList<DescriptionText>()
        private var mTimesDescription = ArrayList<DescriptionText>()
        /**
         * Latest sample as passed in; the legend values and the buffer bar read it directly rather
         * than the queue.
         */
        private var mLastQOS: PlayerQOS? = null
        /**
         * History of converted points. initialize and clear fill it with 32 entries and setQOS
         * removes one for each it adds, so it holds 32 entries between calls.
         */
        private val mQOSQueue: ArrayDeque<PlayerQOSPoint> = ArrayDeque(MAX_COLLECTED_VALUES)
        /**
         * Fixed time scale in milliseconds used by the timing chart.
         */
        private val mTimeouts: ArrayList<BandwidthInfo> = ArrayList()
        /**
         * Bandwidth scale built from the track list; while it is null, every bandwidth point plots
         * at 0.
         */
        private var mBandwidths: ArrayList<BandwidthInfo>? = null

        companion object {
            private const val DEFAULT_GRID_SIZE = 4
            private const val DEFAULT_STROKE_WIDTH = 1
            private const val MAX_COLLECTED_VALUES = 32
            /**
             * Sets the grid step of 16384 / 4 = 4096, from which setPlayerInfo adds rows 4096,
             * 12288, 24576 and 40960 above the track bitrates.
             */
            private const val MAX_BANDWIDTH_KBS = 16 * 1024
            private const val MAX_TIMEOUT_MS = 10000
            private const val LOW_BUFFER_PERCENTS = 30
            private const val MID_BUFFER_PERCENTS = 50
            private const val CHART_HEIGHT = 100
            private const val CHART_DELIMITER = 20
            private const val CHART_CIRCLE_RADIUS = 4

            val STREAM_COLOR = Color.MAGENTA
            val NET_COLOR = Color.GREEN
            val TIME_COLOR_CONNECT = Color.WHITE
            val TIME_COLOR_LOOKUP = Color.BLUE
            val TIME_COLOR_START = Color.MAGENTA
            val TIME_COLOR_TOTAL = Color.GREEN
        }

        constructor(context: Context) : super(context) {
            initialize(context)
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            initialize(context)
        }

        constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int
        ) : super(context, attrs, defStyleAttr) {
            initialize(context)
        }

        /**
         * Converts the sample to pixel heights on the current scales, appends it as the newest
         * point after evicting the oldest when 32 are held, and schedules a redraw; postInvalidate
         * can be called off the UI thread.
         */
        fun setQOS(qos: PlayerQOS) {
            mLastQOS = qos
            val point = PlayerQOSPoint()
            point.mNetBandwidthPoint = bandwidthToPoint(qos.mNetworkBandwidth)
            point.mStreamBandwidthPoint = bandwidthToPoint(qos.mStreamBandwidth)
            point.mNetTotalTimeMs = timeToPoint(qos.mNetTotalTimeMs)
            point.mNetConnectTimeMs = timeToPoint(qos.mNetConnectTimeMs)
            point.mNetNameLookupTimeMs = timeToPoint(qos.mNetNameLookupTimeMs)
            point.mNetStartTransferTimeMs = timeToPoint(qos.mNetStartTransferTimeMs)
            point.mBufferPercents = qos.mBufferLengthPercents.toFloat()
            point.mBufferMs = qos.mBufferLengthMsec.toFloat()
            mStreamBandwidth = qos.mStreamBandwidth
            if (mQOSQueue.size >= MAX_COLLECTED_VALUES) {
                mQOSQueue.poll()
            }
            mQOSQueue.add(point)
            postInvalidate()
        }

        /**
         * Empties the history and refills it with 32 zero points so all lines drop to the
         * baseline; nCopies makes the placeholders one shared instance. The last sample is reset
         * with set from a fresh PlayerQOS.
         */
        fun clear() {
            mQOSQueue.clear()
            if (mLastQOS != null) {
                mLastQOS!!.set(PlayerQOS())
            }
            mQOSQueue.addAll(
                ArrayList(Collections.nCopies(MAX_COLLECTED_VALUES, PlayerQOSPoint()))
            )
        }

        /**
         * Flags the newest point so drawOnePath circles it on the stream line. The non-zero check
         * also keeps the shared zero placeholder from ever being flagged.
         */
        fun onResolutionChanged() {
            if (!mQOSQueue.isEmpty()) {
                val point = mQOSQueue.last
                if (point.mNetBandwidthPoint != 0.0f && point.mStreamBandwidthPoint != 0.0f) {
                    point.mResolutionChanged = true
                }
            }
        }

        /**
         * Rebuilds the bandwidth scale: a 0 row, then each non-auto track's bitrate divided by
         * 1024 in reversed list order, then four fixed rows. getPeriodValue only interpolates
         * between rising neighbours, so points land between track rows only when the reversed list
         * rises. Null or empty input keeps the old scale.
         */
        fun setPlayerInfo(tracksInfo: TracksInfo?) {
            tracksInfo?.let {
                if (it.bandwidths.size > 0) {
                    mBandwidths = ArrayList<BandwidthInfo>()
                    var accumulator = 0
                    val step = MAX_BANDWIDTH_KBS / DEFAULT_GRID_SIZE
                    mBandwidths?.add(BandwidthInfo())
                    it.bandwidths.reversed().forEach { bandwidth ->
                        if (!bandwidth.isAuto) {
                            mBandwidths?.add(
                                BandwidthInfo(
                                    bandwidth.bitrate / 1024,
                                    bandwidth.name
                                )
                            )
                        }
                    }
                    // accumulator gains step × i each round: 4096, then 4096 + 8192 = 12288, then
                    // 24576, then 40960.
                    for (i in 1..DEFAULT_GRID_SIZE) {
                        accumulator += (step * i)
                        mBandwidths?.add(BandwidthInfo(accumulator))
                    }
                }
            }
        }

        /**
         * Sets up paint, path effects, legends and the time scale once per construction; the chart
         * height is set here, while the width waits for a canvas.
         */
        private fun initialize(context: Context) {
            mTextSizeNano = resources.getDimensionPixelSize(R.dimen.text_nano).toFloat()
            mPaint.setStyle(Paint.Style.STROKE)
            mPaint.setStrokeWidth((DEFAULT_STROKE_WIDTH * 4).toFloat())
            mPaint.setTextSize(mTextSizeNano)
            // Corner effect rounds polyline joins; the dash pattern of 20 on, 20 off, 5 on, 20.5
            // off is used for the grid rows.
            mCornerPathEffect = CornerPathEffect(5.0f)
            mDashPathEffect =
                DashPathEffect(floatArrayOf(20.0f, 20.0f, 5.0f, 20.5f), 0.0f)
            mPaint.setPathEffect(mCornerPathEffect)
            // Starts the history full of zero points so the lines span the chart from the first
            // draw.
            mQOSQueue.addAll(
                ArrayList(Collections.nCopies(MAX_COLLECTED_VALUES, PlayerQOSPoint()))
            )
            mIsTablet = DeviceType.calculate(context).isTablet()
            mBandwidthDescription.add(DescriptionText("Band(kbs)", PlayerQOS.ID.EMPTY, Color.WHITE))
            mBandwidthDescription.add(
                DescriptionText(
                    "stream",
                    PlayerQOS.ID.STREAM_BANDWIDTH,
                    STREAM_COLOR
                )
            )
            mBandwidthDescription.add(
                DescriptionText(
                    "net",
                    PlayerQOS.ID.NET_BANDWIDTH,
                    NET_COLOR
                )
            )
            mTimesDescription.add(DescriptionText("Times(ms)", PlayerQOS.ID.EMPTY, Color.WHITE))
            mTimesDescription.add(
                DescriptionText(
                    "connect",
                    PlayerQOS.ID.NET_CONNECT_TIME,
                    TIME_COLOR_CONNECT
                )
            )
            mTimesDescription.add(
                DescriptionText(
                    "lookup",
                    PlayerQOS.ID.NET_NAME_LOOKUP_TIME,
                    TIME_COLOR_LOOKUP
                )
            )
            mTimesDescription.add(
                DescriptionText(
                    "start",
                    PlayerQOS.ID.NET_START_TRANSFER_TIME,
                    TIME_COLOR_START
                )
            )
            mTimesDescription.add(
                DescriptionText(
                    "total",
                    PlayerQOS.ID.NET_TOTAL_TIME,
                    TIME_COLOR_TOTAL
                )
            )
            // Each row gets the same height however uneven the steps are, so 0 to 10 ms spans as
            // much height as 4000 to 10000 ms.
            mTimeouts.add(BandwidthInfo())
            mTimeouts.add(BandwidthInfo(10))
            mTimeouts.add(BandwidthInfo(50))
            mTimeouts.add(BandwidthInfo(100))
            mTimeouts.add(BandwidthInfo(400))
            mTimeouts.add(BandwidthInfo(1000))
            mTimeouts.add(BandwidthInfo(4000))
            mTimeouts.add(BandwidthInfo(MAX_TIMEOUT_MS))
            initializeGrid(null)
        }

        /**
         * Computes chart sizes lazily: it is called with null at creation to set the height, then
         * from onDraw to take the width from the canvas.
         */
        private fun initializeGrid(canvas: Canvas?) {
            if (mChartHeight == 0.0f || mChartWidth == 0.0f) {
                // Density is truncated, e.g. 2.625 becomes 2, giving a 200 px chart; a density
                // below 1 gives 0, and the sizes are then recomputed on every draw.
                mDestiny = resources.displayMetrics.density.toInt().toFloat()
                mChartHeight = CHART_HEIGHT * mDestiny
                canvas?.let {
                    // Leaves one eighth of the canvas on the right for the row value labels, e.g.
                    // 800 px gives a 700 px chart.
                    mChartWidth = (it.width - (it.width / 8)).toFloat()
                }
            }
        }

        private fun toString(value: Int): String {
            return value.toString()
        }

        /**
         * Negative values are shown as "Timeout!"; the timing legend uses this as well.
         */
        private fun bandwidthToValue(bandwidth: Int): String {
            return if (bandwidth >= 0) bandwidth.toString() else "Timeout!"
        }

        /**
         * Draws the bandwidth chart with its top at y and returns its bottom, where the next chart
         * starts.
         */
        private fun drawBandwidths(canvas: Canvas, y: Float, data: Array<PlayerQOSPoint>?): Float {
            // y becomes the baseline because stored heights are measured upward from the bottom.
            val y = y + mChartHeight
            drawBandwidthGrid(canvas, y)
            var dx = 0.0f
            for (text in mBandwidthDescription) {
                var description = text.mText
                if (text.mId != PlayerQOS.ID.EMPTY)
                    mLastQOS?.let {
                        description += " " + bandwidthToValue(it.get(text.mId))
                    }
                drawText(canvas, dx, y - mChartHeight, description, text.mColor, mTextSizeNano)
                // Legend entries share the chart width evenly, e.g. three entries over 700 px
                // start about 233 px apart.
                dx += mChartWidth / mBandwidthDescription.size
                if (text.mId != PlayerQOS.ID.EMPTY)
                    drawOnePath(canvas, y, data, text.mId, text.mColor, DEFAULT_STROKE_WIDTH * 2)
            }
            return y
        }

        /**
         * Strokes one series left to right, subtracting each stored height from the baseline y. At
         * most 32 points are used, spaced chartWidth / 32 apart, so the last point sits one step
         * short of the right edge.
         */
        private fun drawOnePath(
            canvas: Canvas,
            y: Float,
            data: Array<PlayerQOSPoint>?,
            qosPoint: PlayerQOS.ID,
            color: Int,
            strokeWidth: Int
        ) {
            if (data != null && mPath != null) {
                mPath.rewind()
                val length = data.size
                // Starts at the first point; the loop's first lineTo goes to that same spot.
                mPath.moveTo(0f, y - data[0].get(qosPoint))
                for (i in 0..<length) {
                    if (i >= MAX_COLLECTED_VALUES) {
                        break
                    }
                    val px = i * mChartWidth / MAX_COLLECTED_VALUES
                    val py = y - data[i].get(qosPoint)
                    mPath.lineTo(px, py)
                    // Resolution circles are added only to the stream bandwidth line.
                    if (data[i].mResolutionChanged && qosPoint == PlayerQOS.ID.STREAM_BANDWIDTH) {
                        mPath.addCircle(px, py, CHART_CIRCLE_RADIUS.toFloat(), Path.Direction.CW)
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE)
                mPaint.setStrokeWidth(strokeWidth.toFloat())
                mPaint.setPathEffect(mCornerPathEffect)
                mPaint.setColor(color)
                canvas.drawPath(mPath, mPaint)
            }
        }

        /**
         * Draws a solid outer frame, then a dashed line and labels for each scale row. Rows are
         * chartHeight / rowCount apart from the bottom, so 8 rows on a 200 px chart sit 25 px
         * apart with the top row at 175 px.
         */
        private fun drawBandwidthGrid(canvas: Canvas, y: Float) {
            mBandwidthGrid.addRect(0f, y - mChartHeight, mChartWidth, y, Path.Direction.CW)
            mPaint.setStyle(Paint.Style.STROKE)
            mPaint.setColor(Color.LTGRAY)
            mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH.toFloat())
            canvas.drawPath(mBandwidthGrid, mPaint)
            mBandwidthGrid.rewind()
            mBandwidths?.let {
                mPaint.setStyle(Paint.Style.FILL)
                val bandwidthsCount = it.size
                val partHeight = mChartHeight / bandwidthsCount
                for (i in 0..<bandwidthsCount) {
                    val top = (y - (i * partHeight));
                    mBandwidthGrid.moveTo(0f, top)
                    mBandwidthGrid.lineTo(mChartWidth, top)
                    val band = it[i]
                    val bandValue = toString(band.mValue)
                    val bandColor =
                        if (band.mValue == mStreamBandwidth) Color.GREEN else Color.LTGRAY
                    // Only track rows carry a name, printed at the left edge; every row prints its
                    // value just right of the chart, in the margin left by initializeGrid.
                    if (!TextUtils.isEmpty(band.mDescription)) {
                        drawText(
                            canvas,
                            0f,
                            top,
                            band.mDescription,
                            bandColor,
                            mTextSizeNano
                        )
                    }
                    drawText(
                        canvas,
                        mChartWidth,
                        top + mPaint.getTextSize() / 2,
                        bandValue,
                        bandColor,
                        mTextSizeNano
                    )
                }
                mPaint.setColor(Color.LTGRAY)
                mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH.toFloat())
                mPaint.setPathEffect(mDashPathEffect)
                canvas.drawPath(mBandwidthGrid, mPaint)
            }
        }

        // Converts a value to a height on the chart using the given grid steps.
        private fun getPeriodValue(information: ArrayList<BandwidthInfo>?, value: Int): Float {
            // Zero or a null or empty scale plot at the baseline; values at or above the last row
            // plot at the full chart height.
            if (information == null || value == 0) {
                return 0f
            }
            val length = information.size
            if (length == 0) {
                return 0f
            }
            if (value >= information[length - 1].mValue) {
                return mChartHeight
            }
            // Each row owns an equal band of height. The loop finds the row the value equals, or
            // lies strictly between it and the next row, and interpolates linearly across that
            // band.
            val partHeight = (mChartHeight / length)
            var factor = 0.0f
            for (i in 0..<length) {
                val min = information[i].mValue
                // The last row has no next row, so max is 0 and only an exact match can select it.
                val max = if ((i + 1) < length) information[i + 1].mValue else 0
                if (value > min && value < max) {
                    var period = (max - min).toFloat()
                    if (period > 0.0f) {
                        period = (value - min) / period
                    } else {
                        period = 1.0f
                    }
                    // E.g. on the time scale with a 200 px chart, 250 ms lies between 100 (row 3)
                    // and 400: factor 3 + 150 / 300 = 3.5, height 25 × 3.5 = 87.5 px.
                    factor = i + period
                    break
                }
                if (value == min) {
                    factor = i.toFloat()
                    break
                }
            }
            // Values matching no row, such as negative ones, keep factor 0 and plot at the
            // baseline.
            return partHeight * factor
        }

        private fun bandwidthToPoint(value: Int): Float {
            return getPeriodValue(mBandwidths, value)
        }

        private fun timeToPoint(value: Int): Float {
            return getPeriodValue(mTimeouts, value)
        }

        /**
         * Same layout as the bandwidth grid but over the fixed time rows, with white value labels
         * and no row names.
         */
        private fun drawTimesGrid(canvas: Canvas, y: Float) {
            mTimesGrid.addRect(0f, y - mChartHeight, mChartWidth, y, Path.Direction.CW)
            mPaint.setStyle(Paint.Style.STROKE)
            mPaint.setColor(Color.LTGRAY)
            mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH.toFloat())
            canvas.drawPath(mTimesGrid, mPaint)
            mTimesGrid.rewind()
            mPaint.setStyle(Paint.Style.FILL)
            val timesCount = mTimeouts.size
            val partHeight = (mChartHeight / timesCount)
            for (i in 0..<timesCount) {
                val top = y - (i * partHeight)
                mTimesGrid.moveTo(0f, top)
                mTimesGrid.lineTo(mChartWidth, top)
                mPaint.setColor(Color.LTGRAY)
                drawText(
                    canvas,
                    mChartWidth,
                    top + mPaint.getTextSize() / 2,
                    toString(mTimeouts[i].mValue),
                    Color.WHITE,
                    mTextSizeNano
                )
            }
            mPaint.setColor(Color.LTGRAY)
            mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH.toFloat())
            mPaint.setPathEffect(mDashPathEffect)
            canvas.drawPath(mTimesGrid, mPaint)
        }

        private fun drawTimes(canvas: Canvas, y: Float, data: Array<PlayerQOSPoint>?): Float {
            // Places the timing chart one gap of 20 × density below the bandwidth chart; the
            // returned bottom is where the buffer bar is positioned from.
            val y = y + CHART_DELIMITER * mDestiny + mChartHeight
            drawTimesGrid(canvas, y)
            var dx = 0.0f
            for (text in mTimesDescription) {
                var description = text.mText
                if (text.mId != PlayerQOS.ID.EMPTY)
                    mLastQOS?.let {
                        // Times also pass through bandwidthToValue, so a negative time reads
                        // "Timeout!".
                        description += " " + bandwidthToValue(it.get(text.mId))
                    }
                drawText(canvas, dx, y - mChartHeight, description, text.mColor, mTextSizeNano)
                dx += mChartWidth / mTimesDescription.size
                if (text.mId != PlayerQOS.ID.EMPTY)
                    drawOnePath(canvas, y, data, text.mId, text.mColor, DEFAULT_STROKE_WIDTH * 2)
            }
            return y
        }

        /**
         * Resets size, style, color and stroke width on the shared paint, so path drawing after a
         * text call sets its stroke again.
         */
        private fun drawText(
            canvas: Canvas,
            x: Float,
            y: Float,
            text: String,
            textColor: Int,
            textSize: Float
        ) {
            mPaint.setTextSize(textSize)
            mPaint.setStyle(Paint.Style.FILL)
            mPaint.setColor(textColor)
            mPaint.setStrokeWidth((DEFAULT_STROKE_WIDTH * 2).toFloat())
            canvas.drawText(text, x, y, mPaint)
        }

        /**
         * Draws a thick bar whose length is the buffer percentage of 60% of the chart width, red
         * below 30%, yellow from 30 up to 50% and green from 50%, with a text readout at the 60%
         * mark. E.g. 45% on a 700 px chart gives a 189 px yellow bar. Nothing is drawn before the
         * first sample arrives.
         */
        private fun drawBuffer(canvas: Canvas, y: Float, data: Array<PlayerQOSPoint>) {
            mLastQOS?.let {
                mPaint.setStyle(Paint.Style.STROKE)
                mPaint.setStrokeWidth((DEFAULT_STROKE_WIDTH * 8).toFloat())
                mPaint.setPathEffect(mCornerPathEffect)
                val bufferPercents = it.get(PlayerQOS.ID.BUFFER_PERCENTS).toFloat()
                val bufferSeconds =
                    (it.get(PlayerQOS.ID.BUFFER_MILI_SECONDS) / 1000).toFloat()
                val chartWidth = mChartWidth * 6 / 10
                mBandwidthBuffer.moveTo(0f, y)
                mBandwidthBuffer.lineTo(chartWidth * bufferPercents / 100, y)
                if (bufferPercents < LOW_BUFFER_PERCENTS) {
                    mPaint.setColor(Color.RED)
                } else if (bufferPercents >= LOW_BUFFER_PERCENTS && bufferPercents < MID_BUFFER_PERCENTS) {
                    mPaint.setColor(Color.YELLOW)
                } else {
                    mPaint.setColor(Color.GREEN)
                }
                canvas.drawPath(mBandwidthBuffer, mPaint)
                mBandwidthBuffer.rewind()
                drawText(
                    canvas,
                    chartWidth,
                    y,
                    "Buf: " + bufferPercents + "(%) ~ " + bufferSeconds + "(sec)",
                    Color.WHITE,
                    mTextSizeNano
                )
            }
        }

        /**
         * Stacks the charts from the top with gaps of 20 × density: bandwidth, then timings on
         * tablets, then the buffer bar one more gap below. The queue is copied to an array first,
         * so drawing works on a snapshot of the history.
         */
        override fun onDraw(canvas: Canvas) {
            initializeGrid(canvas)
            var bandTop = 0.0f
            val data: Array<PlayerQOSPoint> = mQOSQueue.toTypedArray()
            if (data.size != 0) {
                bandTop = drawBandwidths(canvas, CHART_DELIMITER * mDestiny, data)
                if (mIsTablet) {
                    bandTop = drawTimes(canvas, bandTop, data)
                }
                drawBuffer(canvas, bandTop + (CHART_DELIMITER * mDestiny), data)
            }
        }
    }

    /**
     * One scale row: a value and an optional label; the defaults form the zero row at the bottom
     * of each scale.
     */
    private data class BandwidthInfo(val mValue: Int = 0, val mDescription: String = "")

    /**
     * Legend entry: its text, the QOS field whose value and line belong to it, and their color.
     */
    private data class DescriptionText(
        var mText: String,
        var mId: PlayerQOS.ID,
        var mColor: Int = 0
    )

    /**
     * One history entry holding pixel heights already mapped through the scales, plus the
     * resolution-change flag; get picks a series by PlayerQOS.ID and returns 0 for unmapped IDs
     * such as EMPTY.
     */
    private class PlayerQOSPoint {
        internal var mStreamBandwidthPoint: Float = 0.0f
        internal var mNetBandwidthPoint: Float = 0.0f
        internal var mNetTotalTimeMs: Float = 0.0f
        internal var mNetStartTransferTimeMs: Float = 0.0f
        internal var mNetConnectTimeMs: Float = 0.0f
        internal var mNetNameLookupTimeMs: Float = 0.0f
        internal var mBufferPercents: Float = 0.0f
        internal var mBufferMs: Float = 0.0f
        internal var mResolutionChanged: Boolean = false

        internal fun get(id: PlayerQOS.ID): Float {
            return when (id) {
                PlayerQOS.ID.NET_BANDWIDTH -> mNetBandwidthPoint
                PlayerQOS.ID.STREAM_BANDWIDTH -> mStreamBandwidthPoint
                PlayerQOS.ID.NET_TOTAL_TIME -> mNetTotalTimeMs
                PlayerQOS.ID.NET_START_TRANSFER_TIME -> mNetStartTransferTimeMs
                PlayerQOS.ID.NET_NAME_LOOKUP_TIME -> mNetNameLookupTimeMs
                PlayerQOS.ID.NET_CONNECT_TIME -> mNetConnectTimeMs
                PlayerQOS.ID.BUFFER_MILI_SECONDS -> mBufferMs
                PlayerQOS.ID.BUFFER_PERCENTS -> mBufferPercents
                else -> 0.0f
            }
        }
    }

    /**
     * Playback states push size, tracks and QOS in that order, so the status line built in setQOS
     * already shows the new size. Idle resets history, counters and text but keeps the stored QOS.
     * Other states are ignored.
     */
    fun update(state: PlayerControllerState) {
        if (PlayerUtils.hasPlayerInfo()) {
            when (state) {
                is PlayerControllerState.Playback -> {
                    val info = state.playback
                    val videoSize = info.videoSize
                    setResolution(videoSize.width, videoSize.height)
                    info.tracksInfo?.let { setPlayerInfo(it) }
                    info.qos?.let { setQOS(it) }
                }
                is PlayerControllerState.Idle -> {
                    charts.clear()
                    tracksInfo = null
                    resolutionWidth = 0
                    resolutionHeight = 0
                    downloadedKBytes = 0
                    statusLine.text = ""
                }
                else -> {}
            }
        }
    }

    /**
     * Shows the overlay only in fullscreen with player info available; INVISIBLE otherwise keeps
     * its space in the parent layout.
     */
    fun setFullscreen(fullscreen: Boolean) {
        binding.root.visibility =
            if (fullscreen && PlayerUtils.hasPlayerInfo()) View.VISIBLE else View.INVISIBLE
    }
}
