/*
 * Keeps the Compose-observable state of one tooltip: its data, its offset inside the owner layout,
 * arrow placement and open/ready flags. Callers pass in layout coordinates for the owner, the
 * anchor and the tooltip container. recalculatePosition runs only once all three and the data are
 * present. It picks a side, clamps the offset inside the owner minus screenPadding and records
 * where the arrow points. show and updateVisibility work as a two-step handshake: show sets a
 * pending flag, and updateVisibility turns it into visibility once an anchor and data exist. The
 * path getters draw the body and arrow in container-local pixels.
 */
package by.a1.uikit.view.tooltip.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

import by.a1.uikit.view.tooltip.data.TooltipArrowPosition
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.data.TooltipPosition

@Stable
public class TooltipState {

    public val tooltipWidth: Int
        get() = _tooltipWidth
    private var _tooltipWidth: Int by mutableIntStateOf(0)

    public val tooltipData: TooltipData?
        get() = _tooltipData
    private var _tooltipData: TooltipData? by mutableStateOf(null)

    public val offset: IntOffset
        get() = _offset
    private var _offset: IntOffset by mutableStateOf(IntOffset.Zero)

    public val containerWidth: Int
        get() = _containerWidth
    private var _containerWidth: Int by mutableIntStateOf(0)

    public val maxWidth: Int
        get() = _maxWidth
    /**
     * ensureMaxWidth only raises this value; setMaxWidth can set it to any value, lower ones
     * included.
     */
    private var _maxWidth: Int by mutableIntStateOf(0)

    public val isReady: Boolean
        get() = _isReady
    private var _isReady: Boolean by mutableStateOf(false)

    /**
     * Backs isOpen, so the tooltip counts as open only while this is true.
     */
    private var _isVisible: Boolean by mutableStateOf(false)

    /**
     * Pending show request set by show and consumed by updateVisibility; it is not visible to
     * callers.
     */
    private var _isShown: Boolean by mutableStateOf(false)

    public val isOpen: Boolean
        get() = _isVisible

    /**
     * Observable, unlike the owner and container coordinates below, which are plain fields and
     * trigger no recomposition when replaced.
     */
    var anchorCoordinates: LayoutCoordinates? by mutableStateOf(null)
        private set
    private var ownerCoordinates: LayoutCoordinates? = null
    private var containerCoordinates: LayoutCoordinates? = null

    /**
     * These three are written by recalculatePosition and read by getArrowPath; they are plain
     * fields, so changing them alone does not redraw anything.
     */
    private var itemPosition: TooltipArrowPosition = TooltipArrowPosition.TOP
    private var verticalArrow = 0
    private var horizontalArrow = 0

    public fun setContainerWidth(width: Int) {
        _containerWidth = width
    }

    /**
     * Grow-only: calls with 200 and then 150 leave maxWidth at 200.
     */
    public fun ensureMaxWidth(width: Int) {
        if (width > maxWidth) _maxWidth = width
    }

    public fun setMaxWidth(maxWidth: Int) {
        _maxWidth = maxWidth
    }

    public fun setTooltipData(tooltipData: TooltipData?) {
        _tooltipData = tooltipData
    }

    public fun setOffset(offset: IntOffset) {
        _offset = offset
    }

    public fun setTooltipWidth(tooltipWidth: Int) {
        _tooltipWidth = tooltipWidth
    }

    public fun setShown(shown: Boolean) {
        _isShown = shown
    }

    public fun setVisible(visible: Boolean) {
        _isVisible = visible
    }

    public fun setReady(ready: Boolean) {
        _isReady = ready
    }

    public fun setAnchor(anchor: LayoutCoordinates) {
        anchorCoordinates = anchor
    }

    /**
     * The owner's width doubles as containerWidth, and recalculatePosition treats the owner's size
     * as the window bounds.
     */
    public fun setOwnerCoordinates(ownerCoordinates: LayoutCoordinates) {
        this.ownerCoordinates = ownerCoordinates
        setContainerWidth(ownerCoordinates.size.width)
        recalculatePosition()
    }

    public fun setContainerCoordinates(containerCoordinates: LayoutCoordinates) {
        this.containerCoordinates = containerCoordinates
        recalculatePosition()
    }

