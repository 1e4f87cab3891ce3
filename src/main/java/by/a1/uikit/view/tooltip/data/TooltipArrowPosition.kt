package by.a1.uikit.view.tooltip.data

/**
 * The side of the tooltip that carries its arrow, the one facing the anchor.
 */
enum class TooltipArrowPosition { TOP, BOTTOM, START, END }
