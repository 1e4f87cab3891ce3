/*
 * Wraps tvKeyboardRowSectionKey as an (Int) -> String function object.
 */
package by.a1.androidTv.screens.keyboard.view

internal object RowSectionKeyReference : (Int) -> String {
    override fun invoke(index: Int): String = tvKeyboardRowSectionKey(index)
}