    /**
     * If the tooltip is already open with data and an anchor, it stays visible while re-shown;
     * otherwise it is hidden first and reopened by updateVisibility.
     */
    public fun show(tooltipWidth: Int) {
        val shouldForceRecalculation = _isVisible
                && tooltipData != null
                && anchorCoordinates != null
        setTooltipWidth(tooltipWidth)
        // Dropping the container makes recalculatePosition return early, so isReady stays false
        // until setContainerCoordinates supplies a fresh measurement.
        containerCoordinates = null
        setReady(false)
        if (!shouldForceRecalculation) setVisible(false)
        setShown(true)
        updateVisibility()
    }

    /**
     * Returns without changing anything unless owner, anchor, container and data are all set.
     */
    public fun recalculatePosition() {
        val ownerCoordinates = ownerCoordinates ?: return
        val anchorCoordinates = anchorCoordinates ?: return
        val containerCoordinates = containerCoordinates ?: return
        val data = tooltipData ?: return

        val windowSize = ownerCoordinates.size

        // The anchor's top-left corner is converted into owner space, and the anchor centre is
        // derived from it in that same space.
        val anchorPosition = ownerCoordinates.localPositionOf(anchorCoordinates, Offset.Zero)
        val anchorCenterX = anchorPosition.x + (anchorCoordinates.size.width / 2f)
        val anchorCenterY = anchorPosition.y + (anchorCoordinates.size.height / 2f)
        val anchorCenter = Offset(anchorCenterX, anchorCenterY)

        // The size used for placement comes from the measured container, not from the tooltipWidth
        // field set by show.
        val tooltipHeight = containerCoordinates.size.height
        val tooltipWidth = containerCoordinates.size.width
        // This is the gap in pixels between the anchor edge and the tooltip, and it applies to
        // side placements too.
        val verticalPadding = 56f

        // Candidates are tried in order: the requested side, then its opposite, then the two
        // perpendicular sides.
        val candidates: List<TooltipPosition> = when (data.position) {
            TooltipPosition.BOTTOM -> listOf(TooltipPosition.BOTTOM, TooltipPosition.UP, TooltipPosition.END, TooltipPosition.START)
            TooltipPosition.UP -> listOf(TooltipPosition.UP, TooltipPosition.BOTTOM, TooltipPosition.END, TooltipPosition.START)
            TooltipPosition.START -> listOf(TooltipPosition.START, TooltipPosition.END, TooltipPosition.BOTTOM, TooltipPosition.UP)
            TooltipPosition.END -> listOf(TooltipPosition.END, TooltipPosition.START, TooltipPosition.BOTTOM, TooltipPosition.UP)
        }

        // When no position fits, take the one that keeps the largest area inside the window
        val chosen = candidates.firstOrNull { pos ->
            val computed = computeOffset(anchorCenter, tooltipWidth, anchorCoordinates, verticalPadding, tooltipHeight, pos)
            // Only the axis facing away from the anchor is checked here; the other axis is handled
            // by the clamp below.
            fitsInside(data, tooltipHeight, windowSize, tooltipWidth, pos, computed)
        } ?: candidates.maxByOrNull { pos ->
            val computed = computeOffset(anchorCenter, tooltipWidth, anchorCoordinates, verticalPadding, tooltipHeight, pos)
            overlapArea(
                tooltipWidth = tooltipWidth,
                windowSize = windowSize,
                tooltipHeight = tooltipHeight,
                offset = computed,
            )
        } ?: data.position

        val tooltipPosition: IntOffset = computeOffset(
            anchorCenter,
            tooltipWidth,
            anchorCoordinates,
            verticalPadding,
            tooltipHeight,
            chosen
        )

        // The arrow sits on the tooltip edge that faces the anchor, so a tooltip placed BOTTOM
        // gets its arrow on TOP.
        itemPosition = when (chosen) {
            TooltipPosition.BOTTOM -> TooltipArrowPosition.TOP
            TooltipPosition.UP -> TooltipArrowPosition.BOTTOM
            TooltipPosition.START -> TooltipArrowPosition.END
            TooltipPosition.END -> TooltipArrowPosition.START
        }
        val arrowPadding = data.screenPadding
        // screenPadding is truncated to Int for the lower bound, and the upper bounds are
        // truncated after subtracting it as a Float.
        val minPadding = arrowPadding.toInt()
        val maxLeftPadding = minPadding
        // coerceIn throws when the range is empty, so the window must be at least tooltipWidth + 2
        // * screenPadding wide, and likewise tall for the vertical clamp.
        val maxRightPadding = (windowSize.width - tooltipWidth - arrowPadding).toInt()
        val rawX = tooltipPosition.x
        val rawY = tooltipPosition.y
        // Example: window 1080, tooltip 600, padding 16 gives the range 16..464, so a raw x of 500
        // becomes 464.
        val clampedX = rawX.coerceIn(maxLeftPadding, maxRightPadding)
        val maxTopPadding = minPadding
        val maxBottomPadding = (windowSize.height - tooltipHeight - arrowPadding).toInt()
        val clampedY = rawY.coerceIn(maxTopPadding, maxBottomPadding)
        val anchorX = anchorCenter.x
        val anchorY = anchorCenter.y
        // For vertical placements the arrow follows the anchor centre in tooltip-local x. With
        // anchor centre x 700 and clampedX 464, that is 236. For side placements it is just the
        // centre of the width.
        val horizontal = when (chosen) {
            TooltipPosition.BOTTOM, TooltipPosition.UP -> (anchorX - clampedX).toInt()
            TooltipPosition.START, TooltipPosition.END -> tooltipWidth / 2
        }
        horizontalArrow = horizontal
        val vertical = when (chosen) {
            TooltipPosition.BOTTOM, TooltipPosition.UP -> tooltipHeight / 2
            // Tooltip-local y of the anchor centre, so a side arrow still points at the anchor
            // after clamping.
            TooltipPosition.START, TooltipPosition.END -> (anchorY - clampedY).toInt()
        }
        verticalArrow = vertical
        // The offset is published before isReady turns true, so a reader that waits for isReady
        // sees the final offset.
        setOffset(IntOffset(clampedX, clampedY))
        setReady(true)
    }

