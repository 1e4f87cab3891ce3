/*
 * Draws a debug overlay of player quality-of-service data: a bandwidth chart, a times chart and a
 * buffer bar, stacked vertically. setQOS converts each sample into pixel heights against the
 * current grids and pushes it into a fixed-length queue, and onDraw walks that queue left to right
 * as line paths. setPlayerInfo builds the bandwidth grid from track bitrates, and samples that
 * arrive before it keep a height of zero because they are never rescaled. Every draw step shares
 * one Paint, so each step sets the style, color, width and path effect it needs before drawing.
 */
package by.a1.smartphone.debugTools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import by.a1.common.player.models.TracksInfo
import by.a1.common.player.qos.PlayerQOS
import by.a1.smartphone.R
import java.util.ArrayDeque
import java.util.Collections

class BandwidthChartsView : View {

    private val mBandwidthGrid: Path = Path()
    private val mTimesGrid: Path = Path()
    /**
     * Null until setPlayerInfo finds at least one usable bitrate; while it is null,
     * bandwidthToPoint returns 0 and no bandwidth grid rows or labels are drawn.
     */
    private var mBandwidths: ArrayList<BandwidthInfo>? = null
    private val mPath: Path = Path()
    private val mBandwidthBuffer: Path = Path()
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Always holds MAX_COLLECTED_VALUES points, because initialize and clear fill it with empty
     * points and setQOS drops one before each add, so the lines always span the full chart width.
     */
    private val mQOSQueue: ArrayDeque<PlayerQOSPoint> = ArrayDeque(MAX_COLLECTED_VALUES)
    /**
     * Fixed grid levels of the times chart in ms, filled once in initialize; timeToPoint maps
     * times onto these rows.
     */
    private val mTimeouts: ArrayList<BandwidthInfo> = ArrayList()
    private var mBandwidthDescription: ArrayList<DescriptionText> = ArrayList()
    private var mTimesDescription: ArrayList<DescriptionText> = ArrayList()

    /**
     * Stays 0 until onSizeChanged runs, and onDraw skips drawing while it is 0 or less.
     */
    private var mChartWidth: Float = 0F
    private var mChartHeight: Float = 0F
    private var mTextSizeNano: Float = 0F
    /**
     * Display density, used to turn the dp constants into pixels.
     */
    private var mDestiny: Float = 0F
    private var mLastQOS: PlayerQOS? = null

    private var mCornerPathEffect: CornerPathEffect? = null
    private var mDashPathEffect: DashPathEffect? = null
    /**
     * Grid labels whose value equals this field are drawn green in drawBandwidthGrid.
     */
    private var mStreamBandwidth: Int = 0

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    /**
     * Heights are computed once, when the sample arrives, so a later setPlayerInfo does not move
     * points already in the queue; mLastQOS keeps the raw sample for the value labels and the
     * buffer bar.
     */
    fun setQOS(qos: PlayerQOS) {
        mLastQOS = qos

        with(PlayerQOSPoint()) {
            mNetBandwidthPoint = bandwidthToPoint(qos.networkBandwidth)
            mStreamBandwidthPoint = bandwidthToPoint(qos.streamBandwidth)

            mNetTotalTimeMs = timeToPoint(qos.netTotalTimeMs)
            mNetConnectTimeMs = timeToPoint(qos.netConnectTimeMs)
            mNetNameLookupTimeMs = timeToPoint(qos.netNameLookupTimeMs)
            mNetStartTransferTimeMs = timeToPoint(qos.netStartTransferTimeMs)

            mBufferPercents = qos.bufferLengthPercents.toFloat()
            mBufferMs = qos.bufferLengthMsec.toFloat()

            mStreamBandwidth = qos.streamBandwidth

            // Polling the oldest point before adding keeps the queue at exactly
            // MAX_COLLECTED_VALUES, so the chart scrolls left by one step per sample.
            synchronized(mQOSQueue) {
                if (mQOSQueue.size >= MAX_COLLECTED_VALUES) {
                    mQOSQueue.poll()
                }

                mQOSQueue.add(this)
            }
        }

        // postInvalidate rather than invalidate, so samples may be delivered from a thread other
        // than the UI thread.
        postInvalidate()
    }

