/*
 * A key-event handler object that reports every event as consumed.
 */
package by.a1.androidTv.screens.main

import androidx.compose.ui.input.key.KeyEvent

private object ConsumeKeyEvent : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = true
}
