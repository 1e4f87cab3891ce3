package by.a1.uikit.view.tooltip.data

/**
 * The side of its anchor where a tooltip is placed.
 */
enum class TooltipPosition { UP, BOTTOM, START, END }
