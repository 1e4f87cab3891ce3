/*
 * Wraps a clear-selection callback as a function object that forwards each call.
 */
package com.talnemex.smartphone.features.filters.dialog

private class OptionsClearSelectionClick(
    private val onClearSelectionClick: () -> Unit
) : () -> Unit {
    override fun invoke() = onClearSelectionClick()
}