    /**
     * Returns the unclamped top-left corner for a side. Example for BOTTOM: anchor centre (540,
     * 300), anchor height 100, tooltip width 600 gives x 540 − 300 = 240 and y 300 + 50 + 56 =
     * 406. The halves use integer division, and toInt truncates toward zero.
     */
    private fun computeOffset(
        anchorCenter: Offset,
        tooltipWidth: Int,
        anchorCoordinates: LayoutCoordinates,
        verticalPadding: Float,
        tooltipHeight: Int,
        pos: TooltipPosition
    ): IntOffset {
        val anchorWidth = anchorCoordinates.size.width
        val anchorHeight = anchorCoordinates.size.height
        val (x, y) = when (pos) {
            TooltipPosition.BOTTOM -> Pair(anchorCenter.x - tooltipWidth / 2, anchorCenter.y + anchorHeight / 2 + verticalPadding)
            TooltipPosition.UP -> Pair(anchorCenter.x - tooltipWidth / 2, anchorCenter.y - tooltipHeight - anchorHeight / 2 - verticalPadding)
            TooltipPosition.START -> Pair(anchorCenter.x - tooltipWidth - anchorWidth / 2 - verticalPadding, anchorCenter.y - tooltipHeight / 2)
            TooltipPosition.END -> Pair(anchorCenter.x + anchorWidth / 2 + verticalPadding, anchorCenter.y - tooltipHeight / 2)
        }
        return IntOffset(x.toInt(), y.toInt())
    }

    /**
     * Checks that the tooltip stays within the padded window along the placement axis only. For UP
     * or BOTTOM, y 406 and height 200 in a 2000-high window with padding 16 fit, because 406 ≥ 16
     * and 606 ≤ 1984.
     */
    private fun fitsInside(
        data: TooltipData,
        tooltipHeight: Int,
        windowSize: IntSize,
        tooltipWidth: Int,
        pos: TooltipPosition,
        tooltipOffset: IntOffset
    ): Boolean {
        val padding = data.screenPadding

        return when (pos) {
            TooltipPosition.BOTTOM, TooltipPosition.UP -> {
                val predictedTopOffset = tooltipOffset.y
                val predictedBottomOffset = tooltipOffset.y + tooltipHeight

                predictedTopOffset >= padding && predictedBottomOffset <= windowSize.height - padding
            }
            TooltipPosition.START, TooltipPosition.END -> {
                val predictedLeftOffset = tooltipOffset.x
                val predictedRightOffset = tooltipOffset.x + tooltipWidth

                predictedLeftOffset >= padding && predictedRightOffset <= windowSize.width - padding
            }
        }
    }