    /**
     * The queue is refilled with empty points instead of being left empty, because onDraw returns
     * early on an empty queue and drawOnePath reads qos[0]; a null mLastQOS hides the value labels
     * and the buffer bar.
     */
    fun clear() {
        synchronized(mQOSQueue) {
            mQOSQueue.clear()
            mLastQOS = null
            mQOSQueue.addAll(ArrayList(Collections.nCopies(MAX_COLLECTED_VALUES, PlayerQOSPoint())))
        }
        postInvalidate()
    }

    /**
     * Flags the newest sample so drawOnePath circles it on the stream line; the flag is skipped
     * when the queue is empty or either bandwidth height of that sample is 0.
     */
    fun onResolutionChanged() {
        mQOSQueue.let { queue ->
            if (queue.isNotEmpty()) {
                with(queue.last()) {
                    // return@let leaves only the let block, so the flag stays unset for this
                    // sample.
                    if (mNetBandwidthPoint == 0F) return@let
                    if (mStreamBandwidthPoint == 0F) return@let

                    mResolutionChanged = true
                }
            }
        }
    }

    fun setPlayerInfo(tracks: TracksInfo?) {
        val items = tracks?.bandwidths ?: listOf()

        // Auto entries and non-positive bitrates are dropped, bitrates are divided by BITS_IN_KBIT
        // with integer division, and after sorting, distinctBy keeps the first of any entries that
        // collapse to the same value.
        val bandwidths: List<BandwidthInfo> = items.asSequence()
            .filter { !it.isAuto && it.bitrate > 0 }
            .map { BandwidthInfo(it.bitrate / BITS_IN_KBIT, it.name) }
            .sortedBy { it.mValue }
            .distinctBy { it.mValue }
            .toList()

        // With no usable bitrate, the previous grid, or null, stays in place.
        if (bandwidths.isEmpty()) return

        // Capacity covers the zero row, every bitrate and up to DEFAULT_GRID_SIZE headroom rows.
        val grid: ArrayList<BandwidthInfo> = ArrayList(bandwidths.size + DEFAULT_GRID_SIZE + 1)

        grid.add(BandwidthInfo(0))
        grid.addAll(bandwidths)

        val maxValue = bandwidths.last().mValue
        // Example: a top bitrate of 3000 gives upperBound = max(16384, 6000) = 16384, space 13384
        // and dx 3346, so the headroom rows are 6346, 9692, 13038 and 16384.
        val upperBound = MAX_BANDWIDTH_KBS.coerceAtLeast(maxValue * 2)
        val space = upperBound - maxValue
        val dx = space / DEFAULT_GRID_SIZE

        // The integer division can give 0 for a tiny space, and then no headroom rows are added.
        if (dx > 0) {
            (1..DEFAULT_GRID_SIZE).forEach {
                grid.add(BandwidthInfo(maxValue + dx * it, ""))
            }
        }

        mBandwidths = grid

        postInvalidate()
    }

