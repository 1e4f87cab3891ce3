/*
 * Wraps a hide-body callback as a function object that forwards each call directly to it.
 */
package com.talnemex.smartphone.features.filters.dialog

private class GroupedHideBodyClick(
    private val onHideBodyClick: () -> Unit
) : () -> Unit {
    override fun invoke() = onHideBodyClick()
}