    /**
     * Area of the intersection between the tooltip rectangle and the window, or 0 when they do not
     * meet. Example: x −100, width 600, window 1080 gives an overlap width of 500 − 0 = 500.
     */
    private fun overlapArea(
        tooltipWidth: Int,
        windowSize: IntSize,
        tooltipHeight: Int,
        offset: IntOffset
    ): Int {
        val width = tooltipWidth
        val windowWidth = windowSize.width
        val windowHeight = windowSize.height
        val height = tooltipHeight

        val x = offset.x
        val y = offset.y

        val overlapLeft     = x.coerceAtLeast(0)
        val overlapTop      = y.coerceAtLeast(0)
        val overlapRight    = (x + width).coerceAtMost(windowWidth)
        val overlapBottom   = (y + height).coerceAtMost(windowHeight)

        val overlapWidth    = (overlapRight - overlapLeft).coerceAtLeast(0)
        val overlapHeight   = (overlapBottom - overlapTop).coerceAtLeast(0)

        return overlapWidth * overlapHeight
    }


    /**
     * Without an anchor or data the pending request is kept, so a later updateTooltipData or
     * updateAnchor can still open the tooltip.
     */
    public fun updateVisibility() {
        if (!_isShown || anchorCoordinates == null || tooltipData == null) return
        setShown(false)
        setVisible(true)
    }

    public fun updateTooltipData(data: TooltipData) {
        setTooltipData(data as TooltipData?)
        updateVisibility()
    }

    /**
     * The anchor is set before recalculating, so the placement uses the new coordinates.
     */
    public fun updateAnchor(layoutCoordinates: LayoutCoordinates) {
        setAnchor(layoutCoordinates)
        updateVisibility()
        recalculatePosition()
    }

    /**
     * Only visibility and data are cleared; coordinates, offset, arrow fields and isReady keep
     * their last values.
     */
    public fun reset() {
        setVisible(false)
        setShown(false)
        setTooltipData(null as TooltipData?)
    }

    /**
     * Empty path until a container is known; the body is a rectangle of the container's size with
     * a 16-pixel corner radius.
     */
    public fun getRoundedPath(): Path = Path().apply {
        val container = containerCoordinates ?: return@apply
        addRoundRect(
            RoundRect(
                0f,
                0f,
                container.size.width.toFloat(),
                container.size.height.toFloat(),
                CornerRadius(16f)
            )
        )
    }

    /**
     * Draws a triangle with a 40-pixel base lying on the edge chosen by itemPosition and its tip
     * 40 pixels outside the body. The arrow centre is clamped 20 pixels from each end so the base
     * stays on the body, which needs the container to be at least 40 wide and tall.
     */
    public fun getArrowPath(): Path = Path().apply {
        val container = containerCoordinates ?: return@apply
        val width = container.size.width.toFloat()
        val height = container.size.height.toFloat()
        val arrowHorizontalOffset = 20f
        val arrowVerticalOffset   = 20f
        val offsetX = horizontalArrow
            .coerceIn(arrowHorizontalOffset.toInt(), (width - arrowHorizontalOffset).toInt())
            .toFloat()
        val offsetY = verticalArrow
            .coerceIn(arrowVerticalOffset.toInt(), (height - arrowVerticalOffset).toInt())
            .toFloat()

        when (itemPosition) {
            TooltipArrowPosition.TOP -> {
                moveTo(offsetX - arrowHorizontalOffset, 0f)
                lineTo(offsetX + arrowHorizontalOffset, 0f)
                // A negative y puts the tip above the container's top edge, so it lies outside the
                // container bounds.
                lineTo(offsetX, -arrowVerticalOffset * 2f)
            }
            TooltipArrowPosition.BOTTOM -> {
                moveTo(offsetX - arrowHorizontalOffset, height)
                lineTo(offsetX + arrowHorizontalOffset, height)
                lineTo(offsetX, height + arrowVerticalOffset * 2f)
            }
            TooltipArrowPosition.START -> {
                moveTo(0f, offsetY - arrowVerticalOffset)
                lineTo(0f, offsetY + arrowVerticalOffset)
                lineTo(-arrowHorizontalOffset * 2f, offsetY)
            }
            TooltipArrowPosition.END -> {
                moveTo(width, offsetY - arrowVerticalOffset)
                lineTo(width, offsetY + arrowVerticalOffset)
                lineTo(width + arrowHorizontalOffset * 2f, offsetY)
            }
        }
        close()
    }

    /**
     * Combines body and arrow into one path so both can be filled or clipped as a single shape.
     */
    public fun getFullPath(): Path = Path().apply {
        addPath(getRoundedPath())
        addPath(getArrowPath())
    }

    public companion object
}

/**
 * remember keeps one TooltipState for this call site across recompositions.
 */
@Composable
public fun rememberTooltipState(): TooltipState {
    return remember { TooltipState() }
}
