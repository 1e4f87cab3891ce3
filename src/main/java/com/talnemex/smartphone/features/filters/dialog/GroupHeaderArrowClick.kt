/*
 * Wraps an arrow-click callback as a function object that forwards each call.
 */
package com.talnemex.smartphone.features.filters.dialog

internal class GroupHeaderArrowClick(private val onArrowClick: () -> Unit) : () -> Unit {
    override fun invoke() = onArrowClick()
}