    private fun initialize() {
        mTextSizeNano = resources.getDimensionPixelSize(R.dimen.text_nano).toFloat()

        with(mPaint) {
            style = Paint.Style.STROKE
            strokeWidth = (DEFAULT_STROKE_WIDTH * 4).toFloat()
            textSize = mTextSizeNano
        }

        mCornerPathEffect = CornerPathEffect(5f)
        // A dash-dot pattern for the grid lines: 20 px on, 20 px off, 5 px on, 20.5 px off, scaled
        // by DEFAULT_STROKE_WIDTH.
        mDashPathEffect = DashPathEffect(floatArrayOf(
            DEFAULT_STROKE_WIDTH * 20f,
            DEFAULT_STROKE_WIDTH * 20f,
            DEFAULT_STROKE_WIDTH * 5f,
            DEFAULT_STROKE_WIDTH * 20f + .5f),
            0f)
        mPaint.pathEffect = mCornerPathEffect

        // The queue must be full before the first draw, for the same reason as in clear.
        mQOSQueue.addAll(ArrayList(Collections.nCopies(MAX_COLLECTED_VALUES, PlayerQOSPoint())))

        mBandwidthDescription.add(DescriptionText("Band(kbs)", PlayerQOS.ID.EMPTY, Color.WHITE))
        mBandwidthDescription.add(DescriptionText("stream", PlayerQOS.ID.STREAM_BANDWIDTH, STREAM_COLOR))
        mBandwidthDescription.add(DescriptionText("net", PlayerQOS.ID.NET_BANDWIDTH, NET_COLOR))

        mTimesDescription.add(DescriptionText("Times(ms)", PlayerQOS.ID.EMPTY, Color.WHITE))
        mTimesDescription.add(DescriptionText("segment load", PlayerQOS.ID.NET_TOTAL_TIME, TIME_COLOR_TOTAL))

        // Grid levels of the times chart, in ms
        mTimeouts.add(BandwidthInfo(0))
        mTimeouts.add(BandwidthInfo(10))
        mTimeouts.add(BandwidthInfo(50))
        mTimeouts.add(BandwidthInfo(100))
        mTimeouts.add(BandwidthInfo(400))
        mTimeouts.add(BandwidthInfo(1000))
        mTimeouts.add(BandwidthInfo(4000))
        mTimeouts.add(BandwidthInfo(MAX_TIMEOUT_MS))

        val displayMetrics: DisplayMetrics = resources.displayMetrics
        mDestiny = displayMetrics.density
        // CHART_HEIGHT is in dp; at density 2 each chart is 200 px tall.
        mChartHeight = CHART_HEIGHT * mDestiny
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height adds three delimiters, two charts and one text line per chart. At density 2
        // with 20 px text this is 120 + 400 + 40 = 560 px plus padding, and resolveSize lets the
        // parent's spec cap or override it.
        var desiredHeight = paddingTop + paddingBottom
        desiredHeight += (mDestiny * CHART_DELIMITER * DELIMITERS_COUNT
                + mChartHeight * CHARTS_COUNT
                + mTextSizeNano * CHARTS_COUNT).toInt()

        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val wholeWidth: Float = (w - paddingLeft - paddingRight).toFloat()
        // The charts take 7/8 of the content width and the rightmost 1/8 holds the value labels;
        // for example, 800 px of content gives a 700 px chart.
        mChartWidth = wholeWidth - wholeWidth / VALUES_COLUMN_FRACTION
    }

    private fun toString(value: Int): String {
        return value.toString()
    }

    private fun bandwidthToValue(bandwidth: Int): String {
        // Negative values are shown as a timeout rather than as a number.
        return if (bandwidth >= 0) bandwidth.toString() else "Timeout!"
    }

    /**
     * Returns the bottom y of this chart so drawTimes can stack the next chart below it. Labels
     * sit on the chart's top edge, spaced evenly over the chart width; an EMPTY id is a header
     * with no line.
     */
    private fun drawBandwidths(canvas: Canvas, offsetHeight: Float, qos: Array<PlayerQOSPoint>): Float {
        var offset = 0F
        val height = offsetHeight + mChartHeight

        drawBandwidthGrid(canvas, height)

        mBandwidthDescription.forEach {
            var desc = it.mText
            if (it.mId != PlayerQOS.ID.EMPTY) {
                mLastQOS?.let { qos ->
                    desc += " ${bandwidthToValue(qos.get(it.mId))}"
                }
            }
            drawText(canvas, offset, height - mChartHeight, desc, it.mColor, mTextSizeNano)

            offset += mChartWidth / mBandwidthDescription.size

            if (it.mId != PlayerQOS.ID.EMPTY) {
                drawOnePath(canvas, height, qos, it.mId, it.mColor, DEFAULT_STROKE_WIDTH * 2)
            }
        }

        return height
    }

