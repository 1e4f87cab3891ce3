/*
 * Wraps a no-argument description callback in a click object that simply calls it.
 */
package com.talnemex.smartphone.screens.channelDetails

internal class DescriptionClickAction(
    private val onDescriptionClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onDescriptionClick()
    }
}
