/*
 * Wraps a callback so it can be passed as a plain function.
 */
package com.talnemex.smartphone.screens.stories

internal class ButtonClickAction(private val onButton: () -> Unit) : () -> Unit {

    override fun invoke() {
        onButton()
    }
}