    private fun drawOnePath(canvas: Canvas,
                            offsetHeight: Float, qos: Array<PlayerQOSPoint>?, id: PlayerQOS.ID, color: Int, bandwidthThickness: Int) {

        // Heights come from PlayerQOSPoint.get and are subtracted from the bottom edge, since
        // canvas y grows downward.
        qos ?: return

        var i = 0
        var x: Float
        var y: Float

        mPath.rewind()

        mPath.moveTo(0F, offsetHeight - qos[0].get(id))

        // The index is capped at MAX_COLLECTED_VALUES, so x stays inside the chart; the last point
        // lands at 31/32 of the width.
        while (qos.size > i && i < MAX_COLLECTED_VALUES) {
            x = i * mChartWidth / MAX_COLLECTED_VALUES
            y = offsetHeight - qos[i].get(id)

            mPath.lineTo(x, y)

            // Resolution markers are drawn only on the stream line, even though every path reads
            // the same points.
            if (qos[i].mResolutionChanged && id == PlayerQOS.ID.STREAM_BANDWIDTH) {
                mPath.addCircle(x, y, CHART_CIRCLE_RADIUS.toFloat(), Path.Direction.CW)
            }

            i++
        }

        mPaint.style = Paint.Style.STROKE

        mPaint.strokeWidth = bandwidthThickness.toFloat()
        mPaint.pathEffect = mCornerPathEffect
        mPaint.color = color

        canvas.drawPath(mPath, mPaint)
    }

    private fun drawBandwidthGrid(canvas: Canvas, offsetHeight: Float) {
        // The solid border is drawn and the path rewound first, so the dashed rows below build a
        // separate path.
        mBandwidthGrid.addRect(0F, offsetHeight - mChartHeight, mChartWidth, offsetHeight, Path.Direction.CW)

        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.LTGRAY

        mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()

        canvas.drawPath(mBandwidthGrid, mPaint)

        mBandwidthGrid.rewind()

        mBandwidths?.let { bandwidths ->
            mPaint.style = Paint.Style.FILL

            val bandwidthsCount = bandwidths.size
            // Rows are spaced evenly by index, not by value: row i sits i * partHeight above the
            // bottom, which makes the scale piecewise linear between grid values.
            val partHeight = mChartHeight / bandwidthsCount

            (0 until bandwidthsCount).forEach {
                val heightRow = offsetHeight - it * partHeight

                mBandwidthGrid.moveTo(0F, heightRow)
                mBandwidthGrid.lineTo(mChartWidth, heightRow)

                val info = bandwidths[it]
                val text = toString(info.mValue)
                // The description, when present, is drawn at the left of the row, and the number
                // goes in the right column, moved down half a text height.
                val textColor = if (info.mValue == mStreamBandwidth) Color.GREEN else Color.LTGRAY

                if (!TextUtils.isEmpty(info.mDescription)) {
                    drawText(
                        canvas,
                        0F,
                        heightRow,
                        info.mDescription!!,
                        textColor,
                        mTextSizeNano
                    )
                }
                drawText(
                    canvas, mChartWidth + valuesGap(), heightRow + mPaint.textSize / 2,
                    text, textColor, mTextSizeNano
                )
            }

            // Rows are collected into one path and stroked once with the dash effect after all
            // labels are drawn; drawText has left the paint in FILL style.
            mPaint.style = Paint.Style.STROKE
            mPaint.color = Color.LTGRAY

            mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
            mPaint.pathEffect = mDashPathEffect

            canvas.drawPath(mBandwidthGrid, mPaint)

            mBandwidthGrid.rewind()
        }
    }

    private fun valuesGap() = 4 * mDestiny

