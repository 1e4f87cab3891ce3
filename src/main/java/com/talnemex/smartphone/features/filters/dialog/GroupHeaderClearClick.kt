/*
 * Wraps a clear-selection callback as a function object that forwards each call.
 */
package com.talnemex.smartphone.features.filters.dialog

internal class GroupHeaderClearClick(private val onClearSelectionClick: () -> Unit) : () -> Unit {
    override fun invoke() = onClearSelectionClick()
}
