/*
 * Wraps tvKeyboardItemKey as a function object, forwarding the index and key unchanged.
 */
package by.a1.androidTv.screens.keyboard.view

import by.a1.androidTv.screens.keyboard.CommonKeyboardKey

internal object ItemKeyReference : (Int, CommonKeyboardKey) -> String {
    override fun invoke(index: Int, key: CommonKeyboardKey): String = tvKeyboardItemKey(index, key)
}