    /**
     * Maps a value onto the evenly spaced rows of values. Example with mTimeouts (8 levels, so
     * partHeight = H/8): 70 ms lies between 50 (index 2) and 100 (index 3), giving res = 2 + 20/50
     * = 2.4 and a height of 0.3H. A value of 0 gives 0, any value at or above the last level gives
     * H, and a negative value matches no band and gives 0.
     */
    private fun getPeriodValue(values: ArrayList<BandwidthInfo>?, value: Int): Float {
        if (values == null || value == 0) return 0F

        val valuesCount = values.size
        if (valuesCount == 0) return 0F

        val bandwidthMax = values[valuesCount - 1].mValue
        if (value >= bandwidthMax) {
            return mChartHeight
        }

        var res = 0F

        val partHeight = mChartHeight / valuesCount

        for (index in 0 until valuesCount) {
            val bandLow: Int = values[index].mValue
            // The last index gets bandHigh 0, but values at or above the maximum have already
            // returned, so only an exact match can end the loop there.
            val bandHigh: Int = if (index + 1 < valuesCount) values[index + 1].mValue else 0

            if (value > bandLow && value < bandHigh) {
                val diff = bandHigh - bandLow
                res = index + if (diff > 0F) (value - bandLow).toFloat() / diff else 1F
                break
            } else if (value == bandLow) {
                res = index.toFloat()
                break
            }
        }

        return res * partHeight
    }

    private fun bandwidthToPoint(value: Int): Float {
        return getPeriodValue(mBandwidths, value)
    }

    private fun timeToPoint(value: Int): Float {
        return getPeriodValue(mTimeouts, value)
    }

    private fun drawTimesGrid(canvas: Canvas, offsetHeight: Float) {
        mTimesGrid.addRect(0F, offsetHeight - mChartHeight, mChartWidth, offsetHeight, Path.Direction.CW)

        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.LTGRAY

        mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()

        canvas.drawPath(mTimesGrid, mPaint)

        mTimesGrid.rewind()

        mPaint.style = Paint.Style.FILL

        val timeoutsCount = mTimeouts.size
        val partHeight = mChartHeight / timeoutsCount

        (0 until timeoutsCount).forEach {
            // Same row layout as the bandwidth grid, but the levels are fixed and every label is
            // white.
            val heightRow = offsetHeight - it * partHeight

            mTimesGrid.moveTo(0F, heightRow)
            mTimesGrid.lineTo(mChartWidth, heightRow)

            mPaint.color = Color.LTGRAY
            drawText(
                canvas, mChartWidth + valuesGap(), heightRow + mPaint.textSize / 2,
                toString(mTimeouts[it].mValue), Color.WHITE, mTextSizeNano
            )
        }

        // drawText has left the paint in FILL style, which draws nothing for the row lines.
        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.LTGRAY

        mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
        mPaint.pathEffect = mDashPathEffect

        canvas.drawPath(mTimesGrid, mPaint)

        mTimesGrid.rewind()
    }

    private fun drawTimes(canvas: Canvas, offsetHeight: Float, qos: Array<PlayerQOSPoint>): Float {
        var offset = 0F
        // The times chart begins one delimiter below the bottom of the bandwidth chart.
        val height = offsetHeight + mDestiny * CHART_DELIMITER + mChartHeight

        drawTimesGrid(canvas, height)

        mTimesDescription.forEach {
            var desc = it.mText
            if (it.mId != PlayerQOS.ID.EMPTY) {
                mLastQOS?.let { qos ->
                    desc += " ${bandwidthToValue(qos.get(it.mId))}"
                }
            }
            drawText(canvas, offset, height - mChartHeight, desc, it.mColor, mTextSizeNano)

            offset += mChartWidth / mTimesDescription.size

            if (it.mId != PlayerQOS.ID.EMPTY) {
                drawOnePath(canvas, height, qos, it.mId, it.mColor, DEFAULT_STROKE_WIDTH * 2)
            }
        }

        return height
    }

    private fun drawText(canvas: Canvas,
                         x: Float, y: Float,
                         text: String,
                         textColor: Int,
                         textSize: Float) {
        // Every call leaves the paint in FILL style with this color and width, so path-drawing
        // code must reset style and width itself.
        with(mPaint) {
            this.textSize = textSize
            style = Paint.Style.FILL
            color = textColor
            strokeWidth = (DEFAULT_STROKE_WIDTH * 2).toFloat()
        }

        canvas.drawText(text, x, y, mPaint)
    }

