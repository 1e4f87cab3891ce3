/*
 * Wraps a hide-body callback as a function object that forwards each call.
 */
package com.talnemex.smartphone.features.filters.dialog

private class OptionsHideBodyClick(
    private val onHideBodyClick: () -> Unit
) : () -> Unit {
    override fun invoke() = onHideBodyClick()
}
