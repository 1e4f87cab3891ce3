/*
 * Wraps a clear-selection callback in a function object that forwards each call unchanged.
 */
package com.talnemex.smartphone.features.filters.dialog

private class GroupedClearSelectionClick(
    private val onClearSelectionClick: () -> Unit
) : () -> Unit {
    override fun invoke() = onClearSelectionClick()
}