    /**
     * Draws nothing until a sample exists. The bar spans bufferPercents of 60% of the chart width:
     * a 700 px chart at 45% gives 420 * 0.45 = 189 px, drawn yellow.
     */
    private fun drawBuffer(canvas: Canvas, height: Float, qos: Array<PlayerQOSPoint>) {
        var text: String

        mLastQOS?.let {

            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = (8 * DEFAULT_STROKE_WIDTH).toFloat()
            mPaint.pathEffect = mCornerPathEffect

            val bufferPercents = it.get(PlayerQOS.ID.BUFFER_PERCENTS).toFloat()
            // Integer division truncates to whole seconds, so 2500 ms shows as 2 s.
            val bufferMs = (it.get(PlayerQOS.ID.BUFFER_MILI_SECONDS) / 1000).toFloat()

            val width = mChartWidth * 6 / 10
            mBandwidthBuffer.moveTo(0F, height)
            mBandwidthBuffer.lineTo(bufferPercents * width / 100, height)

            when {
                bufferPercents < LOW_BUFFER_PERCENTS -> mPaint.color = Color.RED
                bufferPercents >= LOW_BUFFER_PERCENTS && bufferPercents < MID_BUFFER_PERCENTS -> mPaint.color = Color.YELLOW
                else -> mPaint.color = Color.GREEN
            }

            canvas.drawPath(mBandwidthBuffer, mPaint)

            mBandwidthBuffer.rewind()

            text = "Buf: ${bufferPercents.toInt()}% ~ ${bufferMs.toInt()}s"
            drawText(canvas, width + valuesGap(), height, text, Color.WHITE, mTextSizeNano)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The array is a snapshot, so a sample added while drawing does not change this frame.
        val qos = synchronized(mQOSQueue) { mQOSQueue.toTypedArray() }

        if (qos.isEmpty()) return
        if (mChartWidth <= 0) return

        // restoreToCount in finally undoes the padding translation even if a draw step throws.
        val save: Int = canvas.save()

        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())

        try {
            // The bandwidth chart starts one delimiter down, the times chart follows from its
            // returned bottom, and the buffer bar goes one delimiter below the times chart.
            drawBandwidths(canvas, mDestiny * CHART_DELIMITER, qos).let {
                drawBuffer(canvas, drawTimes(canvas, it, qos) + mDestiny * CHART_DELIMITER, qos)
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }

    companion object {
        val STREAM_COLOR = Color.MAGENTA
        val NET_COLOR = Color.GREEN
        val TIME_COLOR_TOTAL = Color.GREEN
        private const val CHARTS_COUNT = 2
        private const val DEFAULT_STROKE_WIDTH = 1
        private const val VALUES_TEXT_GAP_DP = 4
        private const val VALUES_COLUMN_FRACTION = 8
        private const val DELIMITERS_COUNT = 3
        private const val BITS_IN_KBIT = 1024
        /**
         * DEFAULT_GRID_SIZE is 4 headroom rows above the top bitrate, and MAX_COLLECTED_VALUES is
         * 32 samples per line.
         */
        private const val DEFAULT_GRID_SIZE = 8 / 2
        private const val MAX_COLLECTED_VALUES = 8 * 4
        private const val MAX_BANDWIDTH_KBS = 1024 * 16
        private const val MAX_TIMEOUT_MS = 1000 * 10
        private const val LOW_BUFFER_PERCENTS = 30
        private const val MID_BUFFER_PERCENTS = 50
        /**
         * CHART_HEIGHT and CHART_DELIMITER are dp values that are multiplied by mDestiny before
         * use.
         */
        private const val CHART_HEIGHT = 100
        private const val CHART_DELIMITER = 20
        private const val CHART_CIRCLE_RADIUS = 4
    }
}
